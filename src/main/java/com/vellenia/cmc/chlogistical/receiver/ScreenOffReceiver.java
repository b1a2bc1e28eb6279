/*
 * Stores "ScreenOff" under the "phoneStatus" preference on each broadcast, overwriting what the
 * screen-on or unlock receivers last wrote.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BaseUtils.setPreference(context, "phoneStatus", "ScreenOff");
        Log.i("待机","待机");
    }

}
