/*
 * Shows one chat text message full screen, with emoji rendered by EaseSmileUtils. The text comes
 * from the "contentText" extra, or from saved state after recreation. A tap on the text closes the
 * screen at once. Touches on the surrounding ScrollView close it only when no move happened, so
 * scrolling a long message keeps it open.
 */
package com.example.xinfengis.activities.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * 查看文字消息详情的类
 */
public class HXBigTextActivity extends BaseActivitySimple{
	
	private String contentText;
	private TextView tv_chat_big;
	private ScrollView big_text_frame;
	/**
	 * Set by ACTION_MOVE and cleared by the next ACTION_UP.
	 */
	private boolean mScrolling = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_text);
		// 设置 状态栏和底部虚拟按键栏的颜色
		NaviBarUtil.initSystemBar(HXBigTextActivity.this);
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent != null) {
				contentText = intent.getStringExtra("contentText");
			}
		} else {
			contentText = savedInstanceState.getString("contentText");
		}
		
		tv_chat_big = (TextView) findViewById(R.id.tv_chat_big);
		Spannable span = EaseSmileUtils.getSmiledText(this, contentText);
		tv_chat_big.setText(span, TextView.BufferType.SPANNABLE);
		tv_chat_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrolling = false;
				finish();
			}
		});

		// Line count is known only after layout, hence the post. One line is centered; more lines
		// are left-aligned.
		tv_chat_big.post(new Runnable() {
			@Override
			public void run() {
				final int hight = tv_chat_big.getLineCount();
				if (hight <= 1) {
					tv_chat_big.setGravity(Gravity.CENTER);
				} else {
					tv_chat_big.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
		});

		big_text_frame = (ScrollView) findViewById(R.id.big_text_frame);
		big_text_frame.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滑动时不关闭，单击时关闭
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// An ACTION_UP after a move only resets the flag; one without a move closes
					// the screen. Returning false leaves the ScrollView's own scrolling intact.
					if (mScrolling) {
						mScrolling = false;
					} else {
						mScrolling = false;
						finish();
					}

					break;
				case MotionEvent.ACTION_MOVE:
					mScrolling = true;
					break;

				default:
					break;
				}
				return false;
			}
		});
		
		ActivityController.addActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that recreation restores the text without the intent.
		outState.putString("contentText", contentText);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityController.finishSingleActivity(this);
	}
}
