/*
 * Sets the "phoneStatus" preference to "ScreenOn" on each broadcast, the same value the screen-on
 * receiver stores, so an unlock reads as screen-on.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class ScreenUnLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        BaseUtils.setPreference(context, "phoneStatus", "ScreenOn");
        Log.i("后台用户解锁","用户解锁:");
    }

}
