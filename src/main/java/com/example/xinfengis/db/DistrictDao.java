/*
 * Maps DBDistrict objects to the DISTRICT table, which has four nullable columns: DT_ID, DT_NAME,
 * DT_ORDER (INTEGER) and DT_PID (TEXT). No column is declared a primary key. bindValues writes
 * non-null fields to parameters 1 to 4, and readEntity reads columns offset+0 to offset+3, turning
 * SQL NULL into Java null. The key type is Void, so the key methods return null or false.
 */
package com.example.xinfengis.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.xinfengis.bean.login.DBDistrict;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DISTRICT".
*/
public class DistrictDao extends AbstractDao<DBDistrict, Void> {

    public static final String TABLENAME = "DISTRICT";

    /**
     * Properties of entity DBDistrict.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No property is flagged as primary key, matching the Void key type. Ordinals 0 to 3 fix
         * both the parameter index (ordinal + 1) and the cursor column (offset + ordinal).
         */
        public final static Property dt_id = new Property(0, String.class, "dt_id", false, "DT_ID");
        public final static Property dt_name = new Property(1, String.class, "dt_name", false, "DT_NAME");
        /**
         * The Long type maps to the INTEGER column and allows a missing order to stay null.
         */
        public final static Property dt_order = new Property(2, Long.class, "dt_order", false, "DT_ORDER");
        public final static Property dt_pid = new Property(3, String.class, "dt_pid", false, "DT_PID");
    }

    public DistrictDao(DaoConfig config) {
        super(config);
    }
    
    public DistrictDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the CREATE is skipped if DISTRICT already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no PRIMARY KEY or UNIQUE clause, rows can be told apart only by SQLite's implicit
        // rowid, and identical rows are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"DISTRICT\" (" + //
                "\"DT_ID\" TEXT," + // 0: dt_id
                "\"DT_NAME\" TEXT," + // 1: dt_name
                "\"DT_ORDER\" INTEGER," + // 2: dt_order
                "\"DT_PID\" TEXT);"); // 3: dt_pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTRICT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBDistrict entity) {
        // Resets all four parameters to NULL, so any field skipped below because it is null is
        // stored as NULL rather than as a leftover value from an earlier bind.
        stmt.clearBindings();
 
        String dt_id = entity.getDt_id();
        if (dt_id != null) {
            stmt.bindString(1, dt_id);
        }
 
        String dt_name = entity.getDt_name();
        if (dt_name != null) {
            stmt.bindString(2, dt_name);
        }
 
        // Checking for null before bindLong matters because unboxing a null Long would throw
        // NullPointerException.
        Long dt_order = entity.getDt_order();
        if (dt_order != null) {
            stmt.bindLong(3, dt_order);
        }
 
        String dt_pid = entity.getDt_pid();
        if (dt_pid != null) {
            stmt.bindString(4, dt_pid);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's Database abstraction. Keep the two
     * overloads identical.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, DBDistrict entity) {
        stmt.clearBindings();
 
        String dt_id = entity.getDt_id();
        if (dt_id != null) {
            stmt.bindString(1, dt_id);
        }
 
        String dt_name = entity.getDt_name();
        if (dt_name != null) {
            stmt.bindString(2, dt_name);
        }
 
        Long dt_order = entity.getDt_order();
        if (dt_order != null) {
            stmt.bindLong(3, dt_order);
        }
 
        String dt_pid = entity.getDt_pid();
        if (dt_pid != null) {
            stmt.bindString(4, dt_pid);
        }
    }

    /**
     * Returns null because the table has no key column to read a key from.
     */
    @Override
    protected Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public DBDistrict readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is checked with isNull first. For dt_order, a NULL
        // read with getLong could come back as 0, so the check keeps an unknown order apart from
        // an order of 0.
        DBDistrict entity = new DBDistrict( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // dt_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dt_name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // dt_order
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // dt_pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBDistrict entity, int offset) {
        // Refills an existing instance in place in the same column order as the constructing
        // readEntity. Change both together.
        entity.setDt_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDt_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDt_order(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDt_pid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBDistrict entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected Void getKey(DBDistrict entity) {
        // Returns null because DBDistrict has no key to report.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(DBDistrict entity) {
        // Returns false because no district entity carries a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns false, unlike AccountDao, which returns true.
        return false;
    }
    
}
