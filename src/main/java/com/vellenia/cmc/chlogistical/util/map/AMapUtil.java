/*
 * Converts between the map library's two coordinate types and turns distances in metres into
 * display text.
 */
package com.vellenia.cmc.chlogistical.util.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标与距离文字的转换工具
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * 距离（米）转成显示文字：不足1000米为"850米"，否则为保留一位小数的公里数，如"1.2公里"
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // Rounds to tenths of a kilometre: 1249 → 12.49 → 12 → 1.2, and 1950 → 19.5 → 20 → 2.0,
        // which prints as "2.0".
        return Math.round(lenMeter / 100.0) / 10.0 + "公里";
    }
}
