/*
 * On each start command the service logs network availability, calls deleteByTime on the helper,
 * and inserts the current availability as a new row. It then starts location updates through the
 * MapRouteLocationUtil singleton, and onDestroy stops them.
 */
package com.vellenia.cmc.chlogistical.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.util.PhoneStatusUtil;
import com.vellenia.cmc.chlogistical.util.map.MapRouteLocationUtil;

public class UpdateLoactionService extends Service {
    PhoneStatusDBHelper helper = new PhoneStatusDBHelper();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("后台服务运行中",""+ PhoneStatusUtil.isNetworkAvailable(this));

        helper.deleteByTime();

        helper.insertPhoneStatus(PhoneStatusUtil.isNetworkAvailable(this));
        MapRouteLocationUtil.getInstance(this).startLoaction();

        // With START_NOT_STICKY, a killed process does not bring the service back until a new
        // start request arrives, so location updates stay off until then.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MapRouteLocationUtil.getInstance(this).stopLoaction();
        super.onDestroy();

    }
}
