/* Stand-in for the AMap map SDK (not to be had here): the option constants the app uses. */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
