/*
 * One shared instance sends an order to Alipay on a new thread, then broadcasts the result with
 * the order details whatever the outcome. The receiver must therefore read aliresult to decide
 * success.
 */
package com.example.xinfengis.utils.thirdparty.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 第三方支付。0 为支付宝（目前唯一的一种）。
 * pay 在子线程里把订单交给支付宝，结果以广播 "com.is.pay" 发给 ISFirstWebviewActivity
 * （aliresult、payname、payid、payuserid、price、paytype、tradeno）。
 */
public class PayManager {
	public static final int PAY_ALIPAY = 0;
	public static final String PAY_ACTION = "com.is.pay";
	private static final String PAYTYPE_ALIPAY = "支付宝";
	private static PayManager alipayManager;

	/**
	 * Lazily creates a single instance under the class lock; payType does not change which object
	 * is returned.
	 */
	public static synchronized PayManager getInstance(int payType) {
		if (alipayManager == null) {
			alipayManager = new PayManager();
		}
		return alipayManager;
	}

	/**
	 * 爱学课程购买
	 *
	 * @param payuser   "userID@schoolID"，随订单交给支付宝
	 * @param payuserid 页面给的用户 uuid
	 * @param payid     课程 id，支付成功后交给服务器并回传页面
	 */
	public void pay(final Activity activity, final String payname, final String payuser,
			final String payuserid, final String price, final String payid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tradeno = newTradeNo();
				// Blocks this worker thread until Alipay returns.
				String aliresult = payOrder(activity, payname, payuser, price, tradeno);
				Intent intent = new Intent(PAY_ACTION);
				intent.putExtra("aliresult", aliresult);
				intent.putExtra("payname", payname);
				intent.putExtra("payid", payid);
				intent.putExtra("payuserid", payuserid);
				intent.putExtra("price", price);
				intent.putExtra("paytype", PAYTYPE_ALIPAY);
				intent.putExtra("tradeno", tradeno);
				activity.sendBroadcast(intent);
			}
		}).start();
	}

	/**
	 * 把订单交给支付宝并等待结果（阻塞，须在子线程调用），返回支付宝的原始结果串。
	 */
	public String payOrder(Activity activity, String subject, String body, String price, String tradeno) {
		// Each value is wrapped in double quotes, e.g.
		// out_trade_no="T"&subject="S"&body="B"&total_fee="P".
		String orderInfo = "out_trade_no=\"" + tradeno + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"";
		return new PayTask(activity).pay(orderInfo, true);
	}

	public String getPayType() {
		return PAYTYPE_ALIPAY;
	}

	public static String newTradeNo() {
		String time = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
		// "MMddHHmmss" gives ten digits and the random part adds five (10000 to 99999), so every
		// number is 15 digits long. Two orders made in the same second differ only in the random
		// part.
		return time + (new Random().nextInt(90000) + 10000);
	}
}
