/*
 * Plans a driving route between a start and a destination through AMap's RouteSearch and draws the
 * first returned path with a DrivingRouteOverlay. searchRouteResult checks both points, skips
 * repeats of the current destination and sends an asynchronous query. onDriveRouteSearched stores
 * the result and error code, then calls drawDrivingRouteOverlay, which either draws or shows a
 * failure toast. arriveLatLonPoint records the last requested destination; removeFromMap and a
 * failed search clear it so the next call searches again. Bus, walk and ride callbacks do nothing.
 */
package com.vellenia.cmc.chlogistical.util.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.vellenia.cmc.chlogistical.activity.location.DrivingRouteOverlay;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;

public class MapRouteUtil implements RouteSearch.OnRouteSearchListener {

    private AMap aMap;
    private final DrivingRouteOverlay mDrivingRouteOverlay;
    private Context mContext;
    private DriveRouteResult mDriveRouteResult;
    private RouteSearch mRouteSearch;
    /**
     * The destination of the last query sent; null means nothing has been requested, the last
     * search failed, or the route was cleared.
     */
    private LatLonPoint arriveLatLonPoint;
    /**
     * The last callback's code; drawing happens only when it is 1000.
     */
    private int errorCode;

    public MapRouteUtil(Context context, AMap amap) {
        this.aMap = amap;
        this.mContext = context;
        mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(this);
        this.mDrivingRouteOverlay = new DrivingRouteOverlay(
                context, amap);
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLng startPoint, LatLonPoint endPoint) {
        // A null start means the device has not been located yet, so no query is sent.
        if (startPoint == null) {
            ActivityUtil.showToast(mContext, "定位中，稍后再试...");
            return;
        }
        if (endPoint == null) {
            ActivityUtil.showToast(mContext, "终点获取失败");
            return;
        }
        // A search runs only when the destination changes, by exact coordinate match, or when the
        // last search failed; the same end point with a moved start sends no new query.
        if (arriveLatLonPoint == null || (arriveLatLonPoint.getLongitude() != endPoint.getLongitude()
                    || arriveLatLonPoint.getLatitude() != endPoint.getLatitude())) {
            // The old route is cleared before the new query, so the map shows no route while the
            // search runs.
            mDrivingRouteOverlay.removeFromMap();
            arriveLatLonPoint = endPoint;
            mDrivingRouteOverlay.setDrawPoint(arriveLatLonPoint);
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    AMapUtil.convertToLatLonPoint(startPoint), arriveLatLonPoint);
            RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(routeQuery);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Clearing the destination makes the next search for the same end point run again.
     */
    public void removeFromMap(){
        arriveLatLonPoint = null;
        mDrivingRouteOverlay.setDrawPoint(null);
        mDrivingRouteOverlay.removeFromMap();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * 驾车路径规划搜索结果回调
     *
     * @param result
     * @param errorCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        this.mDriveRouteResult = result;
        this.errorCode = errorCode;
        // 规划失败：忘掉终点，再点时同一终点也重新查询
        if (errorCode != 1000) {
            arriveLatLonPoint = null;
        }
        // Drawing happens only from the callback; the search call itself draws nothing.
        drawDrivingRouteOverlay();
    }

    /**
     * Public, so it can redraw the stored result. With code 1000 and an empty path list it neither
     * draws nor shows a toast.
     */
    public void drawDrivingRouteOverlay(){
        if (errorCode == 1000) {
            if (mDriveRouteResult != null && mDriveRouteResult.getPaths() != null) {
                if (mDriveRouteResult.getPaths().size() > 0) {
                    // Only the first path is drawn; any alternative paths are ignored.
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    mDrivingRouteOverlay.setDrivingRouteOverlay(drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos());
                    mDrivingRouteOverlay.setNodeIconVisibility(false);
                    mDrivingRouteOverlay.drawRoute();
                } else if (mDriveRouteResult != null && mDriveRouteResult.getPaths() == null) {
                    ActivityUtil.showToast(mContext, "路径规划失败");
                }
            } else {
                ActivityUtil.showToast(mContext, "路径规划失败");
            }
        } else {
            // The raw numeric error code is shown as the toast text.
            ActivityUtil.showToast(mContext, String.valueOf(errorCode));
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Only sets a flag on the overlay; nothing in this class reads it.
     */
    public void showStartAndEndMarker() {
        mDrivingRouteOverlay.setAddStartAndEndMarker(true);
    }
}
