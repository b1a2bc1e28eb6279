/* Stand-in for the AMap map SDK (not to be had here): a line on the map, made by AMap.addPolyline. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> map;
    private final List<LatLng> points;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
    }

    /** Takes the line off the map. */
    public void remove() {
        map.remove(this);
    }
}
