/*
 * Shows a paged gesture guide in a centred popup whose only clickable view is the close button.
 * Each entry of PAGES becomes one TextView page. A row of dot images, one per page, is kept in
 * step with the pager by selectPointer.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The gesture guide: pages that explain the touch gestures, with one dot per page.
 */
public class MotionPopup extends XmlPopup {
	/**
	 * One string per page; the count also sets the number of dots and pages.
	 */
	private static final String[] PAGES = {
			"单击：鼠标左键单击\n拖动桌面：平移远程桌面",
			"虚拟鼠标：左右键按下即点击，拖动中间移动指针，右侧上下滑动为滚轮，底部打开快捷菜单",
			"双击鼠标中间缩小为小鼠标，单击小鼠标恢复" };

	private final LinearLayout pointers;

	public MotionPopup(Activity activity) {
		super(activity, R.layout.motionsetting, Gravity.CENTER, new int[] { R.id.btnClose });
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.vp_motionsettiong);
		pointers = (LinearLayout) rootView.findViewById(R.id.ll_pointers);
		// Dots are created in page order, so child i of pointers matches page i.
		for (int i = 0; i < PAGES.length; i++) {
			ImageView dot = new ImageView(activity);
			dot.setImageResource(R.drawable.desktop_motionpopup_pointer_unselected);
			dot.setPadding(6, 6, 6, 6);
			pointers.addView(dot);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built on demand and removed in destroyItem. The page view itself is
				// the key object, which isViewFromObject compares by identity.
				TextView page = new TextView(MotionPopup.this.activity);
				page.setText(PAGES[position]);
				page.setPadding(24, 24, 24, 24);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPointer(position);
			}
		});
		// The page-change listener fires only on a change, so the first dot has to be set here.
		selectPointer(0);
	}

	/**
	 * Marks the dot at position as selected and all the others as unselected; a position outside
	 * the range leaves every dot unselected.
	 */
	private void selectPointer(int position) {
		for (int i = 0; i < pointers.getChildCount(); i++) {
			((ImageView) pointers.getChildAt(i)).setImageResource(i == position
					? R.drawable.desktop_motionpopup_pointer_selected
					: R.drawable.desktop_motionpopup_pointer_unselected);
		}
	}
}
