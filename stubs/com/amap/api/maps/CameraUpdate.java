/* Stand-in for the AMap map SDK (not to be had here): one change of the camera, made by CameraUpdateFactory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera after this change, for a map view of width x height pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
