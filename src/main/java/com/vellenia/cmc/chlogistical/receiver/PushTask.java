/*
 * Keeps one pending PushMessageBean in static state. startPushMsg stores it; a later handerPushMsg
 * call, if one is stored, posts a splashhandler to run 500 ms later and clears the field.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.content.Context;
import android.os.Handler;

import com.vellenia.cmc.chlogistical.model.PushMessageBean;

public class PushTask {

    private static Context context;

    public static PushMessageBean mPushMessageBean;


    public static void startPushMsg(PushMessageBean mPushMessageBean) {
        PushTask.mPushMessageBean = mPushMessageBean;
    }

    public static void handerPushMsg(Context mContext) {
        context = mContext;
        if (mPushMessageBean != null) {
            // new Handler() binds to the calling thread's Looper, so handerPushMsg must be called
            // on a thread that has one.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new splashhandler(), 500);
            mPushMessageBean = null;
        }
    }

    static class splashhandler implements Runnable {

        @Override
        public void run() {
        }

    }
}
