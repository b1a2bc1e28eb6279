package com.vellenia.cmc.chlogistical.db;

import android.content.Context;

import com.vellenia.cmc.chlogistical.db.dao.DaoMaster;
import com.vellenia.cmc.chlogistical.db.dao.DaoSession;

/**
 * Holds the one greenDAO session of the app; MyApplication calls init before any screen or service
 * runs, so getSession is ready for the DAO helpers.
 */
public class DaoManager {

    private static final String DB_NAME = "chlogistical.db";

    private static DaoManager mInstance;
    private DaoSession mDaoSession;

    private DaoManager() {
    }

    public static synchronized DaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new DaoManager();
        }
        return mInstance;
    }

    /**
     * 打开数据库(不存在时建表)并创建会话
     */
    public void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
