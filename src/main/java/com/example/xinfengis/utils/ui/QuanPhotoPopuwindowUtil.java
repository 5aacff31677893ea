/*
 * Adds nothing to PopupWindowUtil: the constructor passes its arguments through, so the layout,
 * buttons and dismiss behaviour are identical.
 */
package com.example.xinfengis.utils.ui;

import android.app.Activity;
import android.view.View;

/**
 * 圈子发表页的选图弹窗: 拍照(btn_take_photo), 从相册选择(btn_pick_photo), 取消(btn_cancel);
 * 与 PopupWindowUtil 是同一个弹窗
 */
public class QuanPhotoPopuwindowUtil extends PopupWindowUtil {

	public QuanPhotoPopuwindowUtil(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick);
	}
}
