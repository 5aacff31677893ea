/*
 * A greenDAO data-access object that maps DBUserInfo entities to the ISUSERINFO table, which has
 * three TEXT columns keyed by the user ID string. createTable and dropTable manage the schema, and
 * Properties exposes the columns for query building. The read and bind methods convert between
 * cursor rows or statements and entity objects using one shared column order. AbstractDao calls
 * these hooks during loads, inserts and updates.
 */
package com.example.xinfengis.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.xinfengis.bean.dbbean.DBUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserInfoDao extends AbstractDao<DBUserInfo, String> {

    public static final String TABLENAME = "ISUSERINFO";

    /**
     * Properties of entity DBUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the cursor offsets in
         * readEntity; each ordinal plus one is the bind index in bindValues. Only userID is
         * flagged as the primary key.
         */
        public final static Property userID = new Property(0, String.class, "userid", true, "USERID");
        public final static Property username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property userimage = new Property(2, String.class, "userimage", false, "USERIMAGE");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns are NOT NULL and bindValues writes each field with bindString, so
        // every field of an entity must be non-null before it is stored.
        db.execSQL("CREATE TABLE " + constraint + "\"ISUSERINFO\" (" + //
                "\"USERID\" TEXT NOT NULL PRIMARY KEY," + // 0: userid
                "\"USERNAME\" TEXT NOT NULL," + // 1: username
                "\"USERIMAGE\" TEXT NOT NULL);"); // 2: userimage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISUSERINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected DBUserInfo readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset, offset+1 and offset+2, so a caller whose cursor holds other
        // columns first can pass a non-zero offset pointing at this table's first column.
        DBUserInfo entity = new DBUserInfo( //
            cursor.getString(offset + 0), // userid
            cursor.getString(offset + 1), // username
            cursor.getString(offset + 2) // userimage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, DBUserInfo entity, int offset) {
        entity.setUserid(cursor.getString(offset + 0));
        entity.setUsername(cursor.getString(offset + 1));
        entity.setUserimage(cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, DBUserInfo entity) {
        // Clearing first drops values left from the previous entity when the statement is reused.
        // Bind indexes are 1-based, so column ordinal 0 binds at index 1.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUserid());
        stmt.bindString(2, entity.getUsername());
        stmt.bindString(3, entity.getUserimage());
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBUserInfo entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getUserid());
        stmt.bindString(2, entity.getUsername());
        stmt.bindString(3, entity.getUserimage());
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBUserInfo entity, long rowId) {
        // The SQLite row ID is ignored because the key is the text user ID, which the entity
        // already holds.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(DBUserInfo entity) {
        return entity.getUserid() != null?entity.getUserid():null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(DBUserInfo entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
