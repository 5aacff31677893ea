// Stand-in for the Sunlogin SDK's desktop view (com.brivatia.sunlogin.view.RemoteDesktopView).
// It draws the plugin's latest frame scaled into mDesktopRect, pans the rect, maps view points to
// desktop points, turns a tap into a left click and typed keys into key events for the plugin.
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class RemoteDesktopView extends View {

	public interface OnSingleTapListener {
		void onSingleTap(MotionEvent event);
	}

	/** Where the desktop is drawn, in view pixels. */
	public Rect mDesktopRect = new Rect();

	private RemoteDesktopJni desktopJni;
	private boolean androidMode;
	private boolean control;
	private boolean drawing;
	private boolean stopMoveDesktop = true;
	private int desktopWidth;
	private int desktopHeight;
	private int keyboardHeight;
	private int upKeyboardHeight;
	private int keyboardViewHeight;
	private OnSingleTapListener singleTapListener;
	private final GestureDetector gestureDetector;

	public RemoteDesktopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				float[] pt = { e.getX(), e.getY() };
				if (control && desktopJni != null && transformPointToDesktop(pt)) {
					desktopJni.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
					desktopJni.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
				}
				if (singleTapListener != null) {
					singleTapListener.onSingleTap(e);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mDesktopRect.offset(-(int) distanceX, -(int) distanceY);
				adjustView();
				return true;
			}
		});
	}

	public void setDesktopJni(RemoteDesktopJni jni) {
		desktopJni = jni;
		jni.setFrameCallback(new Runnable() {
			@Override
			public void run() {
				if (drawing) {
					invalidate();
				}
			}
		});
	}

	public void setAndroidMode(boolean androidMode) {
		this.androidMode = androidMode;
	}

	public void setControl(boolean control) {
		this.control = control;
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		singleTapListener = listener;
	}

	/** Fits a desktop of w x h pixels to the view's width, top-left aligned. */
	public void updateDesktopRect(int w, int h) {
		desktopWidth = w;
		desktopHeight = h;
		int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float scale = w > 0 ? viewWidth / (float) w : 1f;
		mDesktopRect.set(0, 0, (int) (w * scale), (int) (h * scale));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (desktopWidth > 0) {
			updateDesktopRect(desktopWidth, desktopHeight);
		}
	}

	public void startDraw() {
		drawing = true;
		invalidate();
	}

	public void stopDraw() {
		drawing = false;
	}

	/** View point to desktop point, in place; true if the point lies on the desktop. */
	public boolean transformPointToDesktop(float[] pt) {
		if (mDesktopRect.width() <= 0 || mDesktopRect.height() <= 0) {
			return false;
		}
		boolean inside = mDesktopRect.contains((int) pt[0], (int) pt[1]);
		pt[0] = (pt[0] - mDesktopRect.left) * desktopWidth / mDesktopRect.width();
		pt[1] = (pt[1] - mDesktopRect.top) * desktopHeight / mDesktopRect.height();
		return inside;
	}

	/** Pans the desktop by dx, dy unless panning is stopped. */
	public void moveDesktopView(int dx, int dy, int x, int y) {
		if (!stopMoveDesktop) {
			mDesktopRect.offset(dx, dy);
			adjustView();
		}
	}

	public void setStopMoveDesktop(boolean stop) {
		stopMoveDesktop = stop;
	}

	public void moveRectToBottomEdge() {
		mDesktopRect.offset(0, visibleHeight() - mDesktopRect.bottom);
		invalidate();
	}

	public void moveRectToRightEdge() {
		mDesktopRect.offset(getViewWidth() - mDesktopRect.right, 0);
		invalidate();
	}

	/** Keeps the desktop over the part of the view that keyboards leave free. */
	public void adjustView() {
		int dx = 0;
		int dy = 0;
		if (mDesktopRect.left > 0) {
			dx = -mDesktopRect.left;
		} else if (mDesktopRect.width() >= getViewWidth() && mDesktopRect.right < getViewWidth()) {
			dx = getViewWidth() - mDesktopRect.right;
		}
		if (mDesktopRect.top > 0) {
			dy = -mDesktopRect.top;
		} else if (mDesktopRect.height() >= visibleHeight() && mDesktopRect.bottom < visibleHeight()) {
			dy = visibleHeight() - mDesktopRect.bottom;
		}
		mDesktopRect.offset(dx, dy);
		invalidate();
	}

	public void setKeyboardHight(int height) {
		keyboardHeight = height;
	}

	public void setUpkeyboardHight(int height) {
		upKeyboardHeight = height;
	}

	public void setkeyboardViewHight(int height) {
		keyboardViewHeight = height;
	}

	private int getViewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int visibleHeight() {
		int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		return h - keyboardHeight - upKeyboardHeight - keyboardViewHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		Bitmap frame = desktopJni == null ? null : desktopJni.getFrame();
		if (drawing && frame != null) {
			canvas.drawBitmap(frame, null, mDesktopRect, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_NULL;
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				for (int i = 0; i < text.length(); i++) {
					sendKey(keyName(text.charAt(i)));
				}
				return true;
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				sendKey("BACK");
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String name = keyName(keyCode, event);
		if (name == null || desktopJni == null || !control) {
			return super.onKeyDown(keyCode, event);
		}
		desktopJni.SendKeyDown(name, 0);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		String name = keyName(keyCode, event);
		if (name == null || desktopJni == null || !control) {
			return super.onKeyUp(keyCode, event);
		}
		desktopJni.SendKeyUp(name, 0);
		return true;
	}

	private void sendKey(String name) {
		if (name != null && desktopJni != null && control) {
			desktopJni.SendKeyDown(name, 0);
			desktopJni.SendKeyUp(name, 0);
		}
	}

	private static String keyName(char c) {
		if (c == ' ') {
			return "SPACE";
		}
		if (c == '\n') {
			return "RETURN";
		}
		return Character.isLetterOrDigit(c) ? String.valueOf(c) : null;
	}

	private static String keyName(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DEL:
				return "BACK";
			case KeyEvent.KEYCODE_ENTER:
				return "RETURN";
			case KeyEvent.KEYCODE_SPACE:
				return "SPACE";
			case KeyEvent.KEYCODE_TAB:
				return "TAB";
			default:
				char c = (char) event.getUnicodeChar();
				return Character.isLetterOrDigit(c) ? String.valueOf(c) : null;
		}
	}
}
