/*
 * Builds the settings screen from the saved "config" preferences, choosing one of two layouts by
 * user type, tinting the title bar and wiring the about/update, logout and contact rows. For the
 * "家长" user type a VIP row is also wired. Tapping it calls the isVipParent web service with the
 * school and user IDs, then either shows an already-member dialog or opens PriceActivity. Logout
 * copies the membership keys into static fields before clearData wipes the file, so those reads
 * must come first. sharedPre and the ID fields are static, so clearData works on whatever the most
 * recently created instance loaded.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.pay.PriceActivity;
import com.example.xinfengis.activities.setting.ContactusActivity;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.utils.net.CheckVersionUtil;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("NewApi")
public class SettingFragment extends Fragment {
	
	private LinearLayout linearLayout;
	private String navicolor;
	/**
	 * Public and static; set in onCreateView from the "userID" key and written back under
	 * "outUserID" by clearData.
	 */
	public static String outUserID;
	public static String outSchoolID;
	private String userType;
	private LayoutInflater inflaters;
	private ViewGroup containers;
	private View view;
	private int province_ps;
	private String schoolIP;
	private SharedPreferences.Editor editor;
	/**
	 * Static so the static clearData can use it; it is only assigned in onCreateView, so a view
	 * must have been created before clearData runs.
	 */
	private static SharedPreferences sharedPre;
	/**
	 * Method name passed to the web service call in get_isvip.
	 */
	private static final String isVipParent = "isVipParent";
	/**
	 * Reply value meaning the parent already has membership, per the comment in get_isvip.
	 */
	private String isvip_nogg ="0";
	/**
	 * The put_* fields and edit_ip_strs carry values across the preference wipe: cancellation
	 * fills them and clearData writes them back.
	 */
	private static String put_userid;
	private static String put_schoolid;
	private static String put_paynames;
	private static String put_paytypes;
	private static String edit_ip_strs;

	/**
	 * Preferences are read first because the layout choice, the bar color and the VIP wiring all
	 * depend on them; view must be set before get_ispatriarch, which looks up its row there.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflaters = inflater;
		containers = container;

		// 获取保存的用户信息
		sharedPre = getActivity().getSharedPreferences("config",
				Activity.MODE_PRIVATE);
		editor = sharedPre.edit();
		province_ps = sharedPre.getInt("province_ps", 0);
		userType = sharedPre.getString("userType", "");
		outSchoolID = sharedPre.getString("schoolID", "");
		outUserID = sharedPre.getString("userID", "");
		navicolor = sharedPre.getString("navicolor", "");
		schoolIP = ISConstant.HTML5_PREFIX;

		// 设置界面显示
		if (userType.equals("家长")) {
			// Only the "家长" layout is searched for the pay_vip row by get_ispatriarch, so
			// setting_select must contain it; every other type gets setting_all.
			view = inflater.inflate(R.layout.setting_select, container, false);
		} else {
			view = inflater.inflate(R.layout.setting_all, container, false);
		}
		
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_pop);

		// A stored value such as "0xFF3366CC" becomes "#FF3366CC" for Color.parseColor; a value
		// without "0x", including the empty default, falls back to the zhuangtailan color
		// resource.
		if(navicolor != null && navicolor.contains("0x"))
		{
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		}else
		{
			linearLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
		// 开通VIP
		set_kt_vip();

		// 家长可以点击开通VIP
		if (userType.equals("家长")) {
			get_ispatriarch();
		}
		
		// 初始化标题栏
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.setting);
		title.setGravity(Gravity.CENTER);
		ImageButton backButton = (ImageButton) view
				.findViewById(R.id.titleBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		// 关于-更新
		TableRow setting_about = (TableRow) view
				.findViewById(R.id.setting_about);
		setting_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				about_update();
			}
		});
		
		// 注销
		TableRow setting_logout = (TableRow) view
				.findViewById(R.id.setting_logout);
		setting_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancellation();
			}
		});
		
		// 联系我们
		TableRow setting_contact = (TableRow) view
				.findViewById(R.id.setting_contact);
		setting_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ContactusActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * @discription 更新功能，
	 */
	public void about_update() {
		// The dialog cannot be cancelled by back or an outside tap; the positive button only
		// dismisses it.
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setIcon(R.drawable.about);
		alert.setTitle(R.string.setting_about);
		alert.setMessage(R.string.setting_copyright);
		
		// 确定
		alert.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		
		// 检查版本
		alert.setNegativeButton(R.string.setting_update,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The toast depends on CheckVersionUtil.yes_show as read immediately after
						// checkVersion returns.
						CheckVersionUtil.checkVersion(getActivity(),
								ISConstant.HTML5_PREFIX);
						if(CheckVersionUtil.yes_show){
							Toast.makeText(getActivity(), R.string.toast_zuixin, 500).show();
						}
					}
				});
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * @discription 注销功能，清楚记住密码的用户信息，注销并清楚sharedpreference
	 */
	public void cancellation() {
		// The buttons are swapped from the usual roles: the positive button is labelled cancel and
		// does nothing, while the negative confirm button performs the logout.
		AlertDialog.Builder logoutAlert = new AlertDialog.Builder(getActivity());
		logoutAlert.setTitle(R.string.alert);
		logoutAlert.setMessage(R.string.alert_message_logout);

		logoutAlert.setPositiveButton(R.string.alert_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		logoutAlert.setNegativeButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 注销的时候保存会员信息
						put_userid = sharedPre.getString("yesvip_userid", "");
						put_schoolid = sharedPre.getString("yesvip_schoolid",
								"");
						put_paynames = sharedPre.getString("yesvip_payname", "");
						put_paytypes = sharedPre.getString("yesvip_paytype", "");
						edit_ip_strs = sharedPre.getString("edit_ip_str", "");

						clearData();
						ISApplication application = (ISApplication) getActivity()
								.getApplication();
						// Push work is stopped, the login flag is cleared and every tracked
						// activity is finished before TabActivity is started fresh.
						PushManager.stopWork(getActivity().getApplicationContext());
						ISConstant.LOGIN_FLAG = false;
						ActivityController.finishAll();// 结束所有的activity
						Intent intent = new Intent(getActivity(),
								TabActivity.class);
						getActivity().startActivity(intent);
					}
				});
		logoutAlert.setCancelable(false);
		logoutAlert.create().show();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * @discription 调用接口，查询是否开通VIP
	 */
	public void get_isvip() {
		// A LinkedHashMap keeps insertion order, so in0 (school ID) is iterated before in1 (user
		// ID).
		String[] parameter = new String[] { "in0", "in1" };
		HashMap<String, String> locationMap = new LinkedHashMap<String, String>();
		locationMap.put(parameter[0], outSchoolID);
		locationMap.put(parameter[1], outUserID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, isVipParent,
				locationMap, new WebServiceUtil.WebServiceCallBack() {
					@SuppressLint("ShowToast")
					@Override
					public void callBack(SoapObject result) {
						// A null result or one whose string form is empty shows pay_false;
						// otherwise the "out" property is compared with "0".
						if (result != null && !result.toString().equals("")) {
							// vip_out表示接口返回值，0表示：已经开通IS会员
							String vip_out = result.getProperty("out")
									.toString();
							// 判断该家长是否开通vip
							if (vip_out.equals(isvip_nogg)) {
								// When "out" equals "0", only an informational dialog appears; any
								// other value opens PriceActivity.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setTitle(R.string.alert);
								builder.setMessage(R.string.yes_vipuser);
								builder.setNegativeButton(R.string.my_booth_yes,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
								builder.setCancelable(false);
								builder.create().show();
								Log.e("ali_VIP", "您已经开通了IS会员,无需再次开通!");
							} else {
								Intent intent = new Intent(getActivity(),
										PriceActivity.class);
								startActivity(intent);
							}
						} else {
							Toast.makeText(getActivity(), R.string.pay_false, 1)
									.show();
						}

					}
				});
	}

	/**
	 * @discription 家长点击开通VIP时，判断是否已经开通VIP
	 */
	public void get_ispatriarch() {
		// Called only for the "家长" type; each tap reruns set_kt_vip and then queries the service,
		// so the dialog or price screen appears on every tap.
		TableRow pay_vip = (TableRow) view.findViewById(R.id.pay_vip);
		pay_vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开通VIP
				set_kt_vip();
				// 点击后调用接口判断是否开通过vip
				get_isvip();
			}
		});
	}

	/**
	 * 开通VIP
	 */
	public void set_kt_vip() {
		// Hands the host activity to SubmitVipUtil.becomeVip; it is called on view creation and on
		// each VIP-row tap.
		SubmitVipUtil.becomeVip(getActivity());
		return;
	}

	/**
	 * @discription clear Preferences
	 */
	public static void clearData() {
		// First commit empties every key in config. The two IDs are then restored under outUserID
		// and outSchoolID rather than userID and schoolID, so those login keys stay cleared. The
		// five carried values are written from the static fields as they stand, then committed
		// again.
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.clear().commit();
		// 保存userid，schoolid 留着接口传入
		editor.putString("outUserID", outUserID);
		editor.putString("outSchoolID", outSchoolID);
		// 注销的时候保存会员信息
		editor.putString("yesvip_userid", put_userid);
		editor.putString("yesvip_schoolid", put_schoolid);
		editor.putString("yesvip_payname", put_paynames);
		editor.putString("yesvip_paytype", put_paytypes);
		editor.putString("edit_ip_str", edit_ip_strs);
		editor.commit();
	}
}
