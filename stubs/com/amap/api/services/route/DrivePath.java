/* Stand-in for the AMap search SDK (a route server, not to be had here): one driving path as a line of points. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final List<LatLonPoint> polyline;

    DrivePath(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
