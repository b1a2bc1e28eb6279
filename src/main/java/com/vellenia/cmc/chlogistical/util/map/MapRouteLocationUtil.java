/*
 * Takes a single high-accuracy device location fix through the AMap location client and uploads
 * each successful fix's coordinates and address parts to the server. One lazily created instance
 * owns the client and registers itself as the client's listener. startLoaction applies the options
 * and starts a fix, onLocationChanged parses the result, and an AsyncTask sends it through
 * OrderManager off the main thread. After stopLoaction the old instance has no client, so callers
 * must go through getInstance again before starting another fix.
 */
package com.vellenia.cmc.chlogistical.util.map;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class MapRouteLocationUtil implements AMapLocationListener {

    private AMapLocationClient locationClient = null;
    //声明locationOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Shared by every getInstance caller until stopLoaction clears it.
     */
    private static MapRouteLocationUtil mMapRouteLocationUtil = null;
    /**
     * Overwritten by each successful fix, so only the latest one is kept; phoneType is written on
     * the upload's background thread.
     */
    private String address ,district ,street ,city ,province,trafficLocation,phoneType;
    private OrderManager orderManager = new OrderManager();
    private Context mContext;

    private MapRouteLocationUtil(Context context){
        // Keeps the context given to the first getInstance call; the upload receives this context.
        this.mContext = context;
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Registered once here, so every fix the client produces arrives in onLocationChanged.
        locationClient.setLocationListener(this);
    }

    /**
     * Builds a client only on the first call or after stopLoaction; otherwise it returns the
     * existing instance and ignores the context passed in.
     */
    public static MapRouteLocationUtil getInstance(Context context){
        if (mMapRouteLocationUtil == null){
            mMapRouteLocationUtil = new MapRouteLocationUtil(context);
        }
        return mMapRouteLocationUtil;
    }

    // 设置定位参数
    private void initOption(){
        // 不优先使用GPS
        locationOption.setGpsFirst(false);
        // 设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(false);
    }

    public void startLoaction(){
        // The options are re-applied on every start; because once-location is set, each start
        // yields a single fix rather than a stream.
        initOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Releases the native client and nulls both fields, so repeated calls do nothing; the cached
     * instance is dropped, so the next getInstance builds a fresh client.
     */
    public void stopLoaction(){
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        mMapRouteLocationUtil = null;
    }

    /**
     * 定位后回调监听
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A non-zero error code is dropped with no log and no upload.
            if (aMapLocation.getErrorCode() == 0) {
                //解析定位结果
                Log.i("后台金纬度","经度:"+aMapLocation.getLatitude()+"维度:"+aMapLocation.getLongitude());
                // Longitude comes first, then latitude, joined by a comma, e.g. "120.1,30.2".
                trafficLocation = aMapLocation.getLongitude()+","+aMapLocation.getLatitude();
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                street = aMapLocation.getStreet();
                district = aMapLocation.getDistrict();
                // Street number and AOI name are joined with no separator.
                address = aMapLocation.getStreetNum() + aMapLocation.getAoiName();
                Log.i("后台金具体位置", trafficLocation +" ; "+province+" ; "+city+" ; "+street+" ; "+district+" ; "+address);

                // A new task is created for each fix. The argument order must match
                // uploadDriverLocation's parameters, and district comes before street here.
                new getReceiveTask().execute(trafficLocation, province, city, district, street, address);
            }
        }
    }

    /**
     * Takes the fix's values as its parameters when it is created, so a later fix cannot change
     * them while the upload waits or runs.
     */
    private class getReceiveTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            // The phone type is read again on each upload.
            phoneType = BaseUtils.getPhoneType();
            return orderManager.uploadDriverLocation(mContext, params[0], params[1], params[2], params[3], params[4], params[5], phoneType);
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            // A null result is only logged; nothing is retried.
            if (baseResult == null) {
                Log.i("后台回答空", "空");
            }
        }
    }

}
