/*
 * Shows a download-progress notification while UpdateVersionUtil reports a download. Each handler
 * pass either cancels notification 1 and stops the service, when the download has stopped or
 * progress is above 99, or redraws on growth. In the second case it starts a thread that sends a
 * message back, so the passes repeat through the message queue.
 */
package com.vellenia.cmc.chlogistical.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.TranslucentActivity;
import com.vellenia.cmc.chlogistical.util.UpdateVersionUtil;

public class VersionService extends Service {
    private NotificationManager notificationMrg;
    /**
     * Set in onCreate and cleared by the first relay thread, so only a notification drawn on the
     * very first pass gets the sound and vibration defaults.
     */
    private boolean isFirstStart = false;
    /**
     * Progress seen on the last pass; the notification is redrawn only when current_process rises
     * above it, so 40 then 40 is skipped and 41 redraws.
     */
    private int old_process = 0;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (UpdateVersionUtil.isDowonLoading == false) {
                // Same id 1 as displayNotificationMessage, so this removes the progress
                // notification (a push notice keeps its id 0).
                notificationMrg.cancel(1);
                stopSelf();
            } else if (UpdateVersionUtil.current_process > 99) {

                notificationMrg.cancel(1);
                stopSelf();
            } else {
                if (UpdateVersionUtil.current_process > old_process) {
                    displayNotificationMessage(UpdateVersionUtil.current_process);
                }
                // The thread only sends a message back, with no delay, so passes repeat as fast as
                // the queue delivers them until a stop branch is taken.
                new Thread() {
                    public void run() {
                        isFirstStart = false;
                        Message msg = mHandler.obtainMessage();
                        mHandler.sendMessage(msg);
                    }
                }.start();
                old_process = UpdateVersionUtil.current_process;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TAG", "onCreatefdsf");
        isFirstStart = true;
        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Called directly rather than sent, so the first check runs synchronously inside onCreate.
        mHandler.handleMessage(new Message());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayNotificationMessage(int count) {
        // A tap brings the app forward, as a push notification's does.
        Intent notificationIntent = new Intent(this, TranslucentActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new Notification(R.mipmap.ic_launcher,
                getResources().getString(R.string.update_version),
                System.currentTimeMillis());
        if (isFirstStart) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else if (UpdateVersionUtil.current_process > 97) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // The ongoing flag keeps the user from swiping the progress notice away, so it leaves only
        // through cancel(1).
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, getResources().getString(R.string.upgrade_reminder));
        contentView.setTextViewText(R.id.n_text, getResources().getString(R.string.current_progress)+ count + "% ");
        contentView.setProgressBar(R.id.n_progress, 100, count, false);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        this.notificationMrg.notify(1, notification);
    }
}
