package com.example.xinfengis.utils.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.xinfengis.R;

/**
 * 底部弹出的选图菜单：拍照、从相册选择、取消（布局 getphoto），按钮点击交给调用者的监听器。
 */
public class PopupWindowUtil extends PopupWindow {

	/**
	 * 调用者在弹出前置 false，选了拍照或相册后置 true。
	 */
	public static boolean is_popu_show = false;

	public PopupWindowUtil(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.getphoto, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
