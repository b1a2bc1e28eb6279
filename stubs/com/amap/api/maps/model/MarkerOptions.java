/* Stand-in for the AMap map SDK (not to be had here): what a new marker is made of. Icon and anchor are taken but not drawn. */
package com.amap.api.maps.model;

public class MarkerOptions {
    String title;
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enabled) {
        return this;
    }
}
