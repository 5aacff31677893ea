/*
 * Turns touches on a drawn virtual mouse into listener calls. onTouchEvent picks the area under
 * the finger on down with areaAt and keeps it in area for the whole gesture, then routes move and
 * up events by that area. Areas are measured in dp from the view's top-left corner. The gesture
 * state (area, the down and last raw positions, moved and the last centre tap time) lives in
 * fields between events, and toSmallMouse and toBigMouse switch which layout areaAt and onDraw
 * use.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The virtual mouse, a 156dp square whose top-left corner is the pointer tip. The big mouse has a
 * left and a right button on top, a drag area in the middle with a wheel strip on its right, and a
 * menu area at the bottom. The small mouse is a round button in the 61-95dp centre band.
 */
public class Mouse extends View {

	/**
	 * Callbacks for each gesture; the view handles no touches while no listener is set.
	 */
	public interface MouseListener {
		void OnScrollMove(MotionEvent event);

		void OnScrollUp();

		void OnLeftDown();

		void OnLeftUp();

		void OnRightDown();

		void OnRightUp();

		void OnMouseMove(float dx, float dy);

		void OnCenterDoubleCLick();

		void OnBottomClick();

		void OnSmallMouseClick();

		void OnSmallMouseMove(float dx, float dy);

		void toSide();

		void toCenter();
	}

	/**
	 * Values for area; AREA_NONE also means no gesture is in progress.
	 */
	private static final int AREA_NONE = 0;
	private static final int AREA_LEFT = 1;
	private static final int AREA_RIGHT = 2;
	private static final int AREA_CENTER = 3;
	private static final int AREA_SCROLL = 4;
	private static final int AREA_BOTTOM = 5;
	private static final int AREA_SMALL = 6;
	/**
	 * Longest gap between the up events of two centre taps that still counts as a double click.
	 */
	private static final long DOUBLE_TAP_MS = 300;

	private final float dp;
	/**
	 * Moving more than 8dp from the down point marks the gesture as a drag; at density 2 that is
	 * 16px.
	 */
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MouseListener listener;
	private boolean small;
	private int area = AREA_NONE;
	private float lastRawX;
	private float lastRawY;
	private float downRawX;
	private float downRawY;
	/**
	 * Set once the finger passes touchSlop, and stays set until the next down.
	 */
	private boolean moved;
	/**
	 * Event time of the last single centre tap. 0 means none is pending, so the first tap never
	 * counts as a double.
	 */
	private long lastCenterUp;

	public Mouse(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = context.getResources().getDisplayMetrics().density;
		touchSlop = (int) (8 * dp);
	}

	public void setMouseListener(MouseListener listener) {
		this.listener = listener;
	}

	public boolean isSmall() {
		return small;
	}

	public void toSmallMouse() {
		small = true;
		invalidate();
	}

	public void toBigMouse() {
		small = false;
		invalidate();
	}

	/**
	 * Maps view-local coordinates to an area. Example at density 2: a touch at (230, 130)px has y
	 * between 104 and 224 and x of at least 224, so it is the wheel strip.
	 */
	private int areaAt(float x, float y) {
		if (small) {
			return x >= 61 * dp && x <= 95 * dp && y >= 61 * dp && y <= 95 * dp ? AREA_SMALL : AREA_NONE;
		}
		if (y < 52 * dp) {
			return x < 78 * dp ? AREA_LEFT : AREA_RIGHT;
		}
		if (y < 112 * dp) {
			return x >= 112 * dp ? AREA_SCROLL : AREA_CENTER;
		}
		return AREA_BOTTOM;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the touch is not consumed and passes to the views underneath.
		if (listener == null) {
			return false;
		}
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				area = areaAt(event.getX(), event.getY());
				// Returning false on down for a point outside every area declines the whole
				// gesture, so for example touches around the small mouse reach the views below.
				if (area == AREA_NONE) {
					return false;
				}
				downRawX = lastRawX = rawX;
				downRawY = lastRawY = rawY;
				moved = false;
				if (area == AREA_LEFT) {
					listener.OnLeftDown();
				} else if (area == AREA_RIGHT) {
					listener.OnRightDown();
				} else if (area == AREA_SCROLL) {
					listener.OnScrollMove(event);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Slop is measured from the down point, not from the previous event.
				if (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop) {
					moved = true;
				}
				// Deltas are taken from the previous event, so movement made inside the slop is
				// dropped and only moves after moved is set reach the listener.
				float dx = rawX - lastRawX;
				float dy = rawY - lastRawY;
				lastRawX = rawX;
				lastRawY = rawY;
				if (area == AREA_SCROLL) {
					listener.OnScrollMove(event);
				} else if (area == AREA_CENTER && moved) {
					listener.OnMouseMove(dx, dy);
				} else if (area == AREA_SMALL && moved) {
					listener.OnSmallMouseMove(dx, dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel still sends the button-up and wheel-up calls, so every down is paired
				// with an up, but taps and clicks fire only on a real up.
				boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
				if (area == AREA_LEFT) {
					listener.OnLeftUp();
				} else if (area == AREA_RIGHT) {
					listener.OnRightUp();
				} else if (area == AREA_SCROLL) {
					listener.OnScrollUp();
				} else if (area == AREA_CENTER) {
					if (moved) {
						listener.toCenter();
					} else if (up) {
						// Example: centre taps ending at 1000ms and 1250ms are 250ms apart, within
						// 300, so the second is a double click. Resetting lastCenterUp to 0 stops
						// a third tap at 1400ms from counting as another double.
						if (event.getEventTime() - lastCenterUp <= DOUBLE_TAP_MS) {
							lastCenterUp = 0;
							listener.OnCenterDoubleCLick();
						} else {
							lastCenterUp = event.getEventTime();
						}
					}
				} else if (area == AREA_BOTTOM && !moved && up) {
					listener.OnBottomClick();
				} else if (area == AREA_SMALL) {
					if (moved) {
						listener.toSide();
					} else if (up) {
						listener.OnSmallMouseClick();
					}
				}
				// Ends the gesture, so move events that arrive without a new down match no area.
				area = AREA_NONE;
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(13 * dp);
		paint.setTextAlign(Paint.Align.CENTER);
		if (small) {
			paint.setColor(Color.argb(200, 255, 140, 0));
			canvas.drawCircle(78 * dp, 78 * dp, 17 * dp, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText("鼠标", 78 * dp, 83 * dp, paint);
			return;
		}
		paint.setColor(Color.argb(170, 60, 60, 60));
		// Each area is drawn 1dp short on the sides it shares, which leaves thin gaps between the
		// areas.
		canvas.drawRect(0, 0, 78 * dp - dp, 52 * dp - dp, paint);
		canvas.drawRect(78 * dp + dp, 0, 156 * dp, 52 * dp - dp, paint);
		paint.setColor(Color.argb(120, 60, 60, 60));
		canvas.drawRect(0, 52 * dp, 112 * dp - dp, 112 * dp - dp, paint);
		paint.setColor(Color.argb(170, 0, 110, 200));
		canvas.drawRect(112 * dp, 52 * dp, 156 * dp, 112 * dp - dp, paint);
		paint.setColor(Color.argb(170, 60, 60, 60));
		canvas.drawRect(0, 112 * dp, 156 * dp, 156 * dp, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText("左键", 39 * dp, 30 * dp, paint);
		canvas.drawText("右键", 117 * dp, 30 * dp, paint);
		canvas.drawText("拖动", 56 * dp, 86 * dp, paint);
		canvas.drawText("滚轮", 134 * dp, 86 * dp, paint);
		canvas.drawText("菜单", 78 * dp, 139 * dp, paint);
		// A yellow triangle at (0,0) marks the pointer tip.
		Path tip = new Path();
		tip.moveTo(0, 0);
		tip.lineTo(14 * dp, 5 * dp);
		tip.lineTo(5 * dp, 14 * dp);
		tip.close();
		paint.setColor(Color.YELLOW);
		canvas.drawPath(tip, paint);
	}
}
