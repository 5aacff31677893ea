/*
 * Hosts the settings screen and uses the login's settingview value to choose whether a web-based
 * or a native settings fragment fills the container. onCreate sets the layout and loads the login
 * info before findViews runs, because findViews needs both the container and the settingview
 * value.
 */
package com.example.xinfengis.activities.setting;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.fragments.SettingFragment;
import com.example.xinfengis.fragments.SettingWebviewFragment;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

/**
 * 设置入口Activity，根据配置信息显示原生或者web界面
 */
public class SettingActivity extends BaseActivitySimple {
	private ISApplication app;
	private String settingviews;
	private SettingFragment fifthFragmentFragment;
	private SettingWebviewFragment webFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initData();
		findViews();
	}

	private void initData() {
		app = (ISApplication) this.getApplication();
		LoginResultInfoBean resultInfo = app.getLoginInfo();
		settingviews = resultInfo.getSettingview();
	}

	private void findViews() {
		NaviBarUtil.initSystemBar(this);
		android.app.FragmentManager fMagFragmentManager = getFragmentManager();
		// If the container already holds a fragment, as when the system recreates the activity and
		// restores it, nothing is added, so a second fragment is not stacked on the first.
		if (fMagFragmentManager.findFragmentById(R.id.fragment_container) != null) {
			return;
		}
		FragmentTransaction transactionFragment = fMagFragmentManager.beginTransaction();
		// Only the exact string "1" selects the web fragment; null or any other value gives the
		// native SettingFragment.
		if (settingviews != null && settingviews.equals("1")) {
			if (webFragment == null) {
				webFragment = new SettingWebviewFragment();
				transactionFragment.add(R.id.fragment_container, webFragment);
			} else {
				transactionFragment.show(webFragment);
			}
		} else {
			if (fifthFragmentFragment == null) {
				fifthFragmentFragment = new SettingFragment();
				transactionFragment.add(R.id.fragment_container, fifthFragmentFragment);
			} else {
				transactionFragment.show(fifthFragmentFragment);
			}
		}
		transactionFragment.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void startActivity(Context context){
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

}
