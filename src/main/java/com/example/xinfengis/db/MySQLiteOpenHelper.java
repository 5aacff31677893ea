/*
 * Opens the database through DaoMaster's helper and handles version upgrades without dropping
 * anything.
 */
package com.example.xinfengis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库帮助类：建表交给DaoMaster；升级时保留已有数据，只补建缺少的表
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // IF NOT EXISTS creates only the tables absent from the old file; existing tables keep
        // their rows and their old columns.
        DaoMaster.createAllTables(db, true);
    }
}
