/*
 * Reads four pending values from the "config" preferences and, if any is missing or empty, logs
 * and returns. Otherwise it sends them as in0 to in3 through WebServiceUtil. The callback clears
 * all four only when the reply's "out" property is "true", so any other reply leaves them for a
 * later call to resend.
 */
package com.example.xinfengis.utils.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.utils.webservice.WebServiceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 重新上交已支付但尚未告知服务器的会员开通（config 中的 yesvip_* 值），
 * 与 MyIsWebviewFragment.myis_ktvip 做同样的事：SOAP sendZhifuState，成功（"true"）后清空 yesvip_*。
 */
public class SubmitVipUtil {
	private static final String sendZhifuState = "sendZhifuState";

	public static void becomeVip(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String put_userid = preferences.getString("yesvip_userid", "");
		String put_schoolid = preferences.getString("yesvip_schoolid", "");
		String put_paynames = preferences.getString("yesvip_payname", "");
		String put_paytypes = preferences.getString("yesvip_paytype", "");
		if (put_userid == null || put_userid.equals("") ||
				put_schoolid == null || put_schoolid.equals("") ||
				put_paynames == null || put_paynames.equals("") ||
				put_paytypes == null || put_paytypes.equals("")) {
			Log.e("submit_vip", "没有需要重新上交数据的VIP会员");
			return;
		}
		// LinkedHashMap keeps in0 to in3 in insertion order.
		HashMap<String, String> locationMap = new LinkedHashMap<String, String>();
		locationMap.put("in0", put_schoolid);
		locationMap.put("in1", put_userid);
		locationMap.put("in2", put_paynames);
		locationMap.put("in3", put_paytypes);

		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, sendZhifuState, locationMap,
				new WebServiceUtil.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						// A null or empty result skips clearing, so the values stay pending.
						if (result != null && !result.toString().equals("")) {
							String success = result.getProperty("out").toString();
							if (success.equals("true")) {
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("yesvip_userid", "");
								editor.putString("yesvip_schoolid", "");
								editor.putString("yesvip_payname", "");
								editor.putString("yesvip_paytype", "");
								// commit writes synchronously, so the cleared values are stored
								// before the log line runs.
								editor.commit();
								Log.e("submit_vip", "上交VIP会员数据成功");
							}
						}
					}
				});
	}
}
