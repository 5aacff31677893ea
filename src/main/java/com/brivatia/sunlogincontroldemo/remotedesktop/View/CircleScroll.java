package com.brivatia.sunlogincontroldemo.remotedesktop.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The wheel indicator drawn over the desktop while the mouse's wheel strip is dragged: a track
 * centred on the mouse and a knob that follows the finger.
 */
public class CircleScroll extends View {
	private final float dp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX;
	private float centerY;
	private float knobY;

	public CircleScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = context.getResources().getDisplayMetrics().density;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	/** Shows the indicator at centreX with the knob at the finger's height rawY. */
	public void moveScoller(float centreX, float rawY, MotionEvent event) {
		centerX = centreX;
		int[] location = new int[2];
		getLocationOnScreen(location);
		knobY = Math.max(centerY - 60 * dp, Math.min(centerY + 60 * dp, rawY - location[1]));
		setVisibility(View.VISIBLE);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * dp);
		paint.setColor(Color.argb(160, 255, 255, 255));
		canvas.drawCircle(centerX, centerY, 60 * dp, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(200, 0, 110, 200));
		canvas.drawCircle(centerX, knobY, 10 * dp, paint);
	}
}
