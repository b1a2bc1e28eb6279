/*
 * Opens turn-by-turn navigation in an installed map app and converts between coordinate types.
 * Each navigation method builds an app-specific URI from the start and destination, then asks
 * isInstallByread whether the target package exists. If it does, the method starts the app; if
 * not, it shows a toast. Failures are reported by toast and never thrown. The other methods are
 * stateless coordinate helpers.
 */
package com.vellenia.cmc.chlogistical.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.net.URISyntaxException;

/**
 * 生成跳转地图的URI
 */
public class MapUtil {
    /**
     * 高德地图导航
     * @param mContext 上下文
     * @param slat 开始纬度
     * @param slon 开始经度
     * @param dlat 目的纬度
     * @param dlon 目的经度
     * @param dname 目的名字
     */
    public static void callGDNavMap(Context mContext,double slat,double slon,double dlat,double dlon,String dname) {
        try {
            // Coordinates are appended with Java's default double formatting, so slat 34.25
            // becomes slat=34.25. The start is given a fixed label and dname is inserted as
            // passed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=chwl&slat="+slat+"&slon="+slon+"&dlat="+dlat+"&dlon="+dlon+"&sname=我的位置&dname="+dname+"&dev=0&m=0&t=2"));
            // Restricting the intent to this package means no other app can answer the androidamap
            // scheme.
            intent.setPackage("com.autonavi.minimap");
            if(isInstallByread(mContext, "com.autonavi.minimap")){
                mContext.startActivity(intent);
            } else{
                Toast.makeText(mContext, "没有找到最新版高德客户端，请选择其他地图查看", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // This catches any failure from building or starting the intent, such as no activity
            // in the installed app handling this route URI.
            Toast.makeText(mContext, "调用失败，请更新最新客户端或者选择其他地图查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 百度地图导航
     * @param mContext 上下文
     * @param slat 开始纬度
     * @param slon 开始经度
     * @param dlat 目的纬度
     * @param dlon 目的经度
     * @param dname 目的名字
     */
    public static void callBaiDuNavMap(Context mContext, double slat, double slon, double dlat, double dlon, String dname) {
        try {
            // Intent.getIntent parses an intent: URI and takes the scheme and the target package
            // from the #Intent…;end fragment. A malformed string raises the URISyntaxException
            // handled below.
            Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"+slat+","+slon+"|name:我的位置&destination=latlng:"+dlat+","+dlon+"|name:"+dname+"&mode=driving&region="+"西安"+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            if(isInstallByread(mContext, "com.baidu.BaiduMap")){
                mContext.startActivity(intent);
            } else{//没有安装客户端的逻辑
                Toast.makeText(mContext, "没有安装百度地图客户端，请选择其他地图查看", Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
            Toast.makeText(mContext, "调用失败，请更新最新客户端或者选择其他地图查看", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(mContext, "调用失败，请更新最新客户端或者选择其他地图查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查一个App有没有被安装
     * @param packagename 包名
     * @return true 安装  false 未安装
     */
    private static boolean isInstallByread(Context mContext, String packagename) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the return means it is present. Flag 0 asks for no extra details.
            mContext.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     *  解决高德地图坐标偏移百度地图
     * @param latitude
     * @param longitude
     */
    public static LatLng getBaiDuLalng(double latitude, double longitude)
    {
        latitude = latitude + 0.006;
        longitude = longitude + 0.0065;

        // If the small sine and cosine terms were left out, z and theta would be the polar form of
        // the shifted point, with latitude as y and longitude as x. The next two lines would then
        // rebuild that point unchanged, so the result is the shifted point nudged by those terms.
        double z = Math.sqrt(latitude * latitude + longitude * longitude)+0.00002 * Math.sin(52.35987755982988 * latitude);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(52.35987755982988 * longitude);
        longitude = z * Math.cos(theta);
        latitude = z * Math.sin(theta);

        //设置坐标
        return new LatLng(latitude, longitude);

    }
    /**
     * Copies latitude and longitude from the maps model type into the services API point type.
     */
    public static LatLonPoint convertToLatLonPoint(com.amap.api.maps.model.LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static com.amap.api.maps.model.LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new com.amap.api.maps.model.LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

}
