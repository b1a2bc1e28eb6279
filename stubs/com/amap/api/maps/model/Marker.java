/* Stand-in for the AMap map SDK (not to be had here): a marker on the map, made by AMap.addMarker. */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private final String id;
    private final String title;
    private LatLng position;
    private float rotateAngle;

    public Marker(List<Marker> map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.title = options.title;
        this.position = options.position;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Degrees the icon is turned, counter-clockwise. */
    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    /** Takes the marker off the map. */
    public void destroy() {
        map.remove(this);
    }
}
