/*
 * Checks whether a database file named ISGreenDao.db exists at the root of external storage.
 */
package com.example.xinfengis.db;

import android.os.Environment;

import java.io.File;

public class DBUtils {
    /**
     * 获取数据库文件路径
     */
    public static String databasesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ISGreenDao.db";

    public static boolean isExistDatabase() {
        //检测是否存在
        boolean result;
        File file = new File(databasesPath);
        result = file.exists();
        return result;
    }
}
