/*
 * Sends one SOAP 1.1 request on a new background thread: the method name and namespace make the
 * request, each map entry becomes a property, and the reply body is read through HttpTransportSE.
 * The result is then posted to the main looper, so callBack always runs on the UI thread, with
 * null when anything failed.
 */
package com.example.xinfengis.utils.webservice;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用学校服务器的 WebService（SOAP 1.1）：参数 in0…inN 按 map 的顺序放入请求，
 * 在子线程里请求，在主线程回调返回的 SoapObject（读它的 "out"），失败时回调 null。
 */
public class WebServiceUtil {

	/** WebService 的命名空间，soapAction = 命名空间 + 方法名 */
	public static final String NAMESPACE = "http://webservice.isschool/";
	/**
	 * Milliseconds, passed to HttpTransportSE, so a server that does not answer ends the call
	 * after 15 seconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public static void callWebService(final String url, final String methodName,
			final HashMap<String, String> params, final WebServiceCallBack webServiceCallBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SoapObject result = null;
				try {
					SoapObject request = new SoapObject(NAMESPACE, methodName);
					// A null map sends the method with no parameters.
					if (params != null) {
						for (Map.Entry<String, String> entry : params.entrySet()) {
							request.addProperty(entry.getKey(), entry.getValue());
						}
					}
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					// The soapAction is the namespace followed directly by the method name, so
					// NAMESPACE must end with its trailing slash.
					new HttpTransportSE(url, TIMEOUT).call(NAMESPACE + methodName, envelope);
					result = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					// Any exception is only logged, including a reply body that fails the
					// SoapObject cast above, and result stays null.
					Log.e("WebServiceUtil", methodName + " failed: " + e);
				}
				final SoapObject callBackResult = result;
				// The callback is posted, not called here, so it can touch views; it runs on
				// success and on failure, so webServiceCallBack must be non-null.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						webServiceCallBack.callBack(callBackResult);
					}
				});
			}
		}, "webservice-" + methodName).start();
	}

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}
}
