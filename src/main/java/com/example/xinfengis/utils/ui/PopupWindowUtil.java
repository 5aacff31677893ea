/*
 * Wraps a PopupWindow showing the getphoto layout, with all three buttons routed to one caller
 * listener. On dismiss it reads the shared static flag is_popu_show. If the flag is false, each
 * web screen's static file-chooser callback gets null and is cleared, so a page waiting for a file
 * gets an answer.
 */
package com.example.xinfengis.utils.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.fragments.MessageFragment;
import com.example.xinfengis.fragments.TutoringFragment;

/**
 * 底部弹出的选图菜单：拍照、从相册选择、取消（布局 getphoto），按钮点击交给调用者的监听器。
 * 包着一个 PopupWindow，只露出调用者用的 showAtLocation(View…) 和 dismiss。
 */
public class PopupWindowUtil {

	/**
	 * 调用者在弹出前置 false，选了拍照或相册后置 true；关闭时仍为 false（取消、点外面），等待中的网页文件选择收到 null。
	 */
	public static boolean is_popu_show = false;

	private final PopupWindow window;

	public PopupWindowUtil(Activity context, View.OnClickListener itemsOnClick) {
		window = new PopupWindow(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.getphoto, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		window.setContentView(menuView);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable with a background lets an outside touch or the back key
		// close it. The transparent drawable supplies that background invisibly.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!is_popu_show) {
					// Each callback is answered and then set to null, so a later dismiss does not
					// answer it again.
					ISFirstWebviewActivity.mUploadMessage = answerNothing(ISFirstWebviewActivity.mUploadMessage);
					MessageFragment.mUploadMessage = answerNothing(MessageFragment.mUploadMessage);
					TutoringFragment.mUploadMessage = answerNothing(TutoringFragment.mUploadMessage);
				}
			}
		});
	}

	/**
	 * Returns null so the caller clears its field in the same assignment.
	 */
	private static ValueCallback<Uri> answerNothing(ValueCallback<Uri> uploadMessage) {
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(null);
		}
		return null;
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
