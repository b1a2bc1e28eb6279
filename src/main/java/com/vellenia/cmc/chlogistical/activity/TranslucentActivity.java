/*
 * Shows no screen of its own: as soon as it is created it inspects the running task, may start
 * LoadActivity, and then finishes.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vellenia.cmc.chlogistical.util.ActivityUtil;

import java.util.List;

public class TranslucentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAppOnForeground();
    }

    public void isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        // Only the one task asked for is examined. When that task's bottom and top activities have
        // the same class name, this activity is alone in its task, so LoadActivity is started.
        if (runningTasks.size() >= 1) {
            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
            String baseActivity = taskInfo.baseActivity.getClassName();
            String topActivity = taskInfo.topActivity.getClassName();
            if(baseActivity.equals(topActivity)){
                ActivityUtil.startActivity(this,LoadActivity.class);
            }
        }
        // finish runs in both cases, so this activity never stays open.
        finish();
    }
}
