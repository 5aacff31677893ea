/*
 * Maps DBAccount objects to rows of the ACCOUNT table through greenDAO. createTable and dropTable
 * manage the schema. The two bindValues overloads write an entity's eleven fields into statement
 * parameters 1 to 11 in column order, and the two readEntity methods read them back from cursor
 * columns offset+0 to offset+10. The primary key is the text value in LOCALHUANXINID, taken from
 * the entity itself rather than from the SQLite row id. PHONENO and EXT are the only columns
 * allowed to hold NULL; every other column is declared NOT NULL.
 */
package com.example.xinfengis.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.example.xinfengis.bean.setting.DBAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<DBAccount, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity DBAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name,
         * and only this property is flagged as key. Each ordinal equals the column's position, so
         * createTable, bindValues (ordinal + 1 as parameter index) and readEntity (offset +
         * ordinal) must stay in step with this list.
         */
        public final static Property localHuanxinID = new Property(0, String.class, "huanxinID", true, "LOCALHUANXINID");
        public final static Property userID = new Property(1, String.class, "userID", false, "USERID");
        public final static Property schoolID = new Property(2, String.class, "schoolID", false, "SCHOOLID");
        public final static Property userPassword = new Property(3, String.class, "userPassword", false, "USERPASSWORD");
        public final static Property schoolName = new Property(4, String.class, "schoolName", false, "SCHOOLNAME");
        public final static Property userName = new Property(5, String.class, "userName", false, "USERNAME");
        public final static Property userHead = new Property(6, String.class, "userHead", false, "USERHEAD");
        public final static Property phoneNo = new Property(7, String.class, "phoneNo", false, "PHONENO");
        public final static Property userType = new Property(8, String.class, "userType", false, "USERTYPE");
        public final static Property loginStyle = new Property(9, String.class, "loginStyle", false, "LOGINSTYLE");
        public final static Property ext = new Property(10, String.class, "ext", false, "EXT");
    }

    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement begins CREATE TABLE IF NOT EXISTS "ACCOUNT", so
        // running it against a schema that already has the table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"LOCALHUANXINID\" TEXT NOT NULL PRIMARY KEY," + // 0: huanxinID
                "\"USERID\" TEXT NOT NULL," + // 1: userID
                "\"SCHOOLID\" TEXT NOT NULL," + // 2: schoolID
                "\"USERPASSWORD\" TEXT NOT NULL," + // 3: userPassword
                "\"SCHOOLNAME\" TEXT NOT NULL," + // 4: schoolName
                "\"USERNAME\" TEXT NOT NULL," + // 5: userName
                "\"USERHEAD\" TEXT NOT NULL," + // 6: userHead
                "\"PHONENO\" TEXT," + // 7: phoneNo
                "\"USERTYPE\" TEXT NOT NULL," + // 8: userType
                "\"LOGINSTYLE\" TEXT NOT NULL," + // 9: loginStyle
                "\"EXT\" TEXT);"); // 10: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is absent, SQLite rejects the DROP and execSQL
        // throws. When ifExists is true, a missing table is simply skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBAccount entity) {
        // Resets every parameter to NULL before binding. An optional field that is skipped below,
        // such as phoneNo or ext, is then written as NULL rather than keeping a value from the
        // previous entity bound to a reused statement.
        stmt.clearBindings();
 
        // Android's SQLiteStatement.bindString rejects a null value with IllegalArgumentException.
        // Each of these seven NOT NULL fields must therefore be non-null before an insert or
        // update reaches this point.
        stmt.bindString(1, entity.getLocalHuanxinID());
        stmt.bindString(2, entity.getUserID());
        stmt.bindString(3, entity.getSchoolID());
        stmt.bindString(4, entity.getUserPassword());
        stmt.bindString(5, entity.getSchoolName());
        stmt.bindString(6, entity.getUserName());
        stmt.bindString(7, entity.getUserHead());
 
        String phoneNo = entity.getPhoneNo();
        // Binding is skipped for a null phone number, so parameter 8 keeps the NULL set by
        // clearBindings. The EXT column at parameter 11 is handled the same way.
        if (phoneNo != null) {
            stmt.bindString(8, phoneNo);
        }
        stmt.bindString(9, entity.getUserType());
        stmt.bindString(10, entity.getLoginStyle());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(11, ext);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, but through greenDAO's Database abstraction.
     * The two overloads must be changed together or the two statement paths will store different
     * rows.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, DBAccount entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getLocalHuanxinID());
        stmt.bindString(2, entity.getUserID());
        stmt.bindString(3, entity.getSchoolID());
        stmt.bindString(4, entity.getUserPassword());
        stmt.bindString(5, entity.getSchoolName());
        stmt.bindString(6, entity.getUserName());
        stmt.bindString(7, entity.getUserHead());
 
        String phoneNo = entity.getPhoneNo();
        if (phoneNo != null) {
            stmt.bindString(8, phoneNo);
        }
        stmt.bindString(9, entity.getUserType());
        stmt.bindString(10, entity.getLoginStyle());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(11, ext);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DBAccount readEntity(Cursor cursor, int offset) {
        // Reads start at offset, the entity's first column in the cursor. With offset 0 the user
        // id comes from column 1; with offset 11 it comes from column 12. Only phoneNo (offset +
        // 7) and ext (offset + 10) are checked with isNull, because the schema allows NULL only in
        // those two columns.
        DBAccount entity = new DBAccount( //
            cursor.getString(offset + 0), // huanxinID
            cursor.getString(offset + 1), // userID
            cursor.getString(offset + 2), // schoolID
            cursor.getString(offset + 3), // userPassword
            cursor.getString(offset + 4), // schoolName
            cursor.getString(offset + 5), // userName
            cursor.getString(offset + 6), // userHead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneNo
            cursor.getString(offset + 8), // userType
            cursor.getString(offset + 9), // loginStyle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // ext
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBAccount entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order as
        // the constructing readEntity. The two readers must change together.
        entity.setLocalHuanxinID(cursor.getString(offset + 0));
        entity.setUserID(cursor.getString(offset + 1));
        entity.setSchoolID(cursor.getString(offset + 2));
        entity.setUserPassword(cursor.getString(offset + 3));
        entity.setSchoolName(cursor.getString(offset + 4));
        entity.setUserName(cursor.getString(offset + 5));
        entity.setUserHead(cursor.getString(offset + 6));
        entity.setPhoneNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserType(cursor.getString(offset + 8));
        entity.setLoginStyle(cursor.getString(offset + 9));
        entity.setExt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBAccount entity, long rowId) {
        // The key is the entity's own text id, so the rowId that SQLite assigns on insert is not
        // used.
        return entity.getLocalHuanxinID();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(DBAccount entity) {
        // greenDAO uses the value returned here to find the row when it deletes or updates an
        // entity by primary key.
        return entity.getLocalHuanxinID();
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(DBAccount entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true where SchoolDao and DistrictDao return false.
        return true;
    }
    
}
