/* Stand-in for the AMap location SDK (a GPS device, not to be had here): receives fixes. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
