/*
 * Reports whether location is usable by asking LocationManager about the GPS and network
 * providers.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务状态
 */
public class LocationHelper {

    /**
     * GPS或网络定位任一开启即为true
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked first, and the network provider is asked only when GPS is off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
