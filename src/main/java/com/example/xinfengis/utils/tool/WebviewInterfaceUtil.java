/*
 * Bridges a WebView's JavaScript to native Android features: each @JavascriptInterface method is
 * called from page script, uses the login data captured in the constructor, and opens activities,
 * dialogs, pickers, share sheets, payment, chat or remote-desktop sessions. Bridge calls arrive on
 * a WebView thread rather than the UI thread, so UI work is moved over with runOnUiThread,
 * View.post, or the shared handler, which a short-lived thread triggers by sending the code stored
 * in pendingMsgWhat. The handler also receives upload results and passes them back into the page
 * through the showZp script function with escaped arguments. Logout and clearData share the vip
 * and customIP fields so that chosen preferences survive a full wipe. Chat entry chains a
 * user-init request, a chat login and a group-init request, all sharing one progress dialog.
 */
package com.example.xinfengis.utils.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.android.pushservice.PushManager;
import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.chat.FrequencyChatroomActivity;
import com.example.xinfengis.activities.chat.GroupChatActivity;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.media.AudioPlayActivity;
import com.example.xinfengis.activities.media.AudioRecordActivity;
import com.example.xinfengis.activities.media.VideoPlayActivity;
import com.example.xinfengis.activities.media.VideoRecordActivity;
import com.example.xinfengis.activities.monitor.MonitorListLibActivity;
import com.example.xinfengis.activities.monitor.MonitorSchoolListActivity;
import com.example.xinfengis.activities.myis.BTActivity;
import com.example.xinfengis.activities.myis.ClassDataActivity;
import com.example.xinfengis.activities.myis.ClassOperationActivity;
import com.example.xinfengis.activities.myis.HomeworkActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.activities.myis.ISNormalWebviewActivity;
import com.example.xinfengis.activities.myis.SwitchActivity;
import com.example.xinfengis.activities.pay.PayVIPActivity;
import com.example.xinfengis.activities.quan.QuanActivity;
import com.example.xinfengis.activities.quan.QuanConterActivity;
import com.example.xinfengis.activities.setting.ContactusActivity;
import com.example.xinfengis.activities.setting.SettingActivity;
import com.example.xinfengis.activities.tool.BigPhotoViewActivity;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.bean.jsonbean.MediaJsonBean;
import com.example.xinfengis.bean.jsonbean.RemoteAddressJsonBean;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.utils.net.CheckVersionUtil;
import com.example.xinfengis.utils.net.FindPackage;
import com.example.xinfengis.utils.net.RecordHttpMultipartPostUtil;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.thirdparty.pay.PayManager;
import com.example.xinfengis.utils.thirdparty.share.OnekeyShare;
import com.example.xinfengis.utils.thirdparty.zbar.lib.ZbarWebview;
import com.example.xinfengis.utils.thirdparty.zbar.lib.scan.ScanCaptureAct;
import com.example.xinfengis.utils.ui.AlertUtil;
import com.example.xinfengis.utils.ui.ToastUtil;
import com.example.xinfengis.utils.ui.badge.shortcutbadger.ShortcutBadger;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogincontroldemo.ObjectUtil;
import com.brivatia.sunlogincontroldemo.RemoteDesktopActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class WebviewInterfaceUtil {

	private TextView btn_teacher;
	private TextView btn_student;
	private TextView btn_myswitch;
	/**
	 * Holds the customIP preference only for the moment between logout reading it and clearData
	 * writing it back after the wipe.
	 */
	private String customIP;
	/**
	 * The four vip_ fields are filled from preferences by logout and get_isvip; clearData writes
	 * them back after SPUtils.clear, so they must be loaded before clearData runs or the stored
	 * values become whatever the fields held.
	 */
	private String vip_paynames;
	private String vip_paytypes;
	private String vip_schoolid;
	private String vip_userid;
	private String smstonum;
	/**
	 * Filled by getTitle as label/value pairs, with row i holding the pair that starts at option
	 * index 2*i.
	 */
	private String[][] optBtnArray;
	private String pageUrl;
	/**
	 * Name of the SOAP operation called by get_isvip.
	 */
	private static final String isVipParent = "isVipParent";
	public Activity contexts;
	public WebView webView;
	private TextView titleView;
	private String title;
	private String schoolIP;
	/**
	 * Static, so the labels parsed by getTitle stay shared across instances and are read later by
	 * the handler when it sets the switch buttons.
	 */
	public static String[] titlesz;
	/**
	 * Message code read by runnable when its thread runs; callers set it right before starting the
	 * thread, so the value at that moment decides which handler case runs (4 for the version
	 * check, 5 for the switch buttons).
	 */
	private int pendingMsgWhat;
	private ISApplication app;
	/**
	 * Copied from TabActivity's static field when this object is created, so a badge view assigned
	 * later is not seen here.
	 */
	public ImageView tipsMsg = TabActivity.tipsMessage;
	private String schoolID;
	private String userID;
	private String userName;
	private String huanxinID;
	private String huanxinImg;
	private String huanxinNick;
	private String userPassword;
	private ProgressDialog progressDialog;
	/**
	 * Kept as a field, so values merged by dakakaoqin persist between calls and are overwritten
	 * key by key.
	 */
	HashMap<String, String> phoneInfo = new HashMap<>();
	private String schooldbversion;
	/**
	 * get_isvip compares the server's out property with this value; a match shows the
	 * already-a-member alert instead of the pay flow.
	 */
	private String isvip_nogg = "0";

	/**
	 * Requires the application to be an ISApplication with login info already present, since every
	 * identity field is copied from it here.
	 */
	public WebviewInterfaceUtil(Activity context, WebView view, TextView titleView) {
		this.contexts = context;
		this.webView = view;
		this.titleView = titleView;
		app = (ISApplication) contexts.getApplication();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		this.schoolID = loginInfo.getSchoolID();
		this.userID = loginInfo.getUserID();
		this.userName = loginInfo.getUserName();
		this.huanxinImg = loginInfo.getUserImage();
		this.userPassword = loginInfo.getPassword();
		this.huanxinNick = loginInfo.getHuanxinName();
		// Saved now so clearData can restore it after logout wipes all preferences.
		this.schooldbversion = SPUtils.get(context, "schooldbversion", "0.00000000").toString();
		// Chat identity is schoolID and userID joined by an underscore, e.g. school "s1" and user
		// "42" give "s1_42".
		this.huanxinID = new StringBuilder().append(this.schoolID).append("_").append(this.userID).toString();

		this.schoolIP = ISConstant.HTML5_PREFIX;
	}

	/**
	 * 设置屏幕方向
	 */
	@JavascriptInterface
	public void setoract(String str) {
		// Any value other than "0" requests orientation 1; in ActivityInfo, 0 is
		// SCREEN_ORIENTATION_LANDSCAPE and 1 is SCREEN_ORIENTATION_PORTRAIT.
		contexts.setRequestedOrientation(str.equals("0") ? 0 : 1);
	}

	@JavascriptInterface
	public void contactus() {
		ContactusActivity.startActivity(contexts);
	}

	@JavascriptInterface
	public void aboutis() {
		AlertDialog.Builder alert = new AlertDialog.Builder(contexts);
		alert.setIcon(R.drawable.about);
		alert.setTitle(R.string.setting_about);
		// The dialog message is the version name from AppInfoUtil prefixed by a literal "V"-style
		// label.
		alert.setMessage("版本V" + AppInfoUtil.getVersionName(contexts));
		alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setNegativeButton(R.string.setting_update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Code 4 makes the handler run CheckVersionUtil.checkVersion on the handler's
				// thread rather than on this dialog's click thread.
				pendingMsgWhat = 4;
				new Thread(runnable).start();
			}
		});
		alert.setCancelable(false);
		alert.create().show();
	}

	@JavascriptInterface
	public void share() {
		showShareUI();
	}

	/**
	 * 录制音视频或拍照上传
	 */
	@JavascriptInterface
	public void goToRecord(String paratype, String uuid) {
		// Cleared first so that a result arriving through the activity is not tied to a callback
		// left over from an earlier goToChooseNewFile call.
		ISConstant.IS_TINKE_CALLBACK = "";
		// Matching is by substring and tried in order audio, video, img, so a type containing both
		// "audio" and "video" records audio; a type containing none does nothing.
		if (paratype.contains("audio")) {
			AudioRecordActivity.startActivity(contexts, uuid, "", 111);
		} else if (paratype.contains("video")) {
			VideoRecordActivity.startActivity(contexts, uuid, "", 222);
		} else if (paratype.contains("img")) {
			// Each photo returned by the camera is uploaded in its own request, with upload type 2
			// and the shared handler so results reach the page script.
			GalleryFinal.openCamera(ISMsgConstant.REQUEST_CODE_CAMERA, new GalleryFinal.OnHanlderResultCallback() {
				@Override
				public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
					for (PhotoInfo photoInfo : resultList) {
						File file = new File(photoInfo.getPhotoPath());
						// Paths that no longer exist or are not regular files are skipped and
						// produce no upload.
						if (file != null && file.exists() && file.isFile()) {
							List<String> pathList = new ArrayList<String>();
							pathList.add(file.getAbsolutePath());
							RecordHttpMultipartPostUtil httpPost = new RecordHttpMultipartPostUtil(contexts, pathList,
									new StringBuilder().append(ISConstant.HTML5_ISLEARN_PREFIX).append(contexts.getString(R.string.islearn_upload)).toString(), uuid, 2, handler);
							httpPost.execute();
						}
					}
				}

				@Override
				public void onHanlderFailure(int requestCode, String errorMsg) {
					Log.e("error:", "失败:" + errorMsg);
				}
			});
		}
	}

	/**
	 * 录制音视频（带回调）
	 */
	@JavascriptInterface
	public void goToRecordNew(String paratype, String uuid, String callback) {
		if (paratype.contains("audio")) {
			AudioRecordActivity.startActivity(contexts, uuid, callback, 111);
		} else if (paratype.contains("video")) {
			VideoRecordActivity.startActivity(contexts, uuid, callback, 222);
		}
	}

	@JavascriptInterface
	public void goToIslearnPlay(final String paratype, final String localUrl, final String url) {
		ConnectivityManager conMan = (ConnectivityManager) contexts
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With no mobile network info the state is UNKNOWN, which never equals CONNECTED, so the
		// mobile-specific messages below are skipped.
		NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
		if (localUrl != null && !localUrl.equals("") && new File(localUrl).exists()) {
			if (paratype.contains("audio")) {
				AudioPlayActivity.startActivity(contexts, url, localUrl, 111);
			} else if (paratype.contains("video")) {
				VideoPlayActivity.startActivity(contexts, localUrl, url, 0, 222);
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(contexts);
			alert.setTitle(R.string.alert_title_play_internet);
			if ((localUrl == null || localUrl.equals("")) && (url == null || url.equals(""))) {
				alert.setMessage(contexts.getString(R.string.alert_message_url_isnull));
			} else if (localUrl == null || (localUrl.equals("") && NetworkInfo.State.CONNECTED == gprs)) {
				alert.setMessage(contexts.getString(R.string.alert_message_play_internet));
			} else {
				// Reached with a missing local file while mobile data is not connected, e.g. on
				// Wi-Fi, the else branch plays at once and returns with no dialog.
				if (!new File(localUrl).exists() && NetworkInfo.State.CONNECTED == gprs) {
					alert.setMessage(contexts.getString(R.string.alert_message_localfile_no_exixts));
				} else {
					if (paratype.contains("audio")) {
						AudioPlayActivity.startActivity(contexts, url, localUrl, 111);
					} else if (paratype.contains("video")) {
						VideoPlayActivity.startActivity(contexts, localUrl, url, 0, 222);
					}
					return;
				}
			}
			// The Yes button exists only when there is a remote URL to stream; when both URLs are
			// empty the dialog offers only No.
			if (url != null && !url.equals("")) {
				alert.setPositiveButton(contexts.getString(R.string.bt_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (paratype.contains("audio")) {
							AudioPlayActivity.startActivity(contexts, url, localUrl, 111);
						} else if (paratype.contains("video")) {
							VideoPlayActivity.startActivity(contexts, localUrl, url, 0, 222);
						}
					}
				});
			}
			alert.setNegativeButton(contexts.getString(R.string.bt_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
	}

	@JavascriptInterface
	public void goToChooseFile(String paratype, String uuid) {
		ISConstant.ISLEARN_UUID = uuid;
		ISConstant.IS_TINKE_CALLBACK = "";
		if (paratype.contains("audio")) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Audio uses a GET_CONTENT chooser limited to openable audio/mp3, while video picks
			// from the external video media store; each uses its own request code.
			intent.setType("audio/mp3");
			contexts.startActivityForResult(intent, 7890);
		} else if (paratype.contains("video")) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			contexts.startActivityForResult(intent, 6789);
		}
	}

	/**
	 * 选择音视频文件（带回调）
	 */
	@JavascriptInterface
	public void goToChooseNewFile(String paratype, String uuid, String callback) {
		ISConstant.ISLEARN_UUID = uuid;
		ISConstant.IS_TINKE_CALLBACK = callback;
		if (paratype.contains("audio")) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("audio/mp3");
			contexts.startActivityForResult(intent, 7890);
		} else if (paratype.contains("video")) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			contexts.startActivityForResult(intent, 6789);
		}
	}

	@JavascriptInterface
	public void goToChooseImg(String paratype, String uuid, String maxsize) {
		// Integer.valueOf throws NumberFormatException for a non-numeric maxsize, so the gallery
		// is not opened in that case.
		int size = Integer.valueOf(maxsize);
		FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(size).build();
		GalleryFinal.openGalleryMuti(ISMsgConstant.REQUEST_CODE_GALLERY, config, new GalleryFinal.OnHanlderResultCallback() {
			@Override
			public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
				// All selected images go up in one request; files missing on disk are dropped, and
				// an empty list is still passed to the uploader.
				List<String> pathList = new ArrayList<String>();
				for (PhotoInfo photoInfo : resultList) {
					File file = new File(photoInfo.getPhotoPath());
					if (file != null && file.exists() && file.isFile()) {
						pathList.add(file.getAbsolutePath());
					}
				}
				RecordHttpMultipartPostUtil httpPost = new RecordHttpMultipartPostUtil(contexts,
						pathList, new StringBuilder().append(ISConstant.HTML5_ISLEARN_PREFIX).append(contexts.getString(R.string.islearn_upload)).toString(), uuid, 2, handler);
				httpPost.execute();
			}

			@Override
			public void onHanlderFailure(int requestCode, String errorMsg) {
				Log.e("ChooseImg", "error:" + errorMsg);
			}
		});
	}

	@JavascriptInterface
	public void goToMessage(String userID) {
		QuanUser user = new QuanUser();
		user.setUserId(userID);
		QuanConterActivity.startActivity(contexts, user);
	}

	// 注销
	@JavascriptInterface
	public void logout() {

		AlertDialog.Builder logoutAlert = new AlertDialog.Builder(contexts);
		logoutAlert.setTitle(R.string.alert);
		logoutAlert.setMessage(R.string.alert_message_logout);
		logoutAlert.setPositiveButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The button labelled confirm is registered as the negative button and performs the
		// logout; the positive button, labelled cancel, does nothing.
		logoutAlert.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 清空用户数据
				vip_userid = SPUtils.get(contexts, "yesvip_userid", "").toString();
				vip_schoolid = SPUtils.get(contexts, "yesvip_schoolid", "").toString();
				vip_paynames = SPUtils.get(contexts, "yesvip_payname", "").toString();
				vip_paytypes = SPUtils.get(contexts, "yesvip_paytype", "").toString();
				customIP = SPUtils.get(contexts, "customIP", "").toString();
				// After the wipe, push is stopped, the chat client logs out and the launcher badge
				// count is removed before the login screen opens.
				clearData();
				PushManager.stopWork(contexts.getApplicationContext());
				EMClient.getInstance().logout(true);
				ShortcutBadger.removeCount(contexts);
				// 重置登录标志
				ISConstant.LOGIN_FLAG = false;
				// 登出
				LoginActivity.startLoginActivity(contexts, false,false);
				// Finishing all tracked activities after starting LoginActivity leaves only the
				// login screen.
				ActivityController.finishAll();
			}
		});
		logoutAlert.setCancelable(false);
		logoutAlert.create().show();
	}

	/**
	 * 分享
	 */
	private void showShareUI() {
		ShareSDK.initSDK(contexts);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(contexts.getString(R.string.share_name));
		oks.setTitleUrl(contexts.getString(R.string.share_url));
		oks.setText(contexts.getString(R.string.share_text));
		oks.setImageUrl(contexts.getString(R.string.share_icon));
		oks.setUrl(contexts.getString(R.string.share_url));
		oks.setComment(contexts.getString(R.string.share_text));
		oks.setSite(contexts.getString(R.string.share_name));
		oks.setSiteUrl(contexts.getString(R.string.share_url));
		oks.show(contexts);
	}

	/**
	 * 显示网页分享按钮
	 */
	@JavascriptInterface
	public void showShareBtn(final String mTitle, final String mDescript, final String mUrl) {
		// Returns null and does nothing if the current activity layout has no shareBtn.
		final Button shareBtn = (Button) contexts.findViewById(R.id.shareBtn);
		final String title = mTitle;
		final String descript = mDescript;
		final String url = mUrl;

		if (shareBtn != null) {
			// The bridge runs on a WebView thread, so changing visibility and the listener is
			// posted to the button's UI thread.
			shareBtn.post(new Runnable() {
				// 在主线程中执行
				@Override
				public void run() {
					shareBtn.setVisibility(View.VISIBLE);
					shareBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareSDK.initSDK(contexts);
							OnekeyShare oks = new OnekeyShare();
							// 关闭sso授权
							oks.disableSSOWhenAuthorize();

							oks.setTitle(title);
							oks.setTitleUrl(url);
							// The share text is the description with the URL appended directly,
							// e.g. "Read this" and "u" give "Read thisu".
							oks.setText(descript + url);
							oks.setImageUrl("http://share.example/app/logo.png");
							oks.setUrl(url);
							oks.setComment(descript);
							oks.setSite(title);
							oks.setSiteUrl(url);
							oks.show(contexts);
						}
					});
				}
			});
		}
	}

	// 发信息
	@JavascriptInterface
	public void sendmsg(String num) {
		// Strips all whitespace, so " 138 0000 0000" becomes "13800000000"; the null check below
		// is reached only with a non-null num, since replaceAll on null would throw first.
		final String phonenumber = num.replaceAll("\\s*", "");
		if (phonenumber != null) {
			// Comma-separated numbers are offered as a list without validation, and tapping one
			// opens an SMS compose screen for it.
			if (phonenumber.contains(",")) {
				final String[] phoneArrays = phonenumber.split(",");
				AlertDialog.Builder alert = new AlertDialog.Builder(contexts);
				alert.setTitle(R.string.choose);
				final String[] phonestrArrays = new String[phoneArrays.length];
				for (int i = 0; i < phoneArrays.length; i++) {
					phonestrArrays[i] = contexts.getString(R.string.alert_message) + phoneArrays[i];
				}
				alert.setItems(phonestrArrays, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String resultPhone = phoneArrays[which];
						Uri smsToUri = Uri.parse("smsto:" + resultPhone);
						Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						contexts.startActivity(mIntent);
					}
				});
				alert.create();
				alert.show();
			} else {
				// A single number must pass isPhoneNumber before a confirm dialog appears;
				// otherwise a toast is shown.
				if (isPhoneNumber(phonenumber)) {
					final String finalPhone = phonenumber;
					AlertDialog.Builder alert = new AlertDialog.Builder(contexts);
					alert.setMessage(contexts.getString(R.string.alert_message) + phonenumber);
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri smsToUri = Uri.parse("smsto:" + finalPhone);
							Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
							contexts.startActivity(mIntent);
						}
					});
					alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.setCancelable(false);
					alert.create().show();

				} else {
					Toast.makeText(contexts, R.string.smsmsg3, Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(contexts, R.string.smsmsg3, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 今日作业
	 */
	@JavascriptInterface
	public void gotoHomeworkViewController(String param) {
		HomeworkActivity.startActvityWithParam(contexts, param);
	}

	/**
	 * 远程
	 */
	@JavascriptInterface
	public void openteamviewer() {

		// doPackageName sets the static is_alert, no_alert and resolveinfo on AutoStartAppUtil, so
		// it must run before these flags are read; when neither flag is set nothing happens.
		AutoStartAppUtil.doPackageName(contexts, contexts.getString(R.string.package_te));
		if (AutoStartAppUtil.is_alert) {
			AutoStartAppUtil.is_alertshow(contexts, contexts.getString(R.string.msg_te),
					contexts.getString(R.string.load_te_apk));
		} else if (AutoStartAppUtil.no_alert) {

			// The launch intent targets the resolved package and activity exactly; a failed start
			// shows a toast instead of throwing.
			String packageName = AutoStartAppUtil.resolveinfo.activityInfo.packageName;
			String className = AutoStartAppUtil.resolveinfo.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			try {
				intent.setComponent(cn);
				contexts.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(contexts, R.string.toast_not_te, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 极速远控
	 */
	@JavascriptInterface
	public void openxrk() {
		HttpUtils httpUtils = new HttpUtils();
		// HTTP cache expiry is set to 5 * 1000 ms, so a repeated GET within five seconds may be
		// served from cache.
		httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		// The query carries sl_id and userID from the login info.
		String url = new StringBuilder().append(schoolIP).append(contexts.getString(R.string.url_get_remote_address)).append("?sl_id=").append(schoolID).append("&userID=").append(userID).toString();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				RemoteAddressJsonBean remoteAddressJson = gson.fromJson(responseInfo.result, RemoteAddressJsonBean.class);
				// A null parse result is ignored; a URL or password that is empty after trimming
				// shows a toast instead of connecting.
				if (remoteAddressJson != null) {
					String address = remoteAddressJson.getUrl().trim();
					String desktopSession = remoteAddressJson.getPwd().trim();
					if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(desktopSession)) {
						// The sound session is passed as an empty string from this entry.
						connectionRemoteDesktop(address, desktopSession, "");// 连接远程桌面
					} else {
						ToastUtil.showToast(contexts, R.string.chat_register_fail);
					}
				}
			}
		});
	}

	/**
	 * Registers both listeners before connectPlugin so no early status or frame event is missed.
	 */
	private void connectionRemoteDesktop(final String address, final String desktopSession, final String soundSession) {
		final RemoteDesktopJni mDesktopJni = new RemoteDesktopJni();
		JavaPlugin.IConnectorListener xrkConnectorListener = new JavaPlugin.IConnectorListener() {
			@Override
			public void onStatusChanged(int nStatus, int nError) {
				// Each status code from the connector is shown as a toast with a fixed message;
				// codes outside 0 to 10 show a retry message.
				String str = "";
				switch (nStatus) {
					case 0:
						str = "正在进行p2p连接";
						break;
					case 1:
						str = "正在进行转发连接";
						break;
					case 2:
						str = "正在登录主机";
						break;
					case 3:
						str = "已连接";

						break;
					case 4:
						str = "已断开连接";
						break;
					case 5:
						str = "桌面插件已连接";

						break;
					case 6:
						str = "p2p连接成功";
						break;
					case 7:
						str = "p2p握手中";
						break;
					case 8:
						str = "转发连接成功";
						break;
					case 9:
						str = "转发握手中";
						break;
					case 10:
						str = "转发连接已断开";
						break;
					default:
						str = "连接失败，请重试！";
						break;
				}
				ToastUtil.showToast(contexts, str);
			}
		};
		IRemoteDesktopListener xrkRemoteDesktopListener = new IRemoteDesktopListener() {
			@Override
			public int onDisplayChanged(int clientWidth, int clientHeight, int screenIndex) {
				return 0;
			}

			@Override
			public void onKickUser(int reason) {
			}

			@Override
			public int onSwitchScreenEvent(int screenIndex) {
				return 0;
			}

			@Override
			public void onNewFrame(int screenIndex) {
				// On the first frame the listener removes itself, so the remote desktop activity
				// starts only once per connection.
				mDesktopJni.removeRemoteDesktopListener(this);
				// The connected JNI object is put in the shared object map under
				// "remoteDesktopJNI", and the address and sound session travel as intent extras.
				ObjectUtil.getObjectMap().put("remoteDesktopJNI", mDesktopJni);
				Intent intent = new Intent(contexts, RemoteDesktopActivity.class);
				intent.putExtra("soundaddress", address);
				intent.putExtra("soundsession", soundSession);
				contexts.startActivity(intent);
			}

			@Override
			public void OnScreenResolutionListReceived() {

			}

			@Override
			public void onEnumScreen(int screenIndex) {
			}
		};
		mDesktopJni.addConnectorListener(xrkConnectorListener);
		mDesktopJni.addRemoteDesktopListener(xrkRemoteDesktopListener);
		mDesktopJni.connectPlugin(address, desktopSession);
	}

	/**
	 * 改变标题
	 *
	 * @param str
	 */
	@JavascriptInterface
	public void changTitle(String str) {
		// Stored in a field and read inside the UI runnable, so a later call before the runnable
		// runs shows the later title.
		title = str;
		contexts.runOnUiThread(new Runnable() {
			public void run() {
				if (titleView != null) {
					titleView.setText(title);
				}
			}
		});

	}

	/**
	 * 获取标题
	 *
	 * @param str
	 */
	@JavascriptInterface
	public void getTitle(String str) {
		// Parses "label,value,label,value..." into titlesz labels and optBtnArray pairs, e.g.
		// "A,x,B,y,C" gives titlesz {A, B}; the trailing unpaired "C" is dropped because i + 1 <
		// length fails.
		if (str != null && !str.equals("")) {
			if (str.contains(",")) {
				String[] options = str.split(",");
				optBtnArray = new String[100][2];
				titlesz = new String[options.length / 2];
				for (int i = 0, length = options.length; i < length; i++) {
					if (i % 2 == 0 && i + 1 < length) {
						optBtnArray[i / 2][0] = options[i];
						optBtnArray[i / 2][1] = options[i + 1];
						titlesz[i / 2] = options[i];
					}
				}
			} else {
				// Without a comma the whole string becomes the single label; a null or empty
				// string leaves titlesz as it was.
				titlesz = new String[]{str};
			}
		}
		textVisibility();
	}

	/**
	 * 中间选择按钮个数
	 */
	public void textVisibility() {
		btn_myswitch = SwitchActivity.btn_myswitch;
		btn_teacher = SwitchActivity.btn_teacher;
		btn_student = SwitchActivity.btn_student;
		if (titlesz != null && titlesz.length > 0) {
			pendingMsgWhat = 5;
			new Thread(runnable).start();
		}
	}

	/**
	 * 打开页面
	 *
	 * @param url
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		if (url != null && !url.equals("")) {
			AppInfoUtil.getBrowserApp(contexts, url);
		}
	}

	/**
	 * Only forwards pendingMsgWhat to the handler, moving work from the calling thread onto the
	 * thread that owns the handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(pendingMsgWhat);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ISMsgConstant.UPLOAD_SUCC_MEDIA:
					// Upload result messages carry a list of server JSON string, file time as Long
					// and file size as String, with the media type in arg1.
					ArrayList<Object> objs = (ArrayList<Object>) msg.obj;
					String result = (String) objs.get(0);
					long fileTime = (Long) objs.get(1);
					String filesize = (String) objs.get(2);
					Gson gson = new Gson();
					MediaJsonBean audioJson = gson.fromJson(result, MediaJsonBean.class);
					String type = String.valueOf(msg.arg1);
					// Calls the page function showZp with file name, local URL, URL, type, an
					// empty slot, size and time; every string goes through jsStringContent so
					// quotes in the data cannot break the script.
					webView.loadUrl(
							"javascript:showZp('" + jsStringContent(audioJson.getFileName())
									+ "','" + jsStringContent(audioJson.getLocalUrl()) + "','" + jsStringContent(audioJson.getUrl()) + "','" + type + "','','"
									+ jsStringContent(filesize) + "','" + String.valueOf(fileTime) + "')");
					break;
				case 4:
					CheckVersionUtil.checkVersion(contexts, schoolIP);
					// The toast is shown only when CheckVersionUtil has set yes_show.
					if (CheckVersionUtil.yes_show) {
						Toast.makeText(contexts, R.string.toast_zuixin, 500).show();
					}
					break;
				case 5:
					// One, two or three labels make that many of the switch buttons visible, in
					// the order myswitch, teacher, student; any other count changes nothing.
					if (titlesz.length == 1) {
						btn_myswitch.setVisibility(View.VISIBLE);
						btn_myswitch.setText(titlesz[0]);
					} else if (titlesz.length == 2) {
						btn_myswitch.setVisibility(View.VISIBLE);
						btn_teacher.setVisibility(View.VISIBLE);
						btn_myswitch.setText(titlesz[0]);
						btn_teacher.setText(titlesz[1]);
					} else if (titlesz.length == 3) {
						btn_teacher.setVisibility(View.VISIBLE);
						btn_student.setVisibility(View.VISIBLE);
						btn_myswitch.setVisibility(View.VISIBLE);
						btn_myswitch.setText(titlesz[0]);
						btn_teacher.setText(titlesz[1]);
						btn_student.setText(titlesz[2]);
					}
					break;
			}
		}
	};

	/**
	 * 转换为JavaScript字符串字面量内容
	 */
	private static String jsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || " ._-/:".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 返回
	 */
	@JavascriptInterface
	public void closeView() {
		contexts.finish();
	}

	/**
	 * 返回上一个页面
	 */
	@JavascriptInterface
	public void reload() {
		// Posted to the WebView because history navigation must run on the UI thread.
		webView.post(new Runnable() {
			// 在主线程中执行
			@Override
			public void run() {
				webviewback();
			}
		});
	}

	/**
	 * 显示tips
	 */
	@JavascriptInterface
	public void showbadge() {
		// Switches only between VISIBLE and INVISIBLE; a badge set to GONE elsewhere is left
		// alone.
		contexts.runOnUiThread(new Runnable() {
			public void run() {
				if (tipsMsg != null && tipsMsg.getVisibility() == View.INVISIBLE) {
					tipsMsg.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 隐藏tips
	 */
	@JavascriptInterface
	public void hidebadge() {
		contexts.runOnUiThread(new Runnable() {
			public void run() {
				if (tipsMsg != null && tipsMsg.getVisibility() == View.VISIBLE) {
					tipsMsg.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 跳转页面
	 *
	 * @param str
	 */
	@JavascriptInterface
	public void changePage(String str) {
		// Relative page paths are joined onto the HTML5 prefix, e.g. "/a.view" becomes prefix +
		// "/a.view".
		pageUrl = new StringBuilder().append(schoolIP).append(str).toString();
		// Calls that FastDoubleClickUtil judges too quick are dropped, so a double tap opens one
		// page, not two.
		if (FastDoubleClickUtil.fastDoubleClick()) {
			return;
		} else {
			Intent intent = new Intent(contexts, ISNormalWebviewActivity.class);
			intent.putExtra("url", pageUrl);
			Log.e("ISWebview*******", "启动secondewebview");
			contexts.startActivity(intent);
		}
	}

	/**
	 * 成为会员
	 */
	@JavascriptInterface
	public void becomeVIP() {
		// After SubmitVipUtil runs, get_isvip checks membership with the server.
		SubmitVipUtil.becomeVip(contexts);
		get_isvip();
	}

	/**
	 * 开通会员
	 */
	@JavascriptInterface
	public void payVIP(String str) {
		if (str != null) {
			// Expects at least three parts separated by "@ispt@", e.g. "Gold@ispt@12@ispt@99"
			// gives payname "Gold", goodstime "12" and price "99"; fewer parts do nothing.
			String[] resultArray = str.split("@ispt@");
			if (resultArray != null && resultArray.length >= 3) {
				String payname = resultArray[0];
				String goodstime = resultArray[1];
				String price = resultArray[2];
				PayVIPActivity.startPayActivity(contexts, payname, goodstime, price);
			}
		}
	}

	/**
	 * 进入ISwebview
	 */
	@JavascriptInterface
	public void gotoMyISWithTwoParams(final String params0, final String params1) {
		if (params0 != null && !params0.equals("")) {
			if (params0.equals("MonitorViewController")) {
				// School IDs containing "edu" open the school list with monitortype set from
				// params1 and the identity extras; others open the library list.
				if (schoolID != null && schoolID.indexOf("edu") > -1) {
					Intent intent = new Intent(contexts, MonitorSchoolListActivity.class);
					if (params1 != null && !params1.equals("")) {
						intent.putExtra("monitortype", params1);
					} else {
						intent.putExtra("monitortype", params1);
					}
					intent.putExtra("schoolID", schoolID);
					intent.putExtra("userID", userID);
					contexts.startActivity(intent);
				} else {
					MonitorListLibActivity.startActivity(contexts);
				}
			} else if (params0.equals("ClassManagerController")) {
				ClassDataActivity.startActivity(contexts, contexts.getString(R.string.myis_stuquery));
			} else if (params0.equals("ClassOperationViewController")) {
				ClassOperationActivity.startActivity(contexts, contexts.getString(R.string.myis_conduction));
			} else if (params0.equals("ISFirstWebViewController")) {
				Intent webviewIntent = new Intent(contexts, ISFirstWebviewActivity.class);
				webviewIntent.putExtra("viewname", contexts.getString(R.string.myis_viewname_rayfiletest));
				contexts.startActivity(webviewIntent);
			} else if (params0.equals("infoquery.view")) {
				SwitchActivity.startActivity(contexts);
			} else if (params0.equals("yxpQrCode")) {
				// Camera permission is checked through PackageManager before the scanner opens;
				// without it only a toast appears.
				boolean flag = isHaveCameraPermission(contexts);
				if (flag) {
					Intent swipIntent = new Intent(contexts, ScanCaptureAct.class);
					contexts.startActivity(swipIntent);
				} else {
					Toast.makeText(contexts, R.string.permission_no_camera, Toast.LENGTH_SHORT).show();
				}
			} else if (params0.equals("CollectFingerController")) {
				BTActivity.startActivity(contexts);
			} else if (params0.equals("dxOA")) {// 调起OA应用
				// If the OA package is installed it is launched; otherwise a download alert is
				// shown for a fixed package URL.
				Boolean hasAppFlag = FindPackage.findByPackageName(contexts,
						contexts.getString(R.string.dxoa_package));
				if (hasAppFlag) {
					FindPackage.startApp(contexts, contexts.getString(R.string.dxoa_package),
							contexts.getString(R.string.dxoa_openerror));
				} else {
					FindPackage.showDownloadAppAlert(contexts, contexts.getString(R.string.dxoa_title),
							contexts.getString(R.string.dxoa_message),
							"http://203.0.113.10:8888/Update/Update_New/WebOA_1.APK");
				}
			} else if (params0.equals("messagenew.view")) {// 未连接环信时先初始化用户，否则直接进入群组
				// The dialog is stored in a field because the chained chat callbacks dismiss it.
				// When chat is disconnected the flow is user init, then chat login, then group
				// init; when connected it goes straight to group init.
				progressDialog = new ProgressDialog(contexts);
				progressDialog.setMessage(contexts.getString(R.string.chat_init_loading));
				if (!EMClient.getInstance().isConnected()) {
					progressDialog.show();
					sendInitHuanxinUserRequest();
				} else {
					progressDialog.show();
					sendInitHuanxinGroupRequest();
				}
			} else if (params0.contains("message/messageListAll.view")) {
				QuanActivity.startActivity(contexts, false);
			} else if (params0.contains("myCenter.view")) {
				SettingActivity.startActivity(contexts);
			} else {
				ISFirstWebviewActivity.startActvityWithViewName(contexts, params0, params1, "1");
			}
		}
	}

	/**
	 * 进入ISwebview
	 *
	 * @param str
	 */
	@JavascriptInterface
	public void gotoMyIS(String str) {
		final String ViweName = str;
		if (ViweName != null && !ViweName.equals("")) {
			if (ViweName.equals("MonitorViewController")) {
				if (schoolID != null && schoolID.indexOf("edu") > -1) {
					Intent intent = new Intent(contexts, MonitorSchoolListActivity.class);
					intent.putExtra("schoolID", schoolID);
					intent.putExtra("userID", userID);
					contexts.startActivity(intent);
				} else {
					MonitorListLibActivity.startActivity(contexts);
				}
			} else if (ViweName.equals("ClassManagerController")) {
				ClassDataActivity.startActivity(contexts, contexts.getString(R.string.myis_stuquery));
			} else if (ViweName.equals("ClassOperationViewController")) {
				ClassOperationActivity.startActivity(contexts, contexts.getString(R.string.myis_conduction));
			} else if (ViweName.equals("ISFirstWebViewController")) {
				Intent webviewIntent = new Intent(contexts, ISFirstWebviewActivity.class);
				webviewIntent.putExtra("viewname", contexts.getString(R.string.myis_viewname_rayfiletest));
				contexts.startActivity(webviewIntent);
			} else if (ViweName.equals("infoquery.view")) {
				SwitchActivity.startActivity(contexts);
			} else if (ViweName.equals("yxpQrCode")) {
				boolean flag = isHaveCameraPermission(contexts);
				if (flag) {
					Intent swipIntent = new Intent(contexts, ScanCaptureAct.class);
					contexts.startActivity(swipIntent);
				} else {
					Toast.makeText(contexts, R.string.permission_no_camera, Toast.LENGTH_SHORT).show();
				}
			} else if (ViweName.equals("CollectFingerController")) {
				BTActivity.startActivity(contexts);
			} else if (ViweName.equals("dxOA")) {// 调起OA应用
				Boolean hasAppFlag = FindPackage.findByPackageName(contexts,
						contexts.getString(R.string.dxoa_package));
				if (hasAppFlag) {
					FindPackage.startApp(contexts, contexts.getString(R.string.dxoa_package),
							contexts.getString(R.string.dxoa_openerror));
				} else {
					FindPackage.showDownloadAppAlert(contexts, contexts.getString(R.string.dxoa_title),
							contexts.getString(R.string.dxoa_message),
							"http://203.0.113.10:8888/Update/Update_New/WebOA_1.APK");
				}
			} else if (ViweName.equals("messagenew.view")) {
				// 此入口不处理消息中心
				return;
			} else if (ViweName.contains("message/messageListAll.view")) {
				QuanActivity.startActivity(contexts, false);
			} else if (ViweName.contains("myCenter.view")) {
				SettingActivity.startActivity(contexts);
			} else {
				ISFirstWebviewActivity.startActvityWithViewName(contexts, ViweName, "", "1");
			}
		}
	}

	//APP 判断是否开启摄像头权限
	private boolean isHaveCameraPermission(Context context) {
		// Asks the package manager whether this app's package holds android.permission.CAMERA.
		PackageManager pm = context.getPackageManager();
		return PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", context.getPackageName());
	}

	/**
	 * 进入ISwebview (横屏跳转)
	 */
	@JavascriptInterface
	public void gotoMyISLandscape(String params0, String params1, String direction) {
		// The direction string is passed where the other entry points pass "1".
		ISFirstWebviewActivity.startActvityWithViewName(contexts, params0, params1, direction);
	}

	/**
	 * 扫描二维码
	 */
	@JavascriptInterface
	public void skip(String result) {
		String url = result;
		if (url != null && !url.equals("")) {
			Intent intent = new Intent(contexts, ZbarWebview.class);
			intent.putExtra("zbar_url", url);
			contexts.startActivity(intent);
		}
	}

	/**
	 * 打卡考勤
	 */
	@JavascriptInterface
	public void dakakaoqin(String studentNum, String courseNum) {
		// Merges device info into the persistent phoneInfo map, then replaces setid and id with
		// this call's values.
		phoneInfo.putAll(getPhonInfo());
		phoneInfo.put("setid", studentNum);
		phoneInfo.put("id", courseNum);
		String url = new StringBuilder().append(schoolIP).append(contexts.getString(R.string.myis_kaoqin)).toString();
		// 创建HttpPost对象
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("sl_id", "" + app.getLoginInfo().getSchoolID()));
		params.add(new BasicNameValuePair("userid", "" + app.getLoginInfo().getUserID()));
		params.add(new BasicNameValuePair("setid", phoneInfo.get("setid")));
		params.add(new BasicNameValuePair("ip", phoneInfo.get("ip")));
		params.add(new BasicNameValuePair("mac", phoneInfo.get("mac")));
		params.add(new BasicNameValuePair("id", phoneInfo.get("id")));
		// 给httpPost对象设置参数
		try {
			// If UTF-8 encoding were unsupported the entity stays unset and the POST is still sent
			// without a body.
			HttpEntity entity = new UrlEncodedFormEntity(params, "Utf-8");
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The POST runs synchronously on the calling bridge thread, so this method returns
			// only after the server answers or the request fails.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only status 200 is handled: the describe field is toasted and the page reloads on
			// its UI thread; other statuses end silently.
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				String element = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");//获取返回结果
				JSONObject jsonObject = new JSONObject(element);//解析返回的json，提示describe字段
				Toast.makeText(contexts, jsonObject.getString("describe"), Toast.LENGTH_SHORT).show();
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.reload();
					}
				});
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} finally {
			// Shuts down the client's connection manager on every path, including exceptions.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 跳转到环信单聊
	 */
	@JavascriptInterface
	public void gotoHxSingleChat(String ChatToUserID, String ChatToUserNick, String ChatToUserImg) {
		// Opens single chat (chatType 1) with the target's id, nickname and image plus this user's
		// chat id, picture and nickname from the constructor.
		Intent intent = new Intent(contexts,GroupChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", ChatToUserID);
		intent.putExtra("ChatToUserImage", ChatToUserImg);
		intent.putExtra("ChatToUserNick", ChatToUserNick);
		intent.putExtra("ChatUserId", huanxinID);
		intent.putExtra("ChatUserPic", huanxinImg);
		intent.putExtra("ChatUserNick", huanxinNick);
		contexts.startActivity(intent);
	}

	/**
	 * 拨打电话
	 */
	@JavascriptInterface
	public void dial(final String num2) {
		// Same flow as sendmsg but builds ACTION_CALL with a tel: URI, which places the call
		// directly and needs the CALL_PHONE permission.
		final String phonenumber = num2.replaceAll("\\s*", "");
		if (phonenumber != null) {
			if (phonenumber.contains(",")) {
				final String[] phoneArrays = phonenumber.split(",");
				AlertDialog.Builder alert = new AlertDialog.Builder(contexts);
				alert.setTitle(R.string.choose);
				final String[] phonestrArrays = new String[phoneArrays.length];
				for (int i = 0; i < phoneArrays.length; i++) {
					phonestrArrays[i] = contexts.getString(R.string.alert_dial) + phoneArrays[i];
				}
				alert.setItems(phonestrArrays, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String resultPhone = phoneArrays[which];
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + resultPhone));
						contexts.startActivity(intent);
					}
				});
				alert.create();
				alert.show();
			} else {
				if (isPhoneNumber(phonenumber)) {
					final String finalPhone = phonenumber;
					AlertDialog.Builder alert = new AlertDialog.Builder(contexts);
					alert.setMessage(contexts.getString(R.string.alert_dial) + phonenumber);
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
							contexts.startActivity(intent);
						}
					});
					alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.setCancelable(false);
					alert.create().show();

				} else {
					Toast.makeText(contexts, R.string.smsmsg3, Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(contexts, R.string.smsmsg3, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 判断电话号码
	 *
	 * @param phoneNumber
	 * @return
	 */
	private boolean isPhoneNumber(String phoneNumber) {
		boolean isValid = false;
		// Accepts exactly 11 digits starting with 1 whose second digit is 3 to 8, e.g.
		// "13800000000" passes, "12800000000" and "1380000000" fail.
		String expression = "^[1]([3-8]{1}[0-9]{1})[0-9]{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.find()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 返回上一个页面
	 */
	public void webviewback() {
		// Goes back in WebView history when possible; on the first page it finishes the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			contexts.finish();
		}
	}

	/* 清除操作 */
	public void clearData() {
		// Wipes all preferences, then writes back the VIP fields, customIP and the schooldbversion
		// saved by the constructor; callers must fill the VIP fields first.
		SPUtils.clear(contexts);
		SPUtils.put(contexts, "yesvip_userid", vip_userid);
		SPUtils.put(contexts, "yesvip_schoolid", vip_schoolid);
		SPUtils.put(contexts, "yesvip_payname", vip_paynames);
		SPUtils.put(contexts, "yesvip_paytype", vip_paytypes);
		SPUtils.put(contexts, "customIP", customIP);
		SPUtils.put(contexts, "schooldbversion", schooldbversion);
	}

	public void get_isvip() {
		// A LinkedHashMap keeps in0 then in1 in insertion order for the SOAP parameters.
		HashMap<String, String> proname_value = new LinkedHashMap<String, String>();
		proname_value.put("in0", schoolID);// 学校ID
		proname_value.put("in1", userID);// 用户ID
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, isVipParent, proname_value, new WebServiceUtil.WebServiceCallBack() {
			@SuppressLint("ShowToast")
			@Override
			public void callBack(SoapObject result) {
				// A null or empty result shows the pay-failure toast.
				if (result != null && !result.toString().equals("")) {
					// 是否已是会员
					if (result.getProperty("out").toString().equals(isvip_nogg)) {
						AlertUtil.showConfirmAlert(contexts, R.string.alert, R.string.yes_vipuser,
								R.string.my_booth_yes);
						Log.e("ali_VIP", "您已经开通了IS会员,无需再次开通!");
					} else {
						vip_userid = SPUtils.get(contexts, "yesvip_userid", "").toString();
						vip_schoolid = SPUtils.get(contexts, "yesvip_schoolid", "").toString();
						vip_paynames = SPUtils.get(contexts, "yesvip_payname", "").toString();
						vip_paytypes = SPUtils.get(contexts, "yesvip_paytype", "").toString();
						// The pay list page opens unless stored VIP data matches this user and
						// school and has a non-empty payname and paytype; in that case a pay-money
						// alert is shown instead.
						if (vip_userid == null || !vip_userid.equals(userID) || vip_schoolid == null
								|| !vip_schoolid.equals(schoolID) || vip_paynames == null
								|| vip_paynames.equals("") || vip_paytypes == null || vip_paytypes.equals("")) {
							// The server's out value is passed to the page as payflag.
							ISFirstWebviewActivity.startActvityWithViewName(contexts, "getPaylistByParentpos.view",
									"payflag=" + result.getProperty("out").toString(), "");
						} else {
							AlertUtil.showConfirmAlert(contexts, R.string.alert, R.string.pay_money,
									R.string.my_booth_yes);
						}
					}
				} else {
					Toast.makeText(contexts, R.string.pay_false, 1).show();
				}
			}
		});
	}

	/**
	 * 查看大图片
	 *
	 * @param wwwRoot
	 */

	@JavascriptInterface
	public void showBigImage(String wwwRoot) {
		// Opens the viewer with a single image at index 0.
		ArrayList<String> paths = new ArrayList<>();
		paths.add(wwwRoot);
		BigPhotoViewActivity.startActivity(contexts, paths, 0);
	}

	@JavascriptInterface
	public void showBigImageNew(String position, String wwwRoot) {
		ArrayList<String> pathList = new ArrayList<String>();
		if (wwwRoot != null) {
			// Paths are split on ";", e.g. "a.jpg;b.jpg" with position "1" starts the viewer on
			// b.jpg; a null wwwRoot gives an empty list.
			String[] pathArray = wwwRoot.split(";");
			for (String string : pathArray) {
				pathList.add(string);
			}
		}
		int index = 0;
		// A position with non-digit characters, including a minus sign, falls back to index 0.
		if (position != null && TextUtils.isDigitsOnly(position)) {
			index = Integer.parseInt(position);
		}
		BigPhotoViewActivity.startActivity(contexts, pathList, index);
	}

	@JavascriptInterface
	public void wxAuth(String params) {
		Platform weixinPlat = ShareSDK.getPlatform(contexts, Wechat.NAME);
		// If a WeChat authorization is already valid, the stored unionid is bound at once without
		// showing the auth UI.
		if (weixinPlat.isAuthValid()) {
			String unionID = weixinPlat.getDb().get("unionid");
			Log.e("guggle", "unionID是--" + unionID);
			bindingUnionID(unionID);
			return;
		}
		weixinPlat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				throwable.printStackTrace();
				Log.e("guggle", "授权登录失败!!!");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// 获取用户信息完成
				if (action == 8) {
					String unionID = platform.getDb().get("unionid");
					bindingUnionID(unionID);
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.e("guggle", "授权登录取消!!!");
			}
		});
		weixinPlat.SSOSetting(false);
		// Requesting user info with a null account triggers authorization, whose result arrives in
		// the listener above.
		weixinPlat.showUser(null);
	}

	@JavascriptInterface
	public void shareISLearn(String share_icon, String share_name, String share_detail) {
		ShareSDK.initSDK(contexts);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The detail text is used for both title and text, share_name is the link, and the share
		// goes silently straight to WeChat Moments.
		oks.setTitle(share_detail);
		oks.setText(share_detail);
		// Falls back to the app share icon when no icon URL is given.
		if (share_icon != null && !share_icon.equals("")) {
			oks.setImageUrl(share_icon);
		} else {
			oks.setImageUrl(contexts.getString(R.string.share_icon));
		}
		oks.setUrl(share_name);
		oks.setPlatform(WechatMoments.NAME);
		oks.setSilent(true);
		// 启动分享GUI
		oks.show(contexts);
	}

	@JavascriptInterface
	public void goToIslearnPay(String paytype, String payname, String uuid, String price, String islearnId) {
		try {
			// Both values arrive URL-encoded; only one decoded pay type value starts PayManager
			// index 0, and any other type does nothing.
			String mPayType = URLDecoder.decode(paytype, "UTF-8");
			String mPayName = URLDecoder.decode(payname, "UTF-8");
			if (mPayType.equals("支付宝")) {
				// The order owner is sent as userID and schoolID joined by "@".
				PayManager.getInstance(0).pay(contexts, mPayName, userID + "@" + schoolID, uuid, price, islearnId);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信登录绑定
	 */
	private void bindingUnionID(String unionid) {
		// The dialog is local and dismissed in both callbacks, so it cannot be left open by
		// another flow.
		final ProgressDialog authProgressDialog = new ProgressDialog(contexts);
		authProgressDialog.setMessage(contexts.getString(R.string.islearn_toast_binding));
		authProgressDialog.show();

		HttpUtils httpUtils = new HttpUtils();
		String bindingUrl = new StringBuilder().append(ISConstant.HTML5_ISLEARN_PREFIX).append(contexts.getString(R.string.islearn_binding_unionid)).toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("unionid", unionid);
		params.addBodyParameter("schoolid", schoolID);
		params.addBodyParameter("userid", userID);
		httpUtils.send(HttpRequest.HttpMethod.POST, bindingUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				authProgressDialog.dismiss();
				Toast.makeText(contexts, R.string.islearn_toast_binding_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				authProgressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String resultFlag = object.getString("flag");
					// On success the page's wxAuth script function is called; a flag other than
					// "true" leaves the page unchanged without a toast.
					if (resultFlag != null && resultFlag.equals("true")) {
						webView.loadUrl("javascript:;wxAuth();");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					authProgressDialog.dismiss();
					Toast.makeText(contexts, R.string.islearn_toast_binding_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds a fresh map from TabActivity's static getters under keys mac, ip and wifiSSID for
	 * dakakaoqin to merge.
	 */
	private HashMap<String, String> getPhonInfo() {
		HashMap<String, String> phoneInfo = new HashMap<String, String>();
		String phoneOnly = TabActivity.getPhoneOnly();
		String wifiMAC = TabActivity.getWifiMAC();
		String wifiSSID = TabActivity.getWifiSSID();
		phoneInfo.put("mac", phoneOnly);
		phoneInfo.put("ip", wifiMAC);
		phoneInfo.put("wifiSSID", wifiSSID);
		return phoneInfo;
	}

	/**
	 * 环信登录
	 *
	 * @param huanxinID
	 * @param password
	 */
	private void loginHuanxin(String huanxinID, String password) {
		// Success hands off to the group request with the same progress dialog; on error code 200
		// the client logs out first, then the dialog is dismissed on the UI thread.
		EMClient.getInstance().login(huanxinID, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				progressDialog.dismiss();
				sendInitHuanxinGroupRequest();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, String message) {
				if (code == 200) {
					EMClient.getInstance().logout(true);
				}
				contexts.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});

			}
		});
	}

	/**
	 * 进入班级群组
	 */
	private void sendInitHuanxinGroupRequest() {
		HttpUtils httpUtils = new HttpUtils();
		// Group init posts school, user, app key and chat nickname; success opens the chatroom
		// with chat identity taken fresh from the login info.
		final String URL = new StringBuilder().append(ISConstant.HTML5_PREFIX).append("/data/phone/chat/inintchatroom.json").toString();

		RequestParams reqParam = new RequestParams();
		reqParam.addBodyParameter("slid", schoolID);
		reqParam.addBodyParameter("userid", userID);
		reqParam.addBodyParameter("appkey", "YOUR_EASEMOB_APPKEY");
		reqParam.addBodyParameter("nickname", huanxinNick);

		httpUtils.send(HttpRequest.HttpMethod.POST, URL, reqParam, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("guggle", "用户是----" + responseInfo.result);
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(responseInfo.result);
					// Every outcome dismisses the shared progress dialog: a false success flag, a
					// network failure or a JSON error also shows the chat-failure toast.
					if (resultJson.getBoolean("success")) {
						progressDialog.dismiss();
						// 跳转到班级群组
						Intent huanxinIntent = new Intent(contexts, FrequencyChatroomActivity.class);
						ISApplication app = (ISApplication) contexts.getApplication();
						huanxinIntent.putExtra("huanxinID", app.getLoginInfo().getHuanxinID());
						huanxinIntent.putExtra("huanxinImage", app.getLoginInfo().getUserImage());
						huanxinIntent.putExtra("huanxinName", app.getLoginInfo().getHuanxinName());
						contexts.startActivity(huanxinIntent);
					} else {
						Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 进入环信，初始化用户
	 */
	private void sendInitHuanxinUserRequest() {
		HttpUtils httpUtils = new HttpUtils();
		// User init posts school, user id, user name and app key to obtain chat credentials before
		// logging in.
		final String URL = new StringBuilder().append(ISConstant.HTML5_PREFIX).append("/data/phone/chat/init.json").toString();

		RequestParams reqParam = new RequestParams();
		reqParam.addBodyParameter("slid", schoolID);
		reqParam.addBodyParameter("username", userID);
		reqParam.addBodyParameter("nickname", userName);
		reqParam.addBodyParameter("appkey", "YOUR_EASEMOB_APPKEY");

		httpUtils.send(HttpRequest.HttpMethod.POST, URL, reqParam, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("guggle", "用户是----" + responseInfo.result);
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(responseInfo.result);
					if (resultJson.getBoolean("success")) {
						String resultMessage = resultJson.getString("message");
						// The message must hold "id@ispt@password", e.g. "abc@ispt@pw" gives chat
						// id "abc" and password "pw"; any other shape shows the failure toast.
						if (resultMessage != null && resultMessage.contains("@ispt@")) {
							String[] resultStrList = resultMessage.split("@ispt@");
							if (resultStrList != null && resultStrList.length >= 2) {
								// 执行登录
								ISApplication app = (ISApplication) contexts.getApplication();
								// Stores the returned chat id in the login info before login so
								// the later group request reads the updated value.
								app.getLoginInfo().setHuanxinID(resultStrList[0]);
								loginHuanxin(resultStrList[0], resultStrList[1]);
							} else {
								Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
							}
						} else {
							Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						}
					} else {
						Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(contexts, contexts.getString(R.string.chat_register_fail), Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		});
	}

}
