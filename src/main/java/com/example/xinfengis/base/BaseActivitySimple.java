/*
 * Registers each activity with ActivityController in onCreate and removes it in onDestroy, with no
 * setup hooks. On resume while logged out, a stored "hxkickclass" flag of true is cleared, every
 * registered activity is finished and "action.gotologin" is broadcast.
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
public abstract class BaseActivitySimple extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
			// Resetting the flag first means later resumes read false and do nothing.
			SPUtils.put(this, "hxkickclass", false);
			ActivityController.finishAll();
			Intent myIntent = new Intent();
			myIntent.setAction("action.gotologin");
			sendBroadcast(myIntent);
		}
	}
}
