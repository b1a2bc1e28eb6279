/*
 * Builds a greenDAO session that owns one DAO, the one for PhoneStatusBean rows. Each session gets
 * its own copy of that DAO's config, so its identity scope is separate, and clear() empties the
 * entities cached in that scope.
 */
package com.vellenia.cmc.chlogistical.db.dao;

import com.vellenia.cmc.chlogistical.model.PhoneStatusBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig phoneStatusBeanDaoConfig;

    private final PhoneStatusBeanDao phoneStatusBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line out of the shared config in the
        // map; the map must hold an entry for PhoneStatusBeanDao.
        phoneStatusBeanDaoConfig = daoConfigMap.get(PhoneStatusBeanDao.class).clone();
        phoneStatusBeanDaoConfig.initIdentityScope(type);

        phoneStatusBeanDao = new PhoneStatusBeanDao(phoneStatusBeanDaoConfig, this);

        registerDao(PhoneStatusBean.class, phoneStatusBeanDao);
    }
    
    public void clear() {
        phoneStatusBeanDaoConfig.clearIdentityScope();
    }

    public PhoneStatusBeanDao getPhoneStatusBeanDao() {
        return phoneStatusBeanDao;
    }

}
