/*
 * Resolves a picked media Uri to a file path by querying the content resolver for the DATA column.
 */
package com.example.xinfengis.utils.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Describe: 多媒体文件工具类
 */
public class MediaUtils {

    /**
     * 把选择音视频返回的content Uri转成文件路径
     * @param context 上下文
     * @param uri 选择返回的Uri
     * @param type "audio"或"video"
     * @return 文件路径，查不到时为null
     */
    public static String uriToPath(Context context, Uri uri, String type) {
        // Any type containing "video" reads the video column; everything else, including "audio",
        // reads the audio column.
        String column = type.contains("video") ? MediaStore.Video.Media.DATA : MediaStore.Audio.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return above, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
