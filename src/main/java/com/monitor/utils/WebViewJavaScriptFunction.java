/*
 * Single-method callback taking one string tag chosen by the caller.
 */
package com.monitor.utils;

/**
 * 定义一个接口 
 * js调用android方法
 */
public interface WebViewJavaScriptFunction {
	
	public void onJsFunctionCalled(String tag);

}
