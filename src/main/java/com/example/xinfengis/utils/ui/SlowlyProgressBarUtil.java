/*
 * Animates a ProgressBar from its current value to each new value, with only one ValueAnimator at
 * a time, and hides it once it reaches 100. setViewHeight sizes it, and destroy cancels any
 * running animation.
 */
package com.example.xinfengis.utils.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：进度平滑地走到新值，到 100 后隐藏。
 */
public class SlowlyProgressBarUtil {

	private ProgressBar progressBar;
	private int width;
	private ValueAnimator animator;

	public SlowlyProgressBarUtil(ProgressBar progressBar, int width) {
		this.progressBar = progressBar;
		this.width = width;
		progressBar.setMax(100);
	}

	/**
	 * 设置进度条高度（dp），宽度为构造时给的宽度（像素）。
	 */
	public SlowlyProgressBarUtil setViewHeight(int height) {
		ViewGroup.LayoutParams params = progressBar.getLayoutParams();
		// Converts dp to px with rounding: 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
		int px = (int) (height * progressBar.getResources().getDisplayMetrics().density + 0.5f);
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, px);
		} else {
			params.width = width;
			params.height = px;
		}
		progressBar.setLayoutParams(params);
		return this;
	}

	public void setProgress(int progress) {
		int from = progressBar.getProgress();
		// A lower target restarts from 0, so a new page reporting 10 after 100 animates from 0 to
		// 10.
		if (progress < from) {
			from = 0;
		}
		// Reaching 100 hid the bar, so any value below 100 shows it again.
		if (progress < 100) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// The old animation is cancelled so two animators do not both set the bar.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(from, progress);
		// The animation takes 200 ms to finish and 600 ms for any other step.
		animator.setDuration(progress >= 100 ? 200 : 600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				progressBar.setProgress(value);
				if (value >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		animator.start();
	}

	public void destroy() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
