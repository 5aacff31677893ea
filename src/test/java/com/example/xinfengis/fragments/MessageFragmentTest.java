/*
 * Drives the messages tab of the main screen in one test. It opens the tab, finds the fragment by
 * tag "3" and checks the URL it loads, which is built from the school and user IDs, an MD5 value
 * and fixed app parameters. Through the WebChromeClient the fragment installed, it feeds a page
 * title and a file-input request. Through the bridge registered as "isphone", it opens the recent
 * chats. The file request is answered through a popup sheet: picking from the gallery hands the
 * picture's URI to the page callback, and cancelling hands null. Last, the title's back button
 * must step back in the web view's history.
 */
package com.example.xinfengis.fragments;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.chat.ChatTestBase;
import com.example.xinfengis.activities.chat.FrequencyChatroomActivity;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest extends ChatTestBase {

	@Test
	public void messagesTabLoadsItsPageChoosesAFileAndGoesBack() throws Exception {
		signIn("1001", "1234");
		Activity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(R.id.tab_message).performClick();
		// The fragment may not exist right after the click, so the test waits until tag "3" can be
		// found.
		waitFor(() -> tab.getFragmentManager().findFragmentByTag("3") != null);
		MessageFragment fragment = (MessageFragment) tab.getFragmentManager().findFragmentByTag("3");
		WebView web = (WebView) fragment.getView().findViewById(R.id.message_news);
		ShadowWebView page = shadowOf(web);
		// Only the start of the URL is compared, so anything after appname is free. The actual URL
		// is the failure message; t is MDCodingUtil's MD5 of "123456".
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("http://app.eduplatform.example:8084/isschool/phone/message.view"
				+ "?sl_id=1001&userid=1234&t=" + MDCodingUtil.md5Coding("123456") + "&sys=android&appname=android_xf"));

		// the page's title shows; its "isphone" bridge opens the recent chats
		page.getWebChromeClient().onReceivedTitle(web, "消息中心");
		assertEquals("消息中心", ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString());
		// Cleared so that nextStarted returns the chat list the bridge starts, not an earlier
		// start.
		shadowOf(app).clearNextStartedActivities();
		((WebviewInterfaceUtil) page.getJavascriptInterface("isphone")).gotoMyISWithTwoParams("messagenew.view", "");
		assertEquals(FrequencyChatroomActivity.class.getName(), nextStarted().getComponent().getClassName());

		// a file input: the photo sheet, the gallery, the picked picture handed to the page
		final Uri[] chosen = new Uri[1];
		WebChromeClient chrome = page.getWebChromeClient();
		// Records what the page would receive; chosen[0] is shared by the pick and the cancel
		// checks.
		ValueCallback<Uri> input = new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		};
		// The three-argument openFileChooser is not declared by WebChromeClient, so it is looked
		// up on the installed client's own class. Invoking it plays the web view asking for a
		// file.
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		openFileChooser.invoke(chrome, input, "image/*", "");
		// The request first shows a popup sheet with pick and cancel buttons, not a picker.
		PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The gallery is started for a result from the tab activity, so its answer has to come
		// back through that activity.
		Intent gallery = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A real 40 by 30 PNG is written to app storage so the returned URI points to an existing
		// file.
		File picture = new File(app.getFilesDir(), "class.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivering RESULT_OK with the file URI is what makes the chooser call the page callback.
		shadowOf(tab).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(chosen[0]);
		assertTrue(new File(chosen[0].getPath()).exists());
		// 取消 answers the file input with nothing, so it works again
		openFileChooser.invoke(chrome, input, "image/*", "");
		// chosen[0] still held the picked URI, so null after cancel proves cancel called back
		// rather than leaving the request unanswered.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancel).performClick();
		assertNull(chosen[0]);

		// a page further in: the title's back button goes back in the page's history
		page.pushEntryToHistory(page.getLastLoadedUrl());
		// With two history entries the page is one step in, and one goBack call is the expected
		// effect of the button.
		page.pushEntryToHistory("http://app.eduplatform.example:8084/isschool/phone/smsdetail.view?id=3");
		fragment.getView().findViewById(R.id.titleBack).performClick();
		assertEquals(1, page.getGoBackInvocations());
	}
}
