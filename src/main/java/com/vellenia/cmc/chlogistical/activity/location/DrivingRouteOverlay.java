/*
 * Draws one driving route onto an AMap. Callers set the path, start and target with
 * setDrivingRouteOverlay and the expected end with setDrawPoint, optionally switch node icons and
 * start/end markers, then call drawRoute. drawRoute draws only when the draw point equals the
 * target by latitude and longitude. It first removes the polyline and markers kept from the
 * previous call, so each call replaces the earlier drawing. removeFromMap clears only the map
 * objects this overlay added.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.vellenia.cmc.chlogistical.util.map.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：把一条路线画成折线，按需加途经节点和起点、终点标记。
 */
public class DrivingRouteOverlay {

    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLonPoint mStartPoint, mTargetPoint;
    // 要画的终点；为null或与路线终点不同时不画（清除后迟到的结果不会画上去）
    private LatLonPoint mDrawPoint;
    private boolean nodeIconVisible = true;
    /**
     * Off by default, so start and end markers appear only after setAddStartAndEndMarker(true).
     */
    private boolean addStartAndEndMarker = false;
    private Polyline mPolyline;
    /**
     * Holds every marker this overlay added so removeFromMap can destroy them; the list is emptied
     * after each removal.
     */
    private List<Marker> mMarkers = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap amap) {
        this.mAMap = amap;
    }

    public void setDrivingRouteOverlay(DrivePath path, LatLonPoint start, LatLonPoint target) {
        mDrivePath = path;
        mStartPoint = start;
        mTargetPoint = target;
    }

    public void setDrawPoint(LatLonPoint point) {
        mDrawPoint = point;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setAddStartAndEndMarker(boolean add) {
        addStartAndEndMarker = add;
    }

    /**
     * 先清除上一次画的路线，再画折线和标记
     */
    public void drawRoute() {
        // Coordinates are compared with exact double equality, so a draw point that differs from
        // the target by any rounding makes this call draw nothing.
        if (mDrivePath == null || mDrawPoint == null || mTargetPoint == null
                || mDrawPoint.getLatitude() != mTargetPoint.getLatitude()
                || mDrawPoint.getLongitude() != mTargetPoint.getLongitude()) {
            return;
        }
        removeFromMap();
        List<LatLng> points = new ArrayList<>();
        for (LatLonPoint point : mDrivePath.getPolyline()) {
            points.add(AMapUtil.convertToLatLng(point));
        }
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(points));
        if (nodeIconVisible) {
            // Node markers go on the inner polyline points only, skipping the first and last, so a
            // path of two points or fewer gets none.
            for (int i = 1; i < points.size() - 1; i++) {
                addMarker(points.get(i), null);
            }
        }
        if (addStartAndEndMarker) {
            // mStartPoint is read here only when this flag is on, so it must have been set through
            // setDrivingRouteOverlay before drawing with markers.
            addMarker(AMapUtil.convertToLatLng(mStartPoint), "起点");
            addMarker(AMapUtil.convertToLatLng(mTargetPoint), "终点");
        }
    }

    private void addMarker(LatLng latLng, String title) {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(latLng).title(title)));
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        for (Marker marker : mMarkers) {
            marker.destroy();
        }
        mMarkers.clear();
    }
}
