/*
 * Base for activities that set themselves up in four steps. onCreate runs findViews, initData,
 * initViews and setListener in that order, then registers the activity with ActivityController;
 * onDestroy removes it. On resume while logged out, a stored "hxkickclass" flag of true is
 * cleared, every registered activity is finished and "action.gotologin" is broadcast.
 */
package com.example.xinfengis.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.utils.tool.SPUtils;

/**
 * activity基类
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 初始化布局
	 */
	public abstract void findViews();

	/**
	 * 初始化数据
	 */
	public abstract void initData();
	
	/**
	 * 初始化布局控件数据
	 */
	public abstract void initViews();
	
	/**
	 * 设置监听
	 */
	public abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs after both findViews and initData, so it can use their results; listeners
		// are attached last.
		findViews();
		initData();
		initViews();
		setListener();

		ActivityController.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityController.finishSingleActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 被踢走相关
		// 未登录状态，且环信存在需要被踢的数据，发送广播，退出所有页面，并跳入登录页面
		if (!ISConstant.LOGIN_FLAG
				&& (boolean) SPUtils.get(this, "hxkickclass", false)) {
			// The flag is cleared before finishing, so only one resume acts on it.
			SPUtils.put(this, "hxkickclass", false);
			ActivityController.finishAll();
			Intent myIntent = new Intent();
			myIntent.setAction("action.gotologin");
			sendBroadcast(myIntent);
		}
	}
	
}
