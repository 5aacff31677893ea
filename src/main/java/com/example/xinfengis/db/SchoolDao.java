/*
 * Maps DBSchool objects to the SCHOOL table, which has four nullable TEXT columns: CS_DISTRICT,
 * CS_NAME, CS_SHOW and SL_ID. No column is a primary key. Each bindValues overload clears the
 * statement and binds only the non-null fields to parameters 1 to 4. The two readEntity methods
 * read columns offset+0 to offset+3 and return null for any SQL NULL. With a Void key type,
 * readKey, getKey and updateKeyAfterInsert yield null and hasKey yields false.
 */
package com.example.xinfengis.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.xinfengis.bean.login.DBSchool;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCHOOL".
*/
public class SchoolDao extends AbstractDao<DBSchool, Void> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "SCHOOL";

    /**
     * Properties of entity DBSchool.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 set the parameter index (ordinal + 1) and the cursor column (offset +
         * ordinal). None of these properties is flagged as primary key, although SL_ID is stored
         * as an ordinary column.
         */
        public final static Property cs_district = new Property(0, String.class, "cs_district", false, "CS_DISTRICT");
        public final static Property cs_name = new Property(1, String.class, "cs_name", false, "CS_NAME");
        public final static Property cs_show = new Property(2, String.class, "cs_show", false, "CS_SHOW");
        public final static Property sl_id = new Property(3, String.class, "sl_id", false, "SL_ID");
    }

    public SchoolDao(DaoConfig config) {
        super(config);
    }
    
    public SchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS "SCHOOL",
        // which does nothing if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY or UNIQUE, so SQLite stores duplicate schools as
        // separate rows, each distinguished only by the implicit rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL\" (" + //
                "\"CS_DISTRICT\" TEXT," + // 0: cs_district
                "\"CS_NAME\" TEXT," + // 1: cs_name
                "\"CS_SHOW\" TEXT," + // 2: cs_show
                "\"SL_ID\" TEXT);"); // 3: sl_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBSchool entity) {
        // After clearing, every parameter is NULL. A null field is then left unbound and stored as
        // NULL, with no value carried over from an earlier use of the statement.
        stmt.clearBindings();
 
        // All four fields are optional, so each one is bound only when it is non-null.
        String cs_district = entity.getCs_district();
        if (cs_district != null) {
            stmt.bindString(1, cs_district);
        }
 
        String cs_name = entity.getCs_name();
        if (cs_name != null) {
            stmt.bindString(2, cs_name);
        }
 
        String cs_show = entity.getCs_show();
        if (cs_show != null) {
            stmt.bindString(3, cs_show);
        }
 
        String sl_id = entity.getSl_id();
        if (sl_id != null) {
            stmt.bindString(4, sl_id);
        }
    }

    /**
     * Same binding through greenDAO's DatabaseStatement. It must stay identical to the
     * SQLiteStatement overload above.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, DBSchool entity) {
        stmt.clearBindings();
 
        String cs_district = entity.getCs_district();
        if (cs_district != null) {
            stmt.bindString(1, cs_district);
        }
 
        String cs_name = entity.getCs_name();
        if (cs_name != null) {
            stmt.bindString(2, cs_name);
        }
 
        String cs_show = entity.getCs_show();
        if (cs_show != null) {
            stmt.bindString(3, cs_show);
        }
 
        String sl_id = entity.getSl_id();
        if (sl_id != null) {
            stmt.bindString(4, sl_id);
        }
    }

    /**
     * Returns null because no key column exists to read.
     */
    @Override
    protected Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public DBSchool readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull because the schema allows NULL everywhere. With
        // offset 0 the school name comes from column 1; with offset 4 it comes from column 5.
        DBSchool entity = new DBSchool( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cs_district
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cs_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cs_show
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // sl_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBSchool entity, int offset) {
        // Overwrites all four fields of an existing instance in place, in the same column order as
        // the constructing readEntity.
        entity.setCs_district(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCs_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCs_show(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSl_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DBSchool entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected Void getKey(DBSchool entity) {
        // Returns null, the only value available for a Void key.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(DBSchool entity) {
        // Returns false because schools carry no key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns false, as DistrictDao does, whereas AccountDao returns true.
        return false;
    }

}
