// Replacement for the chat rows' image helper (com.hyphenate.easeui.utils.GlideImgManager): loads
// a picture from its URL through Glide, with a placeholder while loading and an error picture.
// The type (the shape variant) is taken but every type loads the plain picture.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImgManager {
	public static void glideLoader(Context context, String url, int errorImageId, int placeholderImageId,
			ImageView imageView, int type) {
		Glide.with(context).load(url).placeholder(placeholderImageId).error(errorImageId).into(imageView);
	}
}
