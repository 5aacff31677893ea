/*
 * Prepares a picked photo for upload. changeUriToPath turns an image Uri into a file path. getUri
 * decodes that file downsampled, scales its long side to at most 1280 px, writes it as an
 * 80-quality JPEG into the cache directory and returns a file Uri. Each call writes a new
 * timestamped file.
 */
package com.example.xinfengis.utils.tool;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边不超过 MAX_SIDE，存成 JPEG 放在缓存目录，返回它的 Uri。
 */
public class CompressImageUtil {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * 压缩 path 处的图片，返回压缩后文件的 Uri；读不出图片时返回 null。
	 */
	public static Uri getUri(Context context, String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, so no pixel memory is allocated yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles until both sides are at most 2560. For 6000x4000: at 2 it is
		// 3000x2000, still too big; at 4 it is 1500x1000, so sample is 4.
		while (options.outWidth / sample > MAX_SIDE * 2 || options.outHeight / sample > MAX_SIDE * 2) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An unreadable or non-image file decodes to null here.
		if (bitmap == null) {
			return null;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > MAX_SIDE) {
			// For 1500x1000, scale is 1280/1500, giving 1280x853.
			float scale = (float) MAX_SIDE / longSide;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		// The timestamp keeps earlier outputs, and this code does not delete them.
		File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
		return Uri.fromFile(out);
	}

	/**
	 * content:// 的图片 Uri 转成文件路径；file:// 直接取路径。
	 */
	public static String changeUriToPath(Context context, Uri uri) {
		// A file Uri already carries the path, so no query is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Other Uris are looked up in MediaStore's DATA column. A null cursor or an empty result
		// gives null.
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
