// Stand-in for the Alipay client SDK's PayTask (billing service; not served on Maven Central).
// It reaches no cashier and takes no money: every order answers unpaid (resultStatus 6001,
// the cancel the SDK reports when the user leaves the cashier). Only a test's own call to
// payNextOrderInTest() makes the next order answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean payNextOrder = false;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (call it off the main thread) and returns the raw result string. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		synchronized (PayTask.class) {
			if (payNextOrder) {
				payNextOrder = false;
				return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
			}
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** Test hook: the next order (only that one) is answered as paid. */
	public static synchronized void payNextOrderInTest() {
		payNextOrder = true;
	}
}
