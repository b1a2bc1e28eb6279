/*
 * Shows an order on an AMap map. For YSZ the activity is the map's location source: a one-shot
 * location client feeds fixes to a blue accuracy circle and a location marker. The first fix then
 * places the destination marker, frames current position and destination, and asks MapRouteUtil
 * for a route. Tapping the destination text or that marker opens a pop-up that passes the current
 * and destination coordinates to MapUtil for AMap or Baidu navigation. For other statuses it shows
 * start and end markers at once, and YJH frames and routes start to arrival. onPause stops
 * location and clears mFirstFix, so the next fix takes the first-fix path again.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.location.SensorEventHelper;
import com.vellenia.cmc.chlogistical.dialog.MenuPopWindow;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.util.MapUtil;
import com.vellenia.cmc.chlogistical.util.map.AMapUtil;
import com.vellenia.cmc.chlogistical.util.map.MapRouteUtil;

/**
 * Acts as the map's location source, the location client's listener, the marker-click handler and
 * the destination view's click handler.
 */
public class OrderDetailMapActivity extends AppCompatActivity implements AMapLocationListener, LocationSource,
        AMap.OnMarkerClickListener, View.OnClickListener {
    private AMap aMap;

    private TextureMapView mapView;

    // 记录定位图标
    private Marker mLocMarker;
    // 记录定位蓝色小圆点
    private Circle mCircle;
    // 设置蓝色小圆点的边框色
    private int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    // 设置蓝色小圆点的背景色
    private int FILL_COLOR = Color.argb(10, 0, 0, 180);
    // 定位图标辅助
    private SensorEventHelper mSensorHelper;

    // 定位结果监听者
    private OnLocationChangedListener mListener;
    // 定位服务类
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    // 是否已完成第一次定位
    private boolean mFirstFix = false;
    // 当前经纬度
    private LatLng mCurLatLng;

    // 显示路线用
    private MapRouteUtil mapRouteUtil;
    // 目的地标题
    private TextView title_destination;
    // 运单详情Bean
    private OrderBean mOrderBean;
    // 目的地
    private TextView destination;
    // 目的地坐标
    private LatLonPoint arriveLatLonPoint;

    private MenuPopWindow mPopupWindow;

    private TextView titleText;

    private String consignmentStatus;//状态


    /**
     * The destination marker; onMarkerClick compares ids against it, and addMarkersToMap replaces
     * it.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_map);
        // The saved state is passed on so mapView.onCreate can restore the map.
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        mOrderBean = (OrderBean) getIntent().getExtras().getSerializable("mOrderBean");
        if (mOrderBean == null) {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        consignmentStatus = mOrderBean.consignmentStatus;
        mapView = (TextureMapView) findViewById(R.id.activity_order_detail_map_view);
        titleText = (TextView) findViewById(R.id.activity_order_detail_map_tv_title);
        title_destination = (TextView) findViewById(R.id.activity_order_detail_map_destination);
        destination = (TextView) findViewById(R.id.activity_order_detail_map_destination);
        destination.setOnClickListener(this);
        // Runs before getMap below, with any saved state.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            initAMap();
        }
    }

    private void initAMap() {
        // 方向传感器辅助工具类
        mSensorHelper = new SensorEventHelper(this);
        // 路线辅助类初始化
        mapRouteUtil = new MapRouteUtil(getApplicationContext(), aMap);

        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);

        // 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // 设置为普通地图
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // 添加点击事件
        aMap.setOnMarkerClickListener(this);
        // 待交货状态时才显示导航
        if ("YSZ".equals(consignmentStatus)) {// 待交货
            // With this set, the map calls activate and deactivate to start and stop fixes.
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // setMyLocationEnabled has usually built the client already, through activate.
            if (mLocationClient == null) {
                initLocation();
            }
        } else {
            // Non-YSZ orders need no device location, so markers and data load at once.
            mapRouteUtil.showStartAndEndMarker();
            initData();
        }
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置为高精度定位模式
        mLocationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // 设置是否GPS优先
        mLocationOption.setGpsFirst(false);
        // 设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        // activate also calls startLocation after building the client through this method.
        mLocationClient.startLocation();
    }

    @Override
    public void onClick(View view) {
        // Only the destination view registers this listener, so any click opens the navigation
        // menu.
        openPop();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            initLocation();
        }
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore results that arrive after
        // deactivation.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Nulling the client makes the next activate build a fresh one.
        mLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Results are dropped while deactivated or when the error code is non-zero.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mCurLatLng = new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());

                if (!mFirstFix) {
                    mFirstFix = true;
                    // The fix's accuracy is used as the circle radius.
                    addCircle(mCurLatLng, aMapLocation.getAccuracy());
                    mSensorHelper.setCurrentMarker(addMarker(mCurLatLng));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurLatLng, 15f));
                    // Runs after mCurLatLng is set so the route search starts from this fix.
                    initData();
                } else {
                    // mCircle and mLocMarker exist here because the first fix created them.
                    mCircle.setCenter(mCurLatLng);
                    mCircle.setRadius(aMapLocation.getAccuracy());
                    mLocMarker.setPosition(mCurLatLng);
                }

            }
        }

    }

    private Marker addMarker(LatLng latlng) {
        // Keeps a single location marker across first fixes.
        if (mLocMarker != null) {
            return mLocMarker;
        }
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.map_location);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);

        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        // Centers the icon on the point.
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);
        return mLocMarker;
    }

    private void addCircle(LatLng latlng, double radius) {
        // As with the marker, one circle is kept: a first fix after a resume moves it.
        if (mCircle != null) {
            mCircle.setCenter(latlng);
            mCircle.setRadius(radius);
            return;
        }
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
        }
        // Stops and destroys the location client, so no fixes arrive while paused.
        deactivate();
        mFirstFix = false;
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView stays null when initView closed the screen for a missing order.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // After onPause the client is usually already null; this covers a client still alive at
        // destroy.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * 根据包含高德坐标的LatLng 设置路线
     *
     * @param latLng       运输地址
     * @param arriveLatLng 目的地
     */
    private void initRoute(LatLng latLng, LatLng arriveLatLng) {
        // The destination becomes a LatLonPoint while the start stays a LatLng, as
        // searchRouteResult takes them.
        LatLonPoint convertToLatLonPoint = AMapUtil.convertToLatLonPoint(arriveLatLng);
        // initData can run again after a resume, so the previous route is cleared before a new
        // search.
        mapRouteUtil.removeFromMap();
        mapRouteUtil.searchRouteResult(latLng, convertToLatLonPoint);
    }

    /**
     * 对marker标注点点击响应事件 ！！！待交货状态时才显示导航
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the destination marker reacts, and only for YSZ; returning true consumes every
        // marker click.
        if (this.marker != null && marker.getId().equals(this.marker.getId())) {
            if (mOrderBean != null && "YSZ".equals(mOrderBean.consignmentStatus)) {
                openPop();
            }
        }
        return true;
    }

    /**
     * 打开导航菜单
     */
    private void openPop() {
        // Outside YSZ this is never set, so the toast is shown instead of a menu.
        if (arriveLatLonPoint == null) {
            Toast.makeText(this, "没有获取目的地信息,无法导航", Toast.LENGTH_SHORT).show();
        } else {
            // Built once and reused; its listeners read mCurLatLng and arriveLatLonPoint at click
            // time, so the latest values are used.
            if (mPopupWindow == null) {
                mPopupWindow = new MenuPopWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The middle entry has no label, and its click handler below does nothing.
                mPopupWindow.setDataText("高德地图", null, "百度地图");

                // 高德地图导航
                mPopupWindow.setOnFirstClickListener(new MenuPopWindow.OnFirstClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MapUtil.callGDNavMap(OrderDetailMapActivity.this, mCurLatLng.latitude, mCurLatLng.longitude,
                                arriveLatLonPoint.getLatitude(), arriveLatLonPoint.getLongitude(), mOrderBean.arriveStation);
                    }
                });
                // 第二项不处理
                mPopupWindow.setOnSecClickListener(new MenuPopWindow.OnSecClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });
                // 百度地图导航
                mPopupWindow.setOnThridClickListener(new MenuPopWindow.OnThridClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MapUtil.callBaiDuNavMap(OrderDetailMapActivity.this, mCurLatLng.latitude, mCurLatLng.longitude,
                                arriveLatLonPoint.getLatitude(), arriveLatLonPoint.getLongitude(), mOrderBean.arriveStation);
                    }
                });
            }
            mPopupWindow.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        if (mOrderBean != null) {
            if ("YSZ".equals(mOrderBean.consignmentStatus)) {// 待交货
                LatLng latLng = null;
                title_destination.setVisibility(View.VISIBLE);
                destination.setVisibility(View.VISIBLE);
                // The destination comes from arriveLocation through getLatLng.
                latLng = mOrderBean.getLatLng(mOrderBean.arriveLocation);
                arriveLatLonPoint = AMapUtil.convertToLatLonPoint(latLng);
                addMarkersToMap(latLng);
                // Replaces the zoom-15 camera move from the first fix with a view framing both
                // points.
                zoomToSpan();
                // mCurLatLng is the route's start here, so this branch relies on running after a
                // fix.
                initRoute(mCurLatLng, latLng);
            } else if ("YJH".equals(mOrderBean.consignmentStatus)) {// 已交货
                LatLng startLatLng = mOrderBean.getLatLng(mOrderBean.startLocation);
                LatLng arriveLatLng = mOrderBean.getLatLng(mOrderBean.arriveLocation);
                LatLngBounds.Builder b = LatLngBounds.builder();
                b.include(arriveLatLng);
                b.include(startLatLng);
                // Frames both ends with 50 px padding before the route search.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
                initRoute(startLatLng, arriveLatLng);
            }

        }
    }

    /**
     * Callers must have both mCurLatLng and arriveLatLonPoint set; zoomToSpan checks this first.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(mCurLatLng);
        b.include(AMapUtil.convertToLatLng(arriveLatLonPoint));
        return b.build();
    }

    public void zoomToSpan() {
        if (mCurLatLng != null && arriveLatLonPoint != null) {
            if (aMap != null) {
                try {
                    LatLngBounds bounds = getLatLngBounds();
                    // Frames both points with 150 px padding.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(LatLng latLng) {
        //终点标记

        // A first fix after a resume comes here again; the marker drawn before goes first.
        if (marker != null) {
            marker.destroy();
        }
        int imgResourd = R.mipmap.location_intransit;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgResourd);
        BitmapDescriptor dec = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(dec);
        markerOptions.anchor(0.5f, 0.5f);
        // No info window opens on tap; onMarkerClick handles the click instead.
        markerOptions.infoWindowEnable(false);
        marker = aMap.addMarker(markerOptions);
    }


    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void onClickBack(View v) {
        finish();
    }

}
