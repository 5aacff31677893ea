/*
 * Builds one DAO for each of the four entity tables on a single Database. Each DAO gets a clone of
 * its entry in the supplied config map, so setting up its identity scope here leaves the map's
 * entries unchanged. Each DAO is then registered under its entity class, so the base session can
 * route generic entity calls to the right DAO. clear() empties the per-DAO entity caches without
 * touching the stored rows.
 */
package com.example.xinfengis.db;

import com.example.xinfengis.bean.dbbean.DBUserInfo;
import com.example.xinfengis.bean.login.DBDistrict;
import com.example.xinfengis.bean.login.DBSchool;
import com.example.xinfengis.bean.setting.DBAccount;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@link AbstractDaoSession} for keeping ALL DAOs acessible from one place.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accoundDaoConfig;
    private final DaoConfig schoolDaoConfig;
    private final DaoConfig districtDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final AccountDao accountDao;
    private final SchoolDao schoolDao;
    private final DistrictDao districtDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for AccountDao.class. If it is missing, get returns null
        // and the clone call throws NullPointerException. The same holds for the three lookups
        // that follow.
        accoundDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        // Sets up this DAO's cache of loaded entities according to the requested identity scope
        // type.
        accoundDaoConfig.initIdentityScope(type);

        accountDao = new AccountDao(accoundDaoConfig, this);

        schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
        schoolDaoConfig.initIdentityScope(type);

        schoolDao = new SchoolDao(schoolDaoConfig, this);

        districtDaoConfig = daoConfigMap.get(DistrictDao.class).clone();
        districtDaoConfig.initIdentityScope(type);

        districtDao = new DistrictDao(districtDaoConfig, this);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic insert, delete and load
        // calls on an entity object reach the matching table.
        registerDao(DBAccount.class, accountDao);
        registerDao(DBSchool.class, schoolDao);
        registerDao(DBDistrict.class, districtDao);
        registerDao(DBUserInfo.class, userInfoDao);

    }
    
    /**
     * Discards the entities cached in all four identity scopes, so later loads build fresh objects
     * from the database.
     */
    public void clear() {
        accoundDaoConfig.getIdentityScope().clear();
        schoolDaoConfig.getIdentityScope().clear();
        districtDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public SchoolDao getSchoolDao() {
        return schoolDao;
    }

    public DistrictDao getDistrictDao() {
        return districtDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
