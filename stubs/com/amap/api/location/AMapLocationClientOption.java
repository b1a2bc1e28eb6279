/*
 * Stand-in for the AMap location SDK (not to be had here): location options. Only "need address"
 * changes what the stand-in does; the others are accepted (it always takes the newest last-known
 * fix, once per start).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setLocationCacheEnable(boolean cacheEnable) {
    }
}
