/*
 * A broadcast receiver that returns from onReceive without acting on the intent.
 */
package com.vellenia.cmc.chlogistical.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
