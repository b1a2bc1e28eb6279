/*
 * Writes "ScreenOn" to the "phoneStatus" preference on each broadcast; the unlock receiver writes
 * the same value, so the two cannot be told apart.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class ScreenOnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BaseUtils.setPreference(context, "phoneStatus", "ScreenOn");
        Log.i("唤醒","唤醒");
    }

}
