package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;
import com.brivatia.sunlogincontroldemo.xmlview.OnPrepareViewDelegate;

/**
 * The "more" operations sheet: virtual mouse, switch user, rotation lock, show desktop, lock,
 * restart, shut down, gesture guide, cancel. The owner fills it in before each show.
 */
public class OperationXmlPopup extends XmlPopup {
	private OnPrepareViewDelegate prepareDelegate;

	public OperationXmlPopup(Activity activity) {
		super(activity, R.layout.operation, Gravity.BOTTOM, new int[] { R.id.remote_option_close_mouse,
				R.id.change_remote_conversation, R.id.remote_option_lockscreen, R.id.show_remote_desktop,
				R.id.lock_remote_desktop, R.id.restart_remote_host, R.id.close_remote_host,
				R.id.operation_gesture_guide, R.id.btn_cancel });
	}

	public void setOnPrepareViewDelegate(OnPrepareViewDelegate delegate) {
		prepareDelegate = delegate;
	}

	@Override
	public void show(View anchor) {
		if (prepareDelegate != null) {
			prepareDelegate.onPrepareView(this, rootView);
		}
		super.show(anchor);
	}
}
