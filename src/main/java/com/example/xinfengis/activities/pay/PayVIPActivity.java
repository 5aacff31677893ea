/*
 * Shows a VIP item's name, period and price from the launching Intent and pays for it through the
 * Alipay PayManager. Tapping the pay button disables it and starts pay(). pay() waits for payOrder
 * on a worker thread and hands the raw result string back to the UI thread. onPayResult then
 * either records the purchase and closes the screen, or re-enables the button so the user can try
 * again.
 */
package com.example.xinfengis.activities.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.thirdparty.pay.PayManager;
import com.example.xinfengis.utils.tool.PayResultUtil;
import com.example.xinfengis.xinfengis.ISApplication;

/**
 * 开通会员：显示缴费项目，用支付宝支付。支付成功后先把 yesvip_* 存入 config，
 * 再由 SubmitVipUtil.becomeVip 告知服务器（sendZhifuState），失败时下次再上交。
 */
public class PayVIPActivity extends BaseActivitySimple {
	/**
	 * Read once from the Intent extras in onCreate and used both for display and as the order
	 * details passed to payOrder; getStringExtra leaves a field null if the launcher omitted that
	 * extra.
	 */
	private String payname, goodstime, price;
	private Button payBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_vip);
		Intent intent = getIntent();
		payname = intent.getStringExtra("payname");
		goodstime = intent.getStringExtra("goodstime");
		price = intent.getStringExtra("price");

		((TextView) findViewById(R.id.title)).setText(R.string.pay_vip_title);
		((TextView) findViewById(R.id.pay_vip_name)).setText(payname);
		((TextView) findViewById(R.id.pay_vip_time)).setText(goodstime);
		((TextView) findViewById(R.id.pay_vip_price)).setText(price + "元");
		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		payBtn = (Button) findViewById(R.id.pay_vip_alipay);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button before the thread starts stops a second tap from starting a
				// parallel payment; only the unpaid branch of onPayResult enables it again.
				payBtn.setEnabled(false);
				pay();
			}
		});
	}

	/**
	 * payOrder blocks until the payment finishes, so it runs on a new thread, and newTradeNo is
	 * called again on every attempt.
	 */
	private void pay() {
		final Activity activity = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String aliresult = PayManager.getInstance(PayManager.PAY_ALIPAY).payOrder(activity,
						payname, goodstime, price, PayManager.newTradeNo());
				// onPayResult changes views and shows toasts, so it is posted back to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(aliresult);
					}
				});
			}
		}).start();
	}

	private void onPayResult(String aliresult) {
		PayResultUtil payResult = new PayResultUtil(aliresult);
		// Only a result status equal to the string "9000" takes the paid branch; any other value,
		// including null, counts as unpaid.
		if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
			LoginResultInfoBean loginInfo = ((ISApplication) getApplication()).getLoginInfo();
			SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
			editor.putString("yesvip_userid", loginInfo.getUserID());
			editor.putString("yesvip_schoolid", loginInfo.getSchoolID());
			editor.putString("yesvip_payname", payname);
			editor.putString("yesvip_paytype", PayManager.getInstance(PayManager.PAY_ALIPAY).getPayType());
			// commit writes synchronously, so the yesvip_ keys are already stored when becomeVip
			// is called on the next line.
			editor.commit();
			SubmitVipUtil.becomeVip(this);
			Toast.makeText(this, R.string.pay_vip_paid, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The button is enabled again so the same screen can retry with a new trade number.
			payBtn.setEnabled(true);
			Toast.makeText(this, R.string.pay_vip_unpaid, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the three extras that onCreate reads, so launching through this helper keeps the key
	 * names in one place.
	 */
	public static void startPayActivity(Context context, String payname, String goodstime, String price) {
		Intent intent = new Intent(context, PayVIPActivity.class);
		intent.putExtra("payname", payname);
		intent.putExtra("goodstime", goodstime);
		intent.putExtra("price", price);
		context.startActivity(intent);
	}
}
