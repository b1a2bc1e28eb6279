/*
 * Stand-in for the AMap search SDK (a route server behind a key, not to be had here). A driving
 * query is answered on the main thread with code 1000 and one path of straight segments from the
 * start through any waypoints to the end; without a network, with no result and the SDK's
 * unknown-host code 1804.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_UNKNOWN_HOST = 1804;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedByPoints;

        /** Mode, avoid areas and avoid road are taken but do not change the straight path. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;
    private final Context context;

    public RouteSearch(Context context) {
        this.context = context;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(query.fromAndTo.to);
        final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
                Collections.singletonList(new DrivePath(points)));
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = net != null && net.isConnected();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(online ? result : null, online ? CODE_SUCCESS : CODE_UNKNOWN_HOST);
                }
            }
        });
    }
}
