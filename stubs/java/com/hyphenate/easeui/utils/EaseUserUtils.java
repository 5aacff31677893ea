// Replacement for EaseUI's user helper (com.hyphenate.easeui.utils.EaseUserUtils): loads a
// user's picture from its URL, with the default avatar while loading and when there is none.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.R;

public class EaseUserUtils {
	public static void setISUserAvater(Context context, String imageUrl, ImageView imageView) {
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setImageResource(R.drawable.ease_default_avatar);
			return;
		}
		Glide.with(context).load(imageUrl).placeholder(R.drawable.ease_default_avatar)
				.error(R.drawable.ease_default_avatar).into(imageView);
	}
}
