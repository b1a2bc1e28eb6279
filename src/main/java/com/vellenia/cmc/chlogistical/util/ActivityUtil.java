/*
 * Static helpers shared by screens: a newest-first list of open activities that logout finishes,
 * shortcuts for launching activities with optional extras or in a new task, and a logged-in test
 * based on the stored token. Logout clears the token and user type, cancels the repeating alarm
 * that startRouteService registers, then finishes the tracked activities. The alarm and its cancel
 * must build the same service intent, action and request code, or the cancel matches nothing. The
 * rest maps consignment status and type codes from ContentUtil to labels and image resources, and
 * colors part of a TextView's text.
 */
package com.vellenia.cmc.chlogistical.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.service.UpdateLoactionService;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

    /**
     * Shared registry of activities, newest at index 0 because pushActivity inserts at the front;
     * getAllActivity hands out this same list, so changes made through it change the registry.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    /***
     * 利用栈，将activity之间的压栈
     *
     * @param ChildActivity
     */
    public static void pushActivity(Activity ChildActivity) {
        // The contains check keeps each activity in the list at most once; pushing one that is
        // already present leaves it at its old position rather than moving it to the front.
        if (!activityList.contains(ChildActivity)) {
            activityList.add(0, ChildActivity);
        }
    }

    public static boolean isExtsActivity(Context mContext, Class<?> c) {
        Intent it = new Intent(mContext, c);
        // resolveActivity returns null when the class is not a declared activity of this app, and
        // then the method returns false without querying running tasks.
        ComponentName cmpName = it.resolveActivity(mContext.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 10 running tasks are inspected, and each is matched on its base
            // (root) activity, so an activity sitting above the root of a task is not detected.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /***
     * 将一个activity对象，从栈中删除
     *
     * @param ChildActivity
     */
    public static void removeActivity(Activity ChildActivity) {
        // Removal is by equality; an activity that was never pushed is simply ignored.
        activityList.remove(ChildActivity);
    }

    /**
     * 获取当前栈中所有的Activity
     *
     * @return
     */
    public static List<Activity> getAllActivity() {
        return activityList;
    }

    /**
     * 清除栈中的所有Activity
     */
    public static void clearAllActivity() {
        try {
            // Calls finish on each non-null entry but does not remove the entries, and any
            // exception during the loop is swallowed so logout continues.
            for (Activity activity : activityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {

        }
    }

    public static void startActivity(Context ctx, Class<?> c) {
        Intent it = new Intent();
        it.setClass(ctx, c);
        ctx.startActivity(it);
    }

    public static void startActivity(Context ctx, Class<?> c, Bundle b) {
        Intent it = new Intent();
        it.setClass(ctx, c);
        it.putExtras(b);
        ctx.startActivity(it);
    }

    public static void startNewTaskActivity(Context ctx, Class<?> c) {
        Intent it = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or the application
        // context, start an activity; without it Android rejects the launch from those contexts.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClass(ctx, c);
        ctx.startActivity(it);
    }

    public static void startNewTaskActivity(Context ctx, Class<?> c, Bundle b) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClass(ctx, c);
        it.putExtras(b);
        ctx.startActivity(it);
    }

    public static boolean isLogined(Context mContext) {
        boolean result = false;
        try {
            // Logged-in means the stored token is non-empty; clearUserByLoginOut writes "" there,
            // which turns this back to false, and any exception while reading also yields false.
            String token = BaseUtils.getPreference(mContext, ContentUtil.Token_Pref);
            if (!BaseUtils.isEmpty(token)) result = true;
        } catch (Exception ex) {
        }
        return result;
    }

    public static void showToast(Context mContext, String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void clearUserByLoginOut(Context mContext) {
        // The token is cleared first so that isLogined, and the token parameter HttpHelper
        // attaches, stop applying before the alarm is cancelled and the screens are finished.
        BaseUtils.setPreference(mContext, ContentUtil.Token_Pref, "");
        BaseUtils.setPreference(mContext, ContentUtil.UserType_Pref, "");
        stopRouteService(mContext);
        clearAllActivity();
    }

    public static void startRouteService(Context mContext) {
        PendingIntent alarmSender = null;
        Intent startIntent = new Intent(mContext, UpdateLoactionService.class);
        // The action string, component and request code 0 together identify the PendingIntent;
        // stopRouteService rebuilds exactly this intent, so changing one side alone leaves the
        // alarm running.
        startIntent.setAction("Rotue");
        try {
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent; if creation throws,
            // alarmSender stays null.
            alarmSender = PendingIntent.getService(mContext, 0, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
        }

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        long now = System.currentTimeMillis();
        // Fires first at the current time and then about every 1000 * 60 * 5 = 300000 ms (five
        // minutes), inexactly so the system may batch it; RTC_WAKEUP wakes the device, and
        // registering again with the same PendingIntent replaces the earlier alarm.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, now, 1000 * 60 * 5, alarmSender);

    }

    public static void stopRouteService(Context mContext) {
        Intent intent = new Intent(mContext, UpdateLoactionService.class);
        intent.setAction("Rotue");
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // cancel only removes alarms whose PendingIntent matches the one built above.
        alarm.cancel(pendingIntent);
    }


    /**
     * Non-null exactly while this class holds a partial wake lock; releaseWakeLock resets it to
     * null.
     */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * 获取唤醒锁，保持CPU运行
     *
     * @param context
     */
    private static void acquireWakeLock(Context context) {
        // A new lock is created and acquired only when none is held, so repeated calls do not
        // stack; acquire has no timeout, so the CPU stays awake until releaseWakeLock.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * 释放唤醒锁
     */
    private static void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            // Nulling the field lets a later acquireWakeLock create and take a fresh lock.
            mWakeLock = null;
        }
    }

    public static String getStatusName(String paymentStatus) {
        String result = "";
        // A switch on a String throws NullPointerException for null; codes without a case, such as
        // ALL or ZC, return the empty string.
        switch (paymentStatus) {
            case ContentUtil.Consignment_status_ing:
                result = "运输中";
                break;
            case ContentUtil.Consignment_status_end:
                result = "已交货";
                break;
            case ContentUtil.Consignment_status_wait:
                result = "待提货";
                break;
            case ContentUtil.Consignment_status_UnNormal:
                result = "订单异常";
                break;

        }
        return result;
    }

    public static int getStatusImg(String paymentStatus) {
        // Returns 0, which is not a valid resource id, when the status has no matching case, so
        // callers should check for 0 before using it as an image.
        int result = 0;
        switch (paymentStatus) {
            case ContentUtil.Consignment_status_ing:
                result = R.mipmap.order_list_transit;
                break;
            case ContentUtil.Consignment_status_end:
                result = R.mipmap.order_list_delivery;
                break;
            case ContentUtil.Consignment_status_wait:
                result = R.mipmap.order_list_pickup;
                break;
            case ContentUtil.Consignment_status_UnNormal:
                result = R.mipmap.abnormal;
                break;
        }
        return result;
    }

    public static int getConsignmentTypeImg(String consignmentType) {
        int result = 0;
        // Maps the type codes "1", "2" and "3" to their origin images; any other value gives 0.
        switch (consignmentType) {
            case ContentUtil.Consignment_type_chwl:
                result = R.mipmap.origin_chwl;
                break;
            case ContentUtil.Consignment_type_tttw:
                result = R.mipmap.origin_tttw;
                break;
            case ContentUtil.Consignment_type_twxh:
                result = R.mipmap.origin_twxh;
                break;
        }
        return result;
    }

    /**
     * @param context  上下文
     * @param tvSpan   需要设置的TextView
     * @param text     设置此文本的部分颜色
     * @param start    着色起始字符位置
     * @param end      着色结束位置（不包含）
     */
    public static void setTextColorSpan(Context context, TextView tvSpan, String text, int start, int end) {

        SpannableString style = new SpannableString(text);
        // Colors the characters in [start, end) with the blue color resource; for example text
        // "共3件" with start 1 and end 2 colors only "3". Indices outside the text make setSpan
        // throw, and with SPAN_EXCLUSIVE_INCLUSIVE text later inserted at end takes the color
        // while text inserted at start does not.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)),  //color为颜色资源
                start,    //start为起始字符位置
                end,   //end为结尾字符位置
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvSpan.setText(style);
    }
}
