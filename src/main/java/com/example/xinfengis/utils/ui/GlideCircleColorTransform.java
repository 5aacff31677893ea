/*
 * A Glide transformation that crops the image to a centred square, paints it as a circle and
 * strokes a coloured ring near the edge. The border width is given in dp and converted to pixels
 * once in the constructor. getId puts the width and colour into Glide's cache key.
 */
package com.example.xinfengis.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide变换: 把图片剪成圆形并加一圈指定颜色的边
 */
public class GlideCircleColorTransform extends BitmapTransformation {
	private final float borderWidth;
	private final Paint borderPaint;

	/**
	 * @param borderWidth 边框宽度(dp)
	 * @param borderColor 边框颜色
	 */
	public GlideCircleColorTransform(Context context, int borderWidth, int borderColor) {
		super(context);
		// For example, 2 dp at density 3.0 gives 6 px.
		this.borderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(this.borderWidth);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		if (toTransform == null) {
			return null;
		}
		// The square side is the short side minus half the border: 200x300 with a 6 px border
		// gives 197. A result of 0 or less falls back to the short side.
		int size = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - borderWidth / 2);
		if (size <= 0) {
			size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		}
		// The offsets centre the square: (200-197)/2 = 1 and (300-197)/2 = 51.
		int x = (toTransform.getWidth() - size) / 2;
		int y = (toTransform.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
		// A pooled bitmap of this size is reused when Glide has one; otherwise a new one is
		// created.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		// The stroke is centred on a circle inset by half its width, so the whole ring stays
		// inside the bitmap.
		canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint);
		return result;
	}

	@Override
	public String getId() {
		// Different widths or colours give different ids, so a cached result made with other
		// border settings is not reused.
		return getClass().getName() + borderWidth + borderPaint.getColor();
	}
}
