/*
 * Checks the app's web screens as the pages that drive them see them. It covers the URL each
 * screen loads for a viewname, address or extra, and the title-bar buttons a page can turn on. It
 * also covers the file chooser sheet, the pay result broadcast, full-screen video, and the rows of
 * the class and homework screens. Most tests start from the home page's bridge of teacher 1234 and
 * take the started screen with next(tabs, ...). Others start ISFirstWebviewActivity through its
 * static start methods from a bare Activity and build it with page(). URLs are compared whole
 * against IP and USER, so any change in their fields or order fails.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.WebTestBase;
import com.example.xinfengis.utils.thirdparty.zbar.lib.ZbarWebview;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends WebTestBase {

	/**
	 * Base address every page URL of school 1001 is expected to start with.
	 */
	private static final String IP = "http://app.eduplatform.example:8084/isschool";
	/**
	 * Query every page URL is expected to carry after its path. It holds school and user ids, the
	 * MD5 of the password 123456, and then fixed sys, version and appname fields.
	 */
	private static final String USER = "sl_id=1001&userid=1234&t=" + MDCodingUtil.md5Coding("123456") + "&sys=android&version=1.0&appname=android_xf";

	/**
	 * Set by home(), and used by next() to find the screen the tabs started.
	 */
	private TabActivity tabs;

	/** The home page's bridge of teacher 1234, the caller of most web screens. */
	private WebviewInterfaceUtil home() throws Exception {
		// Login is saved before startTabs, so the tabs load for this user.
		login("1001", "1234");
		tabs = startTabs();
		return bridge((WebView) tabs.getFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.home_webview));
	}

	/**
	 * Casts without a check; the id passed must be a WebView in that screen.
	 */
	private static WebView web(Activity screen, int id) {
		return (WebView) screen.findViewById(id);
	}

	/**
	 * Builds the screen from a started intent and runs its queued work, so the URL is loaded
	 * before it is read.
	 */
	private static ISFirstWebviewActivity page(Intent intent) throws Exception {
		ISFirstWebviewActivity page = Robolectric.buildActivity(ISFirstWebviewActivity.class, intent).setup().get();
		settle();
		return page;
	}

	/** A page by viewname: edit button, the menu the page sends with getOptBtn, delete on a mail, back. */
	@Test
	public void viewnamePageWithMenuEditDeleteAndBack() throws Exception {
		// editbtn=1 is added to the URL as an extra field and also turns the edit button on.
		home().gotoMyISWithTwoParams("news.view", "editbtn=1");
		ISFirstWebviewActivity page = next(tabs, ISFirstWebviewActivity.class);
		WebView web = web(page, R.id.is_webview);
		// With no type given, the URL ends in an empty type= field.
		String pageUrl = IP + "/phone/news.view?" + USER + "&editbtn=1&type=";
		assertEquals(pageUrl, url(web));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

		View edit = page.findViewById(R.id.editBtn);
		assertEquals(View.VISIBLE, edit.getVisibility());
		tap(edit);
		// Edit reloads the same URL with edit=yes appended.
		assertEquals(pageUrl + "&edit=yes", url(web));
		// The option button stays invisible until the page sends its menu.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.optionBtn).getVisibility());

		((ISFirstWebviewActivity.WebAppInterface) bridge(web)).getOptBtn("全部,0,通知,1,公告,2");
		// Queued work is run before the option button is checked.
		settle();
		View option = page.findViewById(R.id.optionBtn);
		assertEquals(View.VISIBLE, option.getVisibility());
		tap(option);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView();
		// Three name,value pairs give three menu rows.
		assertEquals(3, items.getAdapter().getCount());
		shadowOf(items).performItemClick(2);
		// The chosen row reloads the page through a javascript: location replace, with a type
		// value after type=. The menu then closes.
		assertEquals("javascript:;window.location.replace('" + pageUrl + "1');", url(web));
		assertFalse(menu.isShowing());

		// The page finishing, followed by a mail detail request starting, is what brings up the
		// delete button.
		shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl + "1");
		shadowOf(web).getWebViewClient().onPageStarted(web, IP + "/data/phone/email/detaillist.json?id=7", null);
		View delete = page.findViewById(R.id.deleteBtn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		tap(delete);
		// Deleting is left to the page, which is asked to run its showDel().
		assertEquals("javascript:showDel()", url(web));

		ShadowWebView shadow = shadowOf(web);
		// While the web view has history, back goes back one page and leaves the screen open.
		// Without history, back closes the screen.
		shadow.setCanGoBack(true);
		tap(page.findViewById(R.id.titleBack));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadow.setCanGoBack(false);
		tap(page.findViewById(R.id.titleBack));
		assertTrue(page.isFinishing());
	}

	/** The page's menu has the logged-in school's colour (a school other than the default colour's). */
	@Test
	public void optionMenuHasTheSchoolsColour() throws Exception {
		login("1002", "1234");
		// A bare activity acts as the caller, so the intent sent by the static start method can be
		// read from it.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		ISFirstWebviewActivity.startActvityWithViewName(app, "news.view", "", "");
		ISFirstWebviewActivity page = page(started(app));
		((ISFirstWebviewActivity.WebAppInterface) bridge(web(page, R.id.is_webview))).getOptBtn("全部,0,通知,1");
		settle();
		tap(page.findViewById(R.id.optionBtn));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The menu background must be this fixed colour for school 1002, not the default colour.
		assertEquals(0xFF2E7D32, ((ColorDrawable) menu.getBackground()).getColor());
	}

	/** The page's menu sent with no list, then with a name lacking its value: nothing fails, the whole pairs are shown. */
	@Test
	public void optionMenuWithoutListOrWithAnOddField() throws Exception {
		login("1001", "1234");
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		ISFirstWebviewActivity.startActvityWithViewName(app, "news.view", "", "");
		ISFirstWebviewActivity page = page(started(app));
		ISFirstWebviewActivity.WebAppInterface bridge = (ISFirstWebviewActivity.WebAppInterface) bridge(web(page, R.id.is_webview));
		// A null menu must be accepted without error; the menu shown comes from the next call.
		bridge.getOptBtn(null);
		bridge.getOptBtn("全部,0,通知");
		settle();
		tap(page.findViewById(R.id.optionBtn));
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Three fields make one whole pair; the lone third name is dropped, leaving one row.
		assertEquals(1, items.getAdapter().getCount());
	}

	/** The viewnames and extras the screen treats apart. */
	@Test
	public void specialViewnamesAndUrlKinds() throws Exception {
		login("1001", "1234");
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// curriculum.view with "0" as the last argument loads teachercurriculum.view instead.
		ISFirstWebviewActivity.startActvityWithViewName(app, "curriculum.view", "", "0");
		ISFirstWebviewActivity page = page(started(app));
		// The empty extra leaves two ampersands between the user query and type=.
		assertEquals(IP + "/phone/teachercurriculum.view?" + USER + "&&type=", url(web(page, R.id.is_webview)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		// Calling setOrientation("0") on a page that is already landscape keeps it landscape.
		page.setOrientation("0"); // as when the page, already turned, is created again
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

		ISFirstWebviewActivity.startActvityWithViewName(app, "booth.view", "", "");
		// booth.view loads add.view and gets rffid=phone after the type field.
		assertEquals(IP + "/phone/add.view?" + USER + "&&type=&rffid=phone", url(web(page(started(app)), R.id.is_webview)));
		ISFirstWebviewActivity.startActvityWithViewName(app, "classlog2.view", "", "");
		// classlog2.view loads classlog.view with type=2 instead of an empty type.
		assertEquals(IP + "/phone/classlog.view?" + USER + "&type=2", url(web(page(started(app)), R.id.is_webview)));
		ISFirstWebviewActivity.startActvityWithViewName(app, "islearn.view", "", "");
		// islearn.view hides the screen's own title bar.
		assertEquals(View.GONE, page(started(app)).findViewById(R.id.web_title_layout).getVisibility());

		ISFirstWebviewActivity.startActvityWithViewName(app, "pageonline.view", "a=1", "");
		page = page(started(app));
		// pageonline.view is not shown in the app. The screen closes and hands the built URL,
		// extra included, to a VIEW intent.
		assertTrue(page.isFinishing());
		Intent browser = started(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(IP + "/phone/pageonline.view?" + USER + "&a=1&type=", browser.getDataString());

		ISFirstWebviewActivity.startActivityWithUrl(app, "http://www.portal.example/x.view?k=v", "p=1");
		// An address that already has a query gets the user query joined with &, then the extra
		// and the type field.
		assertEquals("http://www.portal.example/x.view?k=v&" + USER + "&p=1&type=", url(web(page(started(app)), R.id.is_webview)));
		ISFirstWebviewActivity.startActvityWithParurl(app, "/phone/y.view", "");
		// A path given alone is joined to the school's base address.
		assertEquals(IP + "/phone/y.view?" + USER + "&&type=", url(web(page(started(app)), R.id.is_webview)));
	}

	/** A file input: the camera / gallery sheet; a picked photo goes back to the page, cancel closes the sheet. */
	@Test
	public void fileChooserSheetHandsThePickedPhotoToThePage() throws Exception {
		home().gotoMyIS("uploadhomework.view");
		ISFirstWebviewActivity page = next(tabs, ISFirstWebviewActivity.class);
		WebChromeClient chrome = shadowOf(web(page, R.id.is_webview)).getWebChromeClient();
		// Starts as Uri.EMPTY, not null, so a null later proves the callback was really answered.
		final Uri[] chosen = {Uri.EMPTY};
		ValueCallback<Uri> input = new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		};
		// The three-argument openFileChooser is not part of the public WebChromeClient API, so it
		// is called by reflection on the screen's own client.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class).invoke(chrome, input, "image/*", "");
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		tap(sheet.getContentView().findViewById(R.id.btn_pick_photo));
		// Picking from the gallery closes the sheet and starts an ACTION_PICK for a result.
		assertFalse(sheet.isShowing());
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A real 40 by 30 PNG is written so the screen has a readable image file to work from.
		File photo = new File(page.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertNotNull(chosen[0]);
		assertEquals("file", chosen[0].getScheme());
		// Only a non-empty file behind a file URI is required, not the same path as the picked
		// photo.
		assertTrue(new File(chosen[0].getPath()).length() > 0);

		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class).invoke(chrome, input, "image/*", "");
		sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(sheet.getContentView().findViewById(R.id.btn_cancel));
		assertFalse(sheet.isShowing());
		// the page's file input is answered (nothing chosen), so it works again
		assertNull(chosen[0]);
		// The field is static, so all instances of the screen share it.
		assertNull(ISFirstWebviewActivity.mUploadMessage);
	}

	/** The pay result the pay screen broadcasts: paid → the server is told and the page shown the course. */
	@Test
	public void payResultReceiverReportsAPaidCourse() throws Exception {
		home().gotoMyIS("islearn.view");
		ISFirstWebviewActivity page = next(tabs, ISFirstWebviewActivity.class);
		// A status of 8000 is answered only with a toast, and nothing is sent to the server.
		page.sendBroadcast(new Intent("com.is.pay").putExtra("aliresult", "resultStatus={8000};memo={};result={}"));
		settle();
		assertEquals("支付结果确认中", toast());
		assertNull(server.lastCall("/islearn/data/zhifupay.json"));

		page.sendBroadcast(new Intent("com.is.pay").putExtra("aliresult", "resultStatus={9000};memo={};result={ok}")
				.putExtra("payid", "c1").putExtra("payuserid", "1234@1001").putExtra("price", "9.90")
				.putExtra("paytype", "支付宝").putExtra("tradeno", "T100"));
		// The confirmation is awaited rather than expected at once. The extras map to the request:
		// payid to la_uuid, payuserid to u_uuid and tradeno to lo_num.
		waitFor(() -> server.lastCall("/islearn/data/zhifupay.json") != null);
		assertEquals("c1", server.lastCall("/islearn/data/zhifupay.json").param("la_uuid"));
		assertEquals("1234@1001", server.lastCall("/islearn/data/zhifupay.json").param("u_uuid"));
		assertEquals("T100", server.lastCall("/islearn/data/zhifupay.json").param("lo_num"));
	}

	/** changePage opens the plain web screen; its full-screen video takes the layout and gives it back. */
	@Test
	public void changePageOpensThePlainScreenWithFullScreenVideo() throws Exception {
		home().changePage("/phone/notice.view?id=3");
		ISNormalWebviewActivity normal = next(tabs, ISNormalWebviewActivity.class);
		WebView web = web(normal, R.id.is_webview);
		// Unlike the other screens, this address is the base plus the given path, with no user
		// query added.
		assertEquals(IP + "/phone/notice.view?id=3", url(web));

		ViewGroup layouts = (ViewGroup) normal.findViewById(R.id.layouts);
		View video = new View(normal);
		final boolean[] hidden = {false};
		// Showing the custom view puts the video into layouts in place of the web view and turns
		// the screen landscape.
		shadowOf(web).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertEquals(layouts, video.getParent());
		assertNull(web.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, normal.getRequestedOrientation());
		// The first back only leaves full screen: the callback runs, the web view returns to
		// layouts and the video is removed. The second back closes the screen.
		tap(normal.findViewById(R.id.titleBack));
		assertTrue(hidden[0]);
		assertEquals(layouts, web.getParent());
		assertNull(video.getParent());
		assertFalse(normal.isFinishing());
		tap(normal.findViewById(R.id.titleBack));
		assertTrue(normal.isFinishing());
	}

	/** Class data, class operation, homework and scan-result screens: their rows open the right pages. */
	@Test
	public void rowsOpenTheirPages() throws Exception {
		WebviewInterfaceUtil bridge = home();
		bridge.gotoMyIS("ClassManagerController");
		ClassDataActivity data = next(tabs, ClassDataActivity.class);
		assertEquals("班级资料", text(data, R.id.title));
		// rows and views are paired by index, so both arrays must keep the same length and order.
		int[] rows = {R.id.setting_classestimate, R.id.setting_classnote, R.id.setting_growthrecord, R.id.setting_scorequery,
				R.id.setting_attendance, R.id.setting_notebook, R.id.homeworkquery};
		String[] views = {"classestimate.view", "classnote.view", "growthrecord.view", "scorequery.view",
				"attendance.view", "notebook.view", "homeworkquery.view"};
		for (int i = 0; i < rows.length; i++) {
			tap(data.findViewById(rows[i]));
			// Each row starts the web screen with its viewname, read from the intent just started.
			assertEquals(views[i], started(data).getStringExtra("viewname"));
		}

		bridge.gotoMyIS("ClassOperationViewController");
		ClassOperationActivity operation = next(tabs, ClassOperationActivity.class);
		assertEquals("班级操作", text(operation, R.id.title));
		tap(operation.findViewById(R.id.setting_booth));
		// The booth row opens add.view with rffid=phone, as booth.view does.
		assertEquals(IP + "/phone/add.view?" + USER + "&type=&rffid=phone", url(web(page(started(operation)), R.id.is_webview)));
		tap(operation.findViewById(R.id.setting_teamviewer));
		// Without the package_te app installed, its row offers the download instead.
		assertEquals("没有安装TeamViewer，是否下载？", shadowOf(dialog()).getMessage().toString());

		// The extra classid=3 is carried into the URLs of the homework pages.
		bridge.gotoHomeworkViewController("classid=3");
		HomeworkActivity homework = next(tabs, HomeworkActivity.class);
		tap(homework.findViewById(R.id.now));
		ISFirstWebviewActivity now = page(started(homework));
		assertEquals(IP + "/phone/homeworknow.view?" + USER + "&classid=3&type=", url(web(now, R.id.is_webview)));
		// The current homework page is turned to landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, now.getRequestedOrientation());
		tap(homework.findViewById(R.id.before));
		assertEquals("homeworkbefore.view", started(homework).getStringExtra("viewname"));

		// skip opens an outside address in the scan result screen, loaded exactly as given.
		bridge.skip("http://www.portal.example/scan/result.view?code=42");
		ZbarWebview scan = next(tabs, ZbarWebview.class);
		assertEquals("http://www.portal.example/scan/result.view?code=42", url(web(scan, R.id.fg_psd_web)));
		assertNull(bridge(web(scan, R.id.fg_psd_web))); // an outside page gets no bridge
		tap(scan.findViewById(R.id.titleBack));
		// Back from the scan screen starts the tabs screen rather than only closing.
		assertEquals(TabActivity.class.getName(), started(scan).getComponent().getClassName());
	}
}
