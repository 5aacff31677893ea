/*
 * A lazily created singleton that holds the four DAOs of one DaoSession and forwards load-all,
 * add, delete, delete-all and update calls for user info, accounts, schools and districts. The
 * first getInstance call gets the session from ISApplication.getDaoSession using the first context
 * it receives. Later calls ignore their argument and return the same object.
 */
package com.example.xinfengis.db;

import android.content.Context;

import com.example.xinfengis.bean.dbbean.DBUserInfo;
import com.example.xinfengis.bean.login.DBDistrict;
import com.example.xinfengis.bean.login.DBSchool;
import com.example.xinfengis.bean.setting.DBAccount;
import com.example.xinfengis.xinfengis.ISApplication;

import java.util.List;

/**
 * 数据库操作类
 */

public class DBHelper {


    private static DBHelper instance;
    /**
     * Kept from the first getInstance call and never replaced, because the check below only
     * assigns it while it is null.
     */
    private static Context mContext;

    private AccountDao accountDao;
    private SchoolDao schoolDao;
    private DistrictDao districtDao;
    private UserInfoDao userInfoDao;

    private DBHelper() {
    }

    public static DBHelper getInstance(Context context) {
        // The DAOs are fetched only when the instance is created, so every caller shares the same
        // four DAOs for as long as the static field holds them.
        if (instance == null) {
            instance = new DBHelper();
            if (mContext == null)
                mContext = context;
            DaoSession daoSession = ISApplication.getDaoSession(mContext);

            instance.accountDao = daoSession.getAccountDao();
            instance.schoolDao = daoSession.getSchoolDao();
            instance.districtDao = daoSession.getDistrictDao();
            instance.userInfoDao = daoSession.getUserInfoDao();
        }
        return instance;
    }


    //查询数据记录
    public List<DBUserInfo> getAllUserInfo() {
        return  userInfoDao.loadAll();
    }

    //添加数据记录
    public void addUserInfo(DBUserInfo entity) {
        // insertOrReplace issues INSERT OR REPLACE, so a row that conflicts on a unique or primary
        // key is overwritten instead of causing an error.
        userInfoDao.insertOrReplace(entity);
    }

    //删除数据记录
    public void deleteUserInfo(DBUserInfo entity) {
        userInfoDao.delete(entity);
    }

    //删除所有数据记录
    public void deleteAllUserInfo() {
        userInfoDao.deleteAll();
    }
    //修改数据记录
    public void updateUserInfo(DBUserInfo entity) {
        userInfoDao.update(entity);
    }

    //查询数据记录
    public List<DBAccount> getAllAccount() {
        return  accountDao.loadAll();
    }

    //添加数据记录
    public void addAccount(DBAccount entity) {
        // REPLACE conflicts on the LOCALHUANXINID primary key, so saving an account whose id is
        // already stored overwrites the old row instead of adding a second one.
        accountDao.insertOrReplace(entity);
    }

    //删除数据记录
    public void deleteAccount(DBAccount entity) {
        accountDao.delete(entity);
    }

    //删除所有数据记录
    public void deleteAllAccount() {
        accountDao.deleteAll();
    }
    //修改数据记录
    public void updateAccount(DBAccount entity) {
        accountDao.update(entity);
    }

    //查询数据记录
    public List<DBSchool> getAllSchool() {
        return  schoolDao.loadAll();
    }

    //添加数据记录
    public void addSchool(DBSchool entity) {
        // The SCHOOL table declares no primary key or unique column, so INSERT OR REPLACE never
        // finds a conflict. Each call appends a new row, even when the same school is saved twice.
        schoolDao.insertOrReplace(entity);
    }

    //删除数据记录
    public void deleteSchool(DBSchool entity) {
        schoolDao.delete(entity);
    }

    //删除所有数据记录
    public void deleteAllSchool() {
        schoolDao.deleteAll();
    }
    //修改数据记录
    public void updateSchool(DBSchool entity) {
        schoolDao.update(entity);
    }

    //查询数据记录
    public List<DBDistrict> getAllDistrict() {
        return  districtDao.loadAll();
    }

    //添加数据记录
    public void addDistrict(DBDistrict entity) {
        // DISTRICT has no key or unique column either, so repeated adds of the same district
        // accumulate duplicate rows.
        districtDao.insertOrReplace(entity);
    }

    //删除数据记录
    public void deleteDistrict(DBDistrict entity) {
        districtDao.delete(entity);
    }

    //删除所有数据记录
    public void deleteAllDistrict() {
        districtDao.deleteAll();
    }
    //修改数据记录
    public void updateDistrict(DBDistrict entity) {
        districtDao.update(entity);
    }
}
