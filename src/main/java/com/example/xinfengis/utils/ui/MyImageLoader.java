/*
 * The GalleryFinal image loader. It shows local files through Glide, with the caller's placeholder
 * and noimg on error.
 */
package com.example.xinfengis.utils.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xinfengis.R;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal的图片加载器: 用Glide显示本地图片
 */
public class MyImageLoader implements ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView,
			Drawable defaultDrawable, int width, int height) {
		// The decode size is overridden only when both sizes are positive; otherwise Glide sizes
		// the image from the view.
		if (width > 0 && height > 0) {
			// The path becomes a file URI. The disk cache is off, so Glide stores no copies of
			// these local files.
			Glide.with(activity).load("file://" + path)
					.placeholder(defaultDrawable)
					.error(R.drawable.noimg)
					.override(width, height)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageView);
		} else {
			Glide.with(activity).load("file://" + path)
					.placeholder(defaultDrawable)
					.error(R.drawable.noimg)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageView);
		}
	}

	/**
	 * Nothing is cleared here.
	 */
	@Override
	public void clearMemoryCache() {
	}
}
