/*
 * Turns a pushed byte payload into a system notification. onReceive handles action 10001 by
 * decoding the bytes to a string, JsonUtil maps that string to a PushMessageBean, and
 * CreateNotification builds and posts the notification. The sound or vibration choice reads
 * preferences keyed by the stored "account" value, which onReceive copies into lockStatus first.
 * After posting, a LocationMapRefreshEventTask is sent on the default EventBus.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.TranslucentActivity;
import com.vellenia.cmc.chlogistical.model.PushMessageBean;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.JsonUtil;

import org.greenrobot.eventbus.EventBus;

public class PushMsgReceiver extends BroadcastReceiver {
    /**
     * Holds the "account" preference value. CreateNotification uses it as the key for the voice
     * setting and, with "_vibrate" appended, for the vibrate setting.
     */
    private String lockStatus;

    public PushMsgReceiver() {
    }


    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        lockStatus = BaseUtils.getPreference(mContext, "account");

        Bundle bundle = mIntent.getExtras();

        // Only action 10001 is handled and every other value is ignored; getInt yields 0 for a
        // missing key, which falls to default.
        switch (bundle.getInt("action")) {
            // push message payload delivered
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // new String(byte[]) decodes using the platform default charset.
                    String data = new String(payload);
                    GetObjectByJson(mContext, data);
                }
                break;

            default:
                break;

        }
    }

    private void GetObjectByJson(Context mContext, String data) {
        PushMessageBean mPushMessage = JsonUtil.toObject(PushMessageBean.class, data);
        // When JsonUtil yields null, no notification is shown and no refresh event is posted.
        if (mPushMessage != null) {
            CreateNotification(mContext,mPushMessage);
        }
    }
    private void CreateNotification(Context mContext,PushMessageBean mPushMessage) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.
                setContentTitle(mContext.getString(R.string.app_name)).
                setContentText(mPushMessage.content).setTicker(mContext.getString(R.string.app_name)).
                setWhen(System.currentTimeMillis()).
                setPriority(Notification.PRIORITY_DEFAULT).
                setAutoCancel(true).
                setOngoing(false).setSmallIcon(R.mipmap.ic_launcher);
        // An empty or "Voice_Open" voice setting plays the packaged sound. With voice off, an empty
        // or "Vibrate_Open" vibrate setting (its own key, lockStatus + "_vibrate") vibrates; else
        // neither.
        if (!BaseUtils.getPreference(mContext, lockStatus).equals("") && !BaseUtils.getPreference(mContext, lockStatus).equals("Voice_Open")) {
            if (BaseUtils.getPreference(mContext, lockStatus + "_vibrate").equals("") || BaseUtils.getPreference(mContext, lockStatus + "_vibrate").equals("Vibrate_Open")) {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        } else {
            mBuilder.setSound(Uri.parse("android.resource://"
                    + mContext.getPackageName() + "/" + R.raw.push_sound));
        }

        Notification notification = mBuilder.build();
        Bundle mBundle = new Bundle();

        Intent notificationIntent = new Intent();
        notificationIntent.putExtras(mBundle);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setClass(mContext,TranslucentActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push and
        // replaces its extras, which are empty here.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // The fixed id 0 makes each new push replace the previous notification rather than stack
        // beside it.
        notificationManager.notify(0, notification);
        // Posted only after a notification is shown, so subscribers refresh once per decoded push.
        EventBus.getDefault().post(new LocationMapRefreshEventTask());
    }
}
