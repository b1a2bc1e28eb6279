/* Stand-in for the AMap map SDK (not to be had here): the map's UI settings, kept but not drawn. */
package com.amap.api.maps;

public class UiSettings {
    private int logoPosition;
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
