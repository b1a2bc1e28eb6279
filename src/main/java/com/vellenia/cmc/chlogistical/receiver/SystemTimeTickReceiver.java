/*
 * A broadcast receiver whose onReceive returns at once, taking no action on any intent it is
 * given.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemTimeTickReceiver extends BroadcastReceiver {
    private boolean isServiceRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
