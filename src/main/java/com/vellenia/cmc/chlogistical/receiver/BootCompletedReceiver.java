/*
 * Reads the "orderStatus" preference when a broadcast arrives and starts the route service through
 * ActivityUtil only when the stored value equals "YSZ".
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class BootCompletedReceiver extends BroadcastReceiver {

    /**
     * Context from the latest onReceive call, kept so initOrderData can read preferences without
     * taking a parameter.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
         this.context = context;
         initOrderData();
    }

    private void initOrderData() {
        if (BaseUtils.getPreference(context, "orderStatus").equals("YSZ")) {
            Log.i("后台开机广播","");
            ActivityUtil.startRouteService(context);
        }
    }
}
