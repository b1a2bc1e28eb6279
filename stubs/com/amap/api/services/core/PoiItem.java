/* Stand-in for the AMap search SDK (not to be had here): one place found by a search. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, provinceName, cityName, adName;

    public PoiItem(String title, String snippet, String provinceName, String cityName, String adName) {
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}
