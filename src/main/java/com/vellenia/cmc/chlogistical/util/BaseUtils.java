/*
 * Static helpers shared across screens: pixel and screen sizes from display metrics, the version
 * name, MD5 hex strings, time formatting, the device model, decimal rounding, string preferences
 * in one private file, emptiness checks and lenient number parsing. Apart from the preferences
 * file, none of them keep state.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 常用工具：尺寸换算、版本名、MD5、时间格式、本地存储等
 */
public class BaseUtils {

    /**
     * All keys live in this one SharedPreferences file.
     */
    private static final String PREF_NAME = "chlogistical_pref";

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前版本名，取不到时返回""
     */
    public static String getCurVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 32 lower-case hex digits of the UTF-8 bytes, the form the server compares.
     */
    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0 to 255 so %02x always gives two
                // digits, e.g. byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup and the encoding are rethrown unchecked,
            // so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 手机厂商和型号
     */
    public static String getPhoneType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Rounds half up to the given number of decimal places, e.g. (12.34567, 3) gives 12.346.
     */
    public static double getPointNumber(double value, int places) {
        // Going through String.valueOf uses the shortest decimal text of the double, so 2.675 at 2
        // places rounds to 2.68 instead of following its binary value down to 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * An unset key reads as "", so callers may call equals on the result.
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes to disk before returning, unlike apply.
        sp.edit().putString(key, value).commit();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * 时间戳(毫秒)转日期字符串；format为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String millis, String format) {
        if (isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // millis must be a decimal count of milliseconds; Long.valueOf throws
        // NumberFormatException otherwise, for example for null.
        return new SimpleDateFormat(format).format(new Date(Long.valueOf(millis)));
    }

    /**
     * 0 when the text is not a number.
     */
    public static double tryPaseDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            // Any exception, including the NullPointerException for null input, yields 0, so a
            // real 0 cannot be told apart from unparseable text.
            return 0;
        }
    }
}
