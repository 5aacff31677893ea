/*
 * Shows short toasts with the app's custom_toast layout while reusing one shared Toast, so rapid
 * repeated calls update a single toast instead of stacking several. Both overloads inflate a fresh
 * layout on each call and build the Toast only when none exists. Otherwise they reuse it, and show
 * a repeated message again only when the clock has moved since the last recorded time. The String
 * and resource-id versions share the static toast, the last message and the timestamps, so calls
 * through either one affect the other.
 */
package com.example.xinfengis.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;

/**
 * 实现的Toast功能的工具类，防止重复点击时产生的多个连续toast
 */
public class ToastUtil {
	
	private static Handler mHandler = new Handler();
	/**
	 * Created on the first call and then kept; only the runnable resets it to null.
	 */
	private static Toast mToast;
	/**
	 * Cancels and drops the shared toast so the next call builds a new one; each call first
	 * removes it from the handler queue.
	 */
	private static Runnable runnable = new Runnable() {
		public void run() {
			mToast.cancel();
			mToast = null;
		}
	};

	private static String oldMsg;
	/**
	 * Millisecond timestamps used to decide whether an identical message is shown again.
	 */
	private static long firstTime=0;
	private static long secondTime=0;
	
	public static void showToast(Context context,String s) {
		if (context != null) {
			context = context.getApplicationContext();
			LayoutInflater inflater=(LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.custom_toast, null);
			// 自定义布局中的TextView
			TextView text = (TextView) layout.findViewById(R.id.toast_message);
			mHandler.removeCallbacks(runnable);
			if (mToast == null){
				mToast = new Toast(context);
				mToast.setDuration(Toast.LENGTH_SHORT);
				text.setText(s);
				// 设置toast显示自定义视图
				mToast.setView(layout);
				mToast.show();
				oldMsg = s;
				firstTime = System.currentTimeMillis();
			} 
			else 
			{
				secondTime = System.currentTimeMillis();
				if(s != null)
				{
					if (s.equals(oldMsg)) {
						// Example: two calls with the same text in the same millisecond give a
						// difference of 0, so the second call shows nothing.
						if (secondTime - firstTime > 0) {
							text.setText(s);
							mToast.setDuration(Toast.LENGTH_SHORT);
							// 设置toast显示自定义视图
							mToast.setView(layout);
							mToast.show();
						}
					} else {
						text.setText(s);
						mToast.setDuration(Toast.LENGTH_SHORT);
						// 设置toast显示自定义视图
						mToast.setView(layout);
						mToast.show();
						oldMsg = s;
					}
				}
			}
			 // Runs after both branches, so the next call compares against the secondTime value
			 // held now.
			 firstTime=secondTime;
		}
	}
	
	public static void showToast(Context context,int resId) {
		if (context != null) {
			context = context.getApplicationContext();
			LayoutInflater inflater=(LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.custom_toast, null);
			// 自定义布局中的TextView
			TextView text = (TextView) layout.findViewById(R.id.toast_message);
			mHandler.removeCallbacks(runnable);
			if (mToast == null){
				mToast = new Toast(context);
				mToast.setDuration(Toast.LENGTH_SHORT);
				text.setText(resId);
				// 设置toast显示自定义视图
				mToast.setView(layout);
				mToast.show();
				oldMsg = context.getString(resId);
				firstTime = System.currentTimeMillis();
			} 
			else 
			{
				secondTime = System.currentTimeMillis();
				String s = context.getString(resId);
				if(s != null)
				{
					if (s.equals(oldMsg)) {
						if (secondTime - firstTime > 0) {
							text.setText(resId);
							mToast.setDuration(Toast.LENGTH_SHORT);
							// 设置toast显示自定义视图
							mToast.setView(layout);
							mToast.show();
						}
					} else {
						text.setText(resId);
						mToast.setDuration(Toast.LENGTH_SHORT);
						// 设置toast显示自定义视图
						mToast.setView(layout);
						mToast.show();
						oldMsg = s;
					}
				}
			}
			 firstTime=secondTime;
		}
	}
}
