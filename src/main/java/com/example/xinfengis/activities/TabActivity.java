/*
 * Main screen with five bottom tabs, each backed by a fragment that is created on first use and
 * then hidden and shown rather than replaced. showTab is the one path that changes tabs: it
 * creates the fragment the first time and tags it with its index, hides the current one and
 * updates the tab highlight. currentIndex records which tab is showing. A receiver registered in
 * onCreate handles going to login, the unread badge and rebuilding all tabs. Intents that name a
 * page, at start or later, open that page in a web screen.
 */
package com.example.xinfengis.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.broadcast.ISBroadcastConstant;
import com.example.xinfengis.fragments.HomeFragment;
import com.example.xinfengis.fragments.MessageFragment;
import com.example.xinfengis.fragments.MyIsWebviewFragment;
import com.example.xinfengis.fragments.OpenFragment;
import com.example.xinfengis.fragments.TutoringFragment;
import com.example.xinfengis.utils.tool.PhoneInfoUtil;
import com.example.xinfengis.utils.tool.SPUtils;

/**
 * 主界面：底部五个标签（首页、辅导、公开、消息、我的），对应的Fragment用show/hide切换，
 * 再次显示时由各Fragment的onHiddenChanged刷新页面。
 * 不加入ActivityController，finishAll之后仍然存在，负责接收回到登录、未读消息和重建标签的广播。
 */
public class TabActivity extends Activity implements View.OnClickListener {

	/** 消息标签上的未读提示，由js的showbadge/hidebadge和未读消息广播控制 */
	public static ImageView tipsMessage;

	/**
	 * Application context kept so the static getters work without an activity; it is null until
	 * onCreate has run.
	 */
	private static Context appContext;

	/**
	 * Indexed like tabs: 0 home, 1 tutoring, 2 open, 3 message, 4 my. An entry is null until that
	 * tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[5];
	private TextView[] tabs = new TextView[5];
	/**
	 * -1 means no tab is showing, so showTab never returns early for the first tab.
	 */
	private int currentIndex = -1;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ISBroadcastConstant.GOLOGIN.equals(action)) {
				LoginActivity.startLoginActivity(TabActivity.this, false, false);
			} else if (ISBroadcastConstant.UPDATE_MESSAGE_UNREAD.equals(action)) {
				String unread = intent.getStringExtra("unread");
				// Null, empty or "0" hides the badge, while "3" for example shows it. INVISIBLE
				// keeps the badge's space in the layout.
				boolean show = unread != null && !unread.equals("") && !unread.equals("0");
				tipsMessage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			} else if (ISBroadcastConstant.REMOVE_ALL_FRAGMENT.equals(action)) {
				// 切换账号后，去掉所有标签页，按新账号重新建立首页
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Removes every created fragment and clears the array, so each tab is rebuilt the
				// next time it is shown.
				for (int i = 0; i < fragments.length; i++) {
					if (fragments[i] != null) {
						transaction.remove(fragments[i]);
						fragments[i] = null;
					}
				}
				transaction.commitAllowingStateLoss();
				// Reset first, otherwise showTab(0) would return early while tab 0 was current and
				// no fragment would be added.
				currentIndex = -1;
				showTab(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_layout);
		appContext = getApplicationContext();
		// Static so other code can reach the badge; it is cleared in onDestroy.
		tipsMessage = (ImageView) findViewById(R.id.tab_tips);
		int[] tabIds = {R.id.tab_home, R.id.tab_tutoring, R.id.tab_open, R.id.tab_message, R.id.tab_myis};
		for (int i = 0; i < tabIds.length; i++) {
			tabs[i] = (TextView) findViewById(tabIds[i]);
			tabs[i].setOnClickListener(this);
		}
		// 系统回收后重建时，旧的Fragment已由FragmentManager恢复，先去掉再重新建立
		if (savedInstanceState != null) {
			// The tags "0" to "4" are the ones showTab adds with, so the restored fragments are
			// found by index and removed; the new fragments array holds no reference to them.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				Fragment old = getFragmentManager().findFragmentByTag(String.valueOf(i));
				if (old != null) {
					transaction.remove(old);
				}
			}
			transaction.commit();
		}
		// Tab 0 is selected each time the activity is created.
		showTab(0);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ISBroadcastConstant.GOLOGIN);
		filter.addAction(ISBroadcastConstant.UPDATE_MESSAGE_UNREAD);
		filter.addAction(ISBroadcastConstant.REMOVE_ALL_FRAGMENT);
		// Unregistered in onDestroy.
		registerReceiver(receiver, filter);

		openViewname(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 被踢走相关：与各基类相同，应用在后台时被踢下线，回到主界面时退出所有页面并跳入登录页面
		if (!ISConstant.LOGIN_FLAG
				&& (boolean) SPUtils.get(this, "hxkickclass", false)) {
			SPUtils.put(this, "hxkickclass", false);
			ActivityController.finishAll();
			sendBroadcast(new Intent(ISBroadcastConstant.GOLOGIN));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it, then opens any page it names.
		setIntent(intent);
		openViewname(intent);
	}

	/**
	 * 推送点击时带来的页面（extra "viewname"，或应用未运行时推送存下的"sms"）用网页界面打开
	 */
	private void openViewname(Intent intent) {
		String viewname = intent.getStringExtra("viewname");
		SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
		// The extra takes priority; the stored "sms" value is read only when the extra is missing
		// or empty.
		if (viewname == null || viewname.equals("")) {
			viewname = preferences.getString("sms", "");
		}
		if (!viewname.equals("")) {
			// Removed before opening, so a later intent does not open the same page again.
			preferences.edit().remove("sms").commit();
			ISFirstWebviewActivity.startActvityWithViewName(this, viewname, "", "");
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * 显示第index个标签页：第一次显示时添加，之后用show，其余的hide
	 */
	private void showTab(int index) {
		// Tapping the current tab again does nothing.
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (currentIndex >= 0 && fragments[currentIndex] != null) {
			transaction.hide(fragments[currentIndex]);
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			// The tag is the index as text, which onCreate relies on after the activity is
			// recreated.
			transaction.add(R.id.tab_content, fragments[index], String.valueOf(index));
		} else {
			transaction.show(fragments[index]);
		}
		// Allows the commit after state has been saved, but a change made then may be lost.
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		currentIndex = index;
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 1:
			return new TutoringFragment();
		case 2:
			return new OpenFragment();
		case 3:
			return new MessageFragment();
		case 4:
			return new MyIsWebviewFragment();
		default:
			return new HomeFragment();
		}
	}

	/**
	 * 页面里js打开的界面（录音、录像、选文件）以本Activity启动，结果交给当前显示的Fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to whichever tab is showing now, which may not be the one that made the
		// request.
		if (currentIndex >= 0 && fragments[currentIndex] != null) {
			fragments[currentIndex].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Cleared so the static field does not keep the activity's view after it is destroyed.
		tipsMessage = null;
		super.onDestroy();
	}

	/**
	 * 启动主界面
	 */
	public static void startTabActivity(Context context) {
		Intent intent = new Intent(context, TabActivity.class);
		context.startActivity(intent);
	}

	/**
	 * @return 手机唯一标识（ANDROID_ID），主界面未启动过时为空串
	 */
	public static String getPhoneOnly() {
		// Empty until onCreate has saved the context.
		if (appContext == null) {
			return "";
		}
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return wifi的MAC地址（大写，无冒号）
	 */
	public static String getWifiMAC() {
		if (appContext == null) {
			return "";
		}
		return PhoneInfoUtil.getMacAddress(appContext);
	}

	/**
	 * @return 当前连接的wifi名称
	 */
	public static String getWifiSSID() {
		if (appContext == null) {
			return "";
		}
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		// Empty when there is no wifi service or no connection info.
		return info == null ? "" : info.getSSID();
	}
}
