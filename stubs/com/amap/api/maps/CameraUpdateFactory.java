/*
 * Stand-in for the AMap map SDK (not to be had here): camera changes. Zoom stays within 3..19;
 * bounds are fitted with Web Mercator tiles of 256 px.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Each update is worked out only when AMap.moveCamera applies it, from the camera and view size at
 * that moment; before layout that size is the screen's.
 */
public class CameraUpdateFactory {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, clamp(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clamp(current.zoom + amount), current.tilt, current.bearing);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                if (bounds.southwest == null) {
                    return current;
                }
                double ySw = mercatorY(bounds.southwest.latitude), yNe = mercatorY(bounds.northeast.latitude);
                LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh((ySw + yNe) / 2))),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                double spanY = (yNe - ySw) / (2 * Math.PI);
                double zoomX = log2(Math.max(1, width - 2 * padding) / (256 * spanX));
                double zoomY = log2(Math.max(1, height - 2 * padding) / (256 * spanY));
                return new CameraPosition(center, clamp((float) Math.min(zoomX, zoomY)), current.tilt, current.bearing);
            }
        };
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
