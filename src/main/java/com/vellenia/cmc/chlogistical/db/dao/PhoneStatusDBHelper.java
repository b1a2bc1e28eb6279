/*
 * Logs connection status samples stamped with today's date as a yyyyMMdd string, and turns today's
 * samples into an online ratio. The DAO is fetched from the DaoManager session when the helper is
 * created, so that session must exist first. insertPhoneStatus adds rows, deleteByTime drops the
 * rows of every other day, and getConncetPer reads only today's rows.
 */
package com.vellenia.cmc.chlogistical.db.dao;

import com.vellenia.cmc.chlogistical.db.DaoManager;
import com.vellenia.cmc.chlogistical.model.PhoneStatusBean;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.List;

public class PhoneStatusDBHelper {

    PhoneStatusBeanDao phoneStatusBeanDao = DaoManager.getInstance().getSession().getPhoneStatusBeanDao();

    /**
     * 插入数据
     * @param isConnet
     */
    public void insertPhoneStatus(boolean isConnet){
        String time = BaseUtils.getNowTime("yyyyMMdd");
        // The time field holds the day only, so every sample from one day shares the value that
        // the queries match on.
        PhoneStatusBean bean = new PhoneStatusBean(null,isConnet,time);
        phoneStatusBeanDao.insert(bean);
    }

    /**
     * 删除非今日的所有数据
     */
    public void deleteByTime(){
        String time = BaseUtils.getNowTime("yyyyMMdd");
        List<PhoneStatusBean> mList = phoneStatusBeanDao.queryBuilder()
                .where(PhoneStatusBeanDao.Properties.Time.notEq(time))
                .build().list();
        if(!BaseUtils.isEmpty(mList)){
            for (PhoneStatusBean bean:
                 mList) {
                phoneStatusBeanDao.deleteByKey(bean.getId());
            }
        }
    }

    /**
     * 删除所有数据
     */
    public void deleteAll(){
        phoneStatusBeanDao.deleteAll();
    }

    /**
     * 获取今天的在线率
     * @return
     */
    public double getConncetPer(){
        String time = BaseUtils.getNowTime("yyyyMMdd");
        List<PhoneStatusBean> mAllList = phoneStatusBeanDao.queryBuilder().where(PhoneStatusBeanDao.Properties.Time.eq(time)).
                build().list();
        List<PhoneStatusBean> mConncetList = phoneStatusBeanDao.queryBuilder().where(phoneStatusBeanDao.queryBuilder().and(
                PhoneStatusBeanDao.Properties.Time.eq(time),
                PhoneStatusBeanDao.Properties.IsConnect.eq(true)
                )).build().list();
        int connectCount = 0;
        if(mConncetList != null){
            connectCount = mConncetList.size();
        }
        int mAllCount = 0;
        if(mAllList != null){
            mAllCount = mAllList.size();
        }

        // Fewer than ten samples today counts as fully online and returns 1; otherwise the result
        // is connected over total, e.g. 6 of 12 gives 0.5.
        if(mAllCount== 0||mAllCount<10){
            return 1;
        }
        return connectCount/(1.0*mAllCount);
    }

}
