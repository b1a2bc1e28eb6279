/*
 * Reports whether the device currently has a network connection by passing the question to
 * NetworkUtil.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;

/**
 * 手机状态，供后台服务记录联网情况
 */
public class PhoneStatusUtil {

    /**
     * 当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
