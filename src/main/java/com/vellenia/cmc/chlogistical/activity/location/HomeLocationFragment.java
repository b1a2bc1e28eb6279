/*
 * Shows the driver's current orders on a map, grouped by station, together with the device
 * position, and a draggable panel that lists the orders behind a tapped marker. setupUI binds
 * views, prepares the map, starts a one-shot location request and wires listeners. When the map
 * finishes loading, getCurrentOrderTask loads orders off the main thread and currentOrderData
 * groups them into mapOrderList under "status:station" keys, which setMapScope turns into markers
 * and a camera bound. Marker taps fill the panel through showMyOrderInfo. Panel drags update
 * current_position, which moves the map controls and swaps the title bar. Position updates move
 * the accuracy circle and location marker.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.HomeActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseFragment;
import com.vellenia.cmc.chlogistical.activity.order.OrderDetailActivity;
import com.vellenia.cmc.chlogistical.adapter.LocationAdapter;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.dialog.MenuPopWindow;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.task.eventbus.HomeTabRedPointVisibilityTask;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.task.eventbus.OnConfirmDeliveryFinishEventTask;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.LocationHelper;
import com.vellenia.cmc.chlogistical.util.MapUtil;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;
import com.vellenia.cmc.chlogistical.util.map.AMapUtil;
import com.vellenia.cmc.chlogistical.util.map.MapRouteUtil;
import com.vellenia.cmc.chlogistical.widget.DragSlidingLayout;
import com.vellenia.cmc.chlogistical.widget.LocationListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the map's LocationSource, so the map hands it a listener through activate, and as the
 * AMapLocationListener that receives results from its own client. It also receives back presses
 * from HomeActivity and position callbacks from the drag layout.
 */
public class HomeLocationFragment extends BaseFragment implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMarkerClickListener, HomeActivity.OnBackClickListener, AdapterView.OnItemClickListener, DragSlidingLayout.OnDragPositionChangeImpl {

    @Bind(R.id.drag_layout)
    DragSlidingLayout mDragHelper;
    @Bind(R.id.layout_map_ui)
    FrameLayout layout_map_ui;//map状态栏
    @Bind(R.id.tv_background_set)
    TextView tv_background_set;
    @Bind(R.id.tv_navigation)
    TextView tv_navigation;
    @Bind(R.id.lv_show_info)
    LocationListView lvorder;
    @Bind(R.id.ib_all_order)
    ImageButton ib_all_order;
    @Bind(R.id.ib_zoom_in)
    ImageButton zoomIn;
    @Bind(R.id.ib_zoom_out)
    ImageButton zoomOut;
    @Bind(R.id.ib_my_location)
    ImageButton ib_myLocation;
    /**
     * Not bound by ButterKnife; setupUI looks it up by hand and forwards the fragment lifecycle
     * calls to it.
     */
    TextureMapView mMapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * currentMarker is the order marker tapped last; its title, in "status:station" form, supplies
     * the station name for the title bar and the navigation apps.
     */
    private Marker mLocMarker/*我的位置*/, currentMarker;
    private SensorEventHelper mSensorHelper;
    private Circle mCircle;
    private int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private int FILL_COLOR = Color.argb(20, 3, 145, 255);
    private String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
    private PhoneStatusDBHelper helper = new PhoneStatusDBHelper();
    private OrderManager orderManager = new OrderManager();
    /**
     * isLocationFinish and isDataEmpty are checked together in both onLocationChanged and
     * currentOrderData, so the camera centres on the device once a position exists and the order
     * list is empty, whichever of the two arrives first.
     */
    private boolean isLocationFinish = false;
    private boolean isDataEmpty = false;
    /**
     * Reset in onPause, so the first good result after a pause goes through the first-position
     * branch again; that branch reuses the existing circle and marker.
     */
    private boolean mFirstFix = false;

    private List<OrderBean> orderList;
    private LocationAdapter adapter;
    private MenuPopWindow mPopupWindow;
    private TextView tv_distance;
    private TextView tv_nearby_order;
    private TextView tv_destination;
    private MapRouteUtil mapRouteUtil;
    private TextView tv_rightNavigation;
    private ImageButton ib_back_view;
    /**
     * Null until the first successful position result; distance text, route search and the
     * navigation popup read it.
     */
    private LatLng myLatPoint;
    /**
     * Rebuilt by every setMapScope run; it stays null until an order result has come back, and
     * zoomToMap skips null.
     */
    private LatLngBounds.Builder builder;
    /**
     * Position of the last tapped order marker; openPop shows a toast while it is still null.
     */
    private LatLonPoint arriveLatLonPoint;
    private List<Marker> markerList = new ArrayList<>();
    private boolean isShowMyLocation = false;
    private AMapLocation amapLocation;
    private Context mContext;
    private HomeActivity homeActivity;
    /**
     * Filled from the drag layout. current_position is the panel's top: 0 means fully expanded,
     * and a value equal to mHeight is treated as the panel being hidden.
     */
    private int origin_position, current_position, mHeight;
    private OrderBean curSelOrderBean;
    /**
     * onLocationChanged sends a message on every good position result. If the my-location button
     * armed isShowMyLocation, this handler shows the location panel once and then disarms the
     * flag, so one tap opens the panel once. Because the message is handled later on this
     * Handler's looper, not inside that callback, it reads the location fields only after they
     * have been assigned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isShowMyLocation) {
                showMyLocation();
            }
            isShowMyLocation = false;
        }
    };

    /**
     * Groups orders by their station. Keys are "DTH:" plus startStation and "YSZ:" plus
     * arriveStation. For example, two DTH orders starting at station A share the key "DTH:A" with
     * a list of two. Marker titles equal these keys, which lets showMyOrderInfo find a tapped
     * marker's group.
     */
    private ArrayMap<String, List<OrderBean>> mapOrderList = new ArrayMap<>();

    public static HomeLocationFragment newInstance() {
        return new HomeLocationFragment();
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_home_loaction;
    }

    /**
     * Order matters: the views must be bound before initView touches lvorder, and the map view
     * must receive onCreate before getMap. initLocation needs the aMap set up by initView, and
     * initListener needs the title views fetched there.
     */
    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // EventBus register throws if this subscriber is already registered, so a repeated setupUI
        // is guarded.
        if (!EventBus.getDefault().isRegistered(HomeLocationFragment.this)) {
            EventBus.getDefault().register(HomeLocationFragment.this);
        }
        ButterKnife.bind(this, mView);
        setTitleImgVisibility(View.VISIBLE);
        mMapView = (TextureMapView) mView.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        initView();
        initLocation();
        initListener();
    }


    /**
     * aMap is fetched and configured only once. The header is inflated against lvorder without
     * being attached and is then added as a list header. List position 0 is therefore the header
     * and adapter item i sits at position i+1, which onItemClick relies on.
     */
    private void initView() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            initAMap();
        }
        tv_rightNavigation = getRightNavigationText();
        ib_back_view = getBackView();

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_location_listview_header, lvorder, false);
        tv_destination = (TextView) headerView.findViewById(R.id.header_tv_destination);
        tv_distance = (TextView) headerView.findViewById(R.id.tv_distance);
        tv_nearby_order = (TextView) headerView.findViewById(R.id.tv_nearby_order);
        lvorder.addHeaderView(headerView);
        adapter = new LocationAdapter(mContext);
        lvorder.setAdapter(adapter);
    }

    /**
     * The map's own location button and zoom controls are turned off because the fragment's
     * ib_my_location, ib_zoom_in and ib_zoom_out buttons take their place.
     */
    private void initAMap() {
        mSensorHelper = new SensorEventHelper(mContext);
        mapRouteUtil = new MapRouteUtil(getContext(), aMap);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
    }

    /**
     * Runs from setupUI and again from each my-location tap. Each run creates a new client for a
     * single high-accuracy request with address lookup and no cached result, so every tap asks for
     * a current position. It is the only place a client is created, so after onPause clears the
     * client no new results arrive until it runs again.
     */
    private void initLocation() {

        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
        // The map then calls activate with its listener, and onLocationChanged ignores results
        // while that listener is null.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置（显示定位层，默认）定位类型:只定位一次
        // The client of an earlier call is released before the new one takes its place.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);//设置定位模式为单次定位
        mLocationOption.setNeedAddress(true);
        mLocationOption.setGpsFirst(false);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * The host activity must be HomeActivity, because of this cast. The back button and right-hand
     * title text come from the base class, and onClick recognises them by their ids,
     * title_back_btn and title_right_navigation. Orders are first requested in onMapLoaded, so
     * their markers land on a map that is ready.
     */
    private void initListener() {
        homeActivity = (HomeActivity) getContext();
        homeActivity.setOnBackClickListener(this);
        mDragHelper.setOnDragPositionChangeListener(this);
        tv_background_set.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        ib_back_view.setOnClickListener(this);
        ib_myLocation.setOnClickListener(this);
        ib_all_order.setOnClickListener(this);
        lvorder.setOnItemClickListener(this);
        tv_rightNavigation.setOnClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideOrderInfoOrMyLocation();
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                new getCurrentOrderTask().execute();
            }
        });
        //设置listView的触摸事件，当其向下拖动，mDragHelper无法向下拖动,控制到0
        lvorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes move events while the panel is not fully expanded (top not 0), so the
                // list itself scrolls only once the panel has reached the top.
                return event.getAction() == MotionEvent.ACTION_MOVE && current_position != 0;
            }
        });
    }

    /**
     * position change
     */
    @Override
    public void onDragPositionChange(int measureHeight, int originHeight, int left, int top) {
        // Stores the drag layout's measurements and current top, then repositions the map controls
        // and title bar from them.
        mHeight = measureHeight;
        origin_position = originHeight;
        current_position = top;
        setUIPosition();
        setTitleChange();
    }

    /**
     * While the panel is dragged above its resting top, the map controls are hidden. Otherwise
     * they ride on the panel: with mHeight 1000 and top 700 the shift is -300, which lifts them
     * 300px, and a hidden panel (top equal to mHeight) gives 0.
     */
    private void setUIPosition() {
        if (current_position < origin_position) {
            layout_map_ui.setVisibility(View.INVISIBLE);
        } else {
            layout_map_ui.setVisibility(View.VISIBLE);
            int y = current_position - mHeight;
            layout_map_ui.setTranslationY(y);
        }
    }

    /**
     * Picks one of three bands by top. At 20dp or less, tv_navigation is fully transparent and the
     * title bar switches to the back button and right-hand navigation text. Between 20dp and
     * 120dp, tv_navigation fades in linearly. Above 20dp, the normal title bar is restored.
     */
    private void setTitleChange() {
        if (current_position <= BaseUtils.dp2px(getContext(), 20)) {
            if (tv_navigation.getAlpha() != 0) {
                tv_navigation.setAlpha(0);
            }
            // The visibility check keeps the swap from repeating on every drag callback while the
            // panel stays in this band.
            if (tv_rightNavigation.getVisibility() != View.VISIBLE) {
                setTitleImgVisibility(View.GONE);
                tv_rightNavigation.setVisibility(View.VISIBLE);
                ib_back_view.setVisibility(View.VISIBLE);
            }
            if (curSelOrderBean != null) {
                // curSelOrderBean and currentMarker are set together in showMyOrderInfo. Splitting
                // a title such as "DTH:A" on ":" gives "A" as the station shown in the title.
                setTitle(currentMarker.getTitle().split(":")[1]);
            }

        } else {
            if (current_position > BaseUtils.dp2px(getContext(), 20) && current_position <= BaseUtils.dp2px(getContext(), 120)) {
                if (tv_navigation.getVisibility() == View.VISIBLE) {
                    // Alpha is the distance past 20dp over 100dp; for example, a top of 70dp gives
                    // (70-20)/100 = 0.5, and 120dp gives full opacity.
                    tv_navigation.setAlpha(((current_position - (BaseUtils.dp2px(getContext(), 20))) * 1.0f / BaseUtils.dp2px(getContext(), 100)));
                }

            }
            if (tv_rightNavigation.getVisibility() == View.VISIBLE) {
                setTitleImgVisibility(View.VISIBLE);
                tv_rightNavigation.setVisibility(View.GONE);
                ib_back_view.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Results are dropped while the map has no active listener (before activate, or after
        // deactivate) and whenever the error code is non-zero.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mHandler.sendEmptyMessage(0);
                this.amapLocation = amapLocation;
                myLatPoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The first good result creates the accuracy circle and location marker and hands
                // the marker to the sensor helper for rotation. Later results only move and resize
                // them.
                if (!mFirstFix) {
                    mFirstFix = true;
                    addCircle(myLatPoint, amapLocation.getAccuracy());//添加定位精度圆
                    addLocalMarker(myLatPoint);//添加定位图标
                    mSensorHelper.setCurrentMarker(mLocMarker);//定位图标旋转
                    isLocationFinish = true;
                    // Covers orders that came back empty before this position arrived; when the
                    // order result comes later, currentOrderData makes the same check.
                    if (isLocationFinish && isDataEmpty) {
                        changeCamera(myLatPoint, 15F, 300);
                    }
                } else {
                    mCircle.setCenter(myLatPoint);
                    mCircle.setRadius(amapLocation.getAccuracy());
                    mLocMarker.setPosition(myLatPoint);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_background_set:
                ActivityUtil.startActivity(getContext(), SystemDriveSettingsActivity.class);
                break;
            case R.id.tv_navigation:
                navigationHandle();
                break;
            case R.id.ib_all_order:
                // Disarms any pending my-location display so a late position result cannot reopen
                // the panel. It then clears a drawn route, fits the camera to all order markers
                // and closes the panel.
                isShowMyLocation = false;
                mapRouteUtil.removeFromMap();
                zoomToMap(builder);
                hideOrderInfoOrMyLocation();
                break;
            case R.id.ib_my_location:
                // After permission is granted, an enabled location service arms isShowMyLocation
                // and restarts the one-shot request, and mHandler shows the panel when the result
                // arrives. With the service off, the panel closes and the activity offers to turn
                // it on.
                PermissionUtils.requestPermissionsResult(getContext(), Constant.location, permission, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (LocationHelper.isOPen(mContext)) {
                            isShowMyLocation = true;
                            initLocation();
                        } else {
                            hideOrderInfoOrMyLocation();
                            homeActivity.showOpenLocationDialog();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showTipsDialog(getContext(), "位置权限，将无法使用定位功能");
                    }
                });
                break;
            case R.id.ib_zoom_in:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), null);
                break;
            case R.id.ib_zoom_out:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), null);
                break;
            case R.id.title_back_btn:
                hideOrderInfoOrMyLocation();
                break;
            case R.id.title_right_navigation:
                navigationHandle();
                break;
            default:
                break;

        }
    }

    /**
     * Returns true, meaning the press is handled here, only when the panel is not hidden, and
     * closes it in that case. With the panel hidden it returns false so the activity handles the
     * press.
     */
    @Override
    public boolean onBackClick() {
        boolean isClick = false;
        if (current_position != mHeight) {
            isClick = true;
            hideOrderInfoOrMyLocation();
        }
        return isClick;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so positions 1 to count map to adapter items position-1; with
        // three orders, positions 1, 2 and 3 open items 0, 1 and 2. Tapping the header expands a
        // panel that is not already at the top.
        if (position <= adapter.getCount() && position >= 1) {
            Bundle mBundle = new Bundle();
            OrderBean item = adapter.getItem(position - 1);
            mBundle.putString("consignmentId", item.consignmentId);
            mBundle.putString("consignmentStatus", item.consignmentStatus);
            mBundle.putString("dataSource", item.dataSource);
            ActivityUtil.startActivity(getContext(), OrderDetailActivity.class, mBundle);
        } else if (position == 0 && current_position != 0) {
            mDragHelper.smoothSlideViewTo(0);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // String.split never returns null, so every titled marker goes to showMyOrderInfo. The
        // location marker is created without a title and falls to the else branch.
        if (marker.getTitle() != null && marker.getTitle().split(":") != null) {
            showMyOrderInfo(marker);
        } else {
            if (mLocMarker != null && marker.getId().equals(mLocMarker.getId())) {
                showMyLocation();
            }
        }
        // Always reports the click as handled, so the map's default marker-click behaviour does
        // not run.
        return true;
    }

    @Subscribe
    public void onEventMainThread(LocationMapRefreshEventTask event) {
        mapRouteUtil.removeFromMap();
        hideOrderInfoOrMyLocation();
        new getCurrentOrderTask().execute();
        EventBus.getDefault().post(new OnConfirmDeliveryFinishEventTask(false));//关闭列表数据刷新
    }

    /**
     * 计算驾车规划路线（异步方法）
     */
    private void navigationHandle() {
        PermissionUtils.requestPermissionsResult(getContext(), 1, permission, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                calculateDriveRouteAsync();
                hideOrderInfoOrMyLocation();
                openPop();
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtils.showTipsDialog(getContext(), "位置权限，将无法使用导航、路线规划等功能");
            }
        });
    }

    private void calculateDriveRouteAsync() {
        // Uses the last device position and the last tapped marker's position as they stand;
        // drawing and removing the route is left to MapRouteUtil.
        mapRouteUtil.searchRouteResult(myLatPoint, arriveLatLonPoint);
    }

    /**
     * Rebuilds mapOrderList from orderList and resets the "orderStatus" preference to DTH. Only
     * DTH and YSZ orders are grouped; any other status gets no marker. Each DTH order posts a
     * HomeTabRedPointVisibilityTask(0).
     */
    private void currentOrderData() {
        mapOrderList.clear();
        BaseUtils.setPreference(getContext(), "orderStatus", "DTH");
        if (!BaseUtils.isEmpty(orderList)) {
            isDataEmpty = false;
            ib_all_order.setVisibility(View.VISIBLE);
            for (OrderBean bean : orderList) {
                List<OrderBean> tempList;
                if (bean.consignmentStatus.equals("DTH")) {
                    EventBus.getDefault().post(new HomeTabRedPointVisibilityTask(0));
                    String key = "DTH" + ":" + bean.startStation;
                    if (mapOrderList.containsKey(key)) {
                        tempList = mapOrderList.get(key);
                        tempList.add(bean);
                        mapOrderList.put(key, tempList);
                    } else {
                        tempList = new ArrayList<>();
                        tempList.add(bean);
                        mapOrderList.put(key, tempList);
                    }
                } else {
                    if (bean.consignmentStatus.equals("YSZ")) {
                        String key = "YSZ" + ":" + bean.arriveStation;
                        if (mapOrderList.containsKey(key)) {
                            tempList = mapOrderList.get(key);
                            tempList.add(bean);
                            mapOrderList.put(key, tempList);
                        } else {
                            tempList = new ArrayList<>();
                            tempList.add(bean);
                            mapOrderList.put(key, tempList);
                        }
                    }
                }
            }
            setMapScope();
            // Stops the route service for each order before the first YSZ one. At the first YSZ
            // order it records YSZ, starts the service and returns, so any YSZ order leaves the
            // service running. For example, statuses [DTH, YSZ] give one stop and then a start.
            for (OrderBean bean : orderList) {
                if (bean.consignmentStatus != null && bean.consignmentStatus.equals("YSZ")) {
                    BaseUtils.setPreference(getContext(), "orderStatus", "YSZ");
                    ActivityUtil.startRouteService(getContext());
                    return;
                } else {
                    ActivityUtil.stopRouteService(getContext());
                }
            }

        } else {
            ib_all_order.setVisibility(View.INVISIBLE);
            isDataEmpty = true;
            // Only an answered empty list clears the map and stops the alarm; a failed request
            // leaves orderList null and both as they were.
            if (orderList != null) {
                setMapScope();
                ActivityUtil.stopRouteService(getContext());
            }
            // Centres on the device at zoom 15 if a position already exists; otherwise
            // onLocationChanged does it when the first position arrives.
            if (isLocationFinish && isDataEmpty) {
                changeCamera(myLatPoint, 15F, 300);
            }
        }
    }

    /**
     * Destroys the previous order markers and starts a new bounds builder. It then adds one marker
     * per group, placed at the first order's start location (DTH) or arrive location (YSZ), and
     * skips groups whose first order has no such location. With no groups the markers are only
     * cleared and the camera stays where it is.
     */
    private void setMapScope() {
        Iterator<Marker> iterator = markerList.iterator();
        while (iterator.hasNext()) {
            Marker marker = iterator.next();
            marker.destroy();
        }
        markerList.clear();
        builder = LatLngBounds.builder();
        if (mapOrderList != null && mapOrderList.size() > 0) {
            for (Map.Entry<String, List<OrderBean>> entry : mapOrderList.entrySet()) {
                String[] keyWords = entry.getKey().split(":");
                // A station name containing ":" splits into more than two parts, so its group gets
                // no marker.
                if (keyWords.length == 2) {
                    if ("DTH".equals(keyWords[0])) {
                        List<OrderBean> templist = entry.getValue();
                        if (!BaseUtils.isEmpty(templist)) {
                            if (!templist.get(0).isEmptyStartLocation()) {
                                LatLng latLng = templist.get(0).getLatLng(templist.get(0).startLocation);
                                addMarkersToMap(latLng, entry.getKey(), templist.get(0).startStation);
                                builder.include(latLng);
                            }
                        }
                    } else if ("YSZ".equals(keyWords[0])) {
                        List<OrderBean> templist = entry.getValue();
                        if (!BaseUtils.isEmpty(templist)) {
                            if (!templist.get(0).isEmptyArriveLocation()) {
                                LatLng latLng = templist.get(0).getLatLng(templist.get(0).arriveLocation);
                                addMarkersToMap(latLng, entry.getKey(), templist.get(0).arriveStation);
                                builder.include(latLng);
                            }
                        }
                    }
                }
            }
            zoomToMap(builder);
        }
    }

    /**
     * A single marker gets a zoom-12 view centred on it instead of a one-point bound. Otherwise
     * the camera fits the collected bound with 35dp padding. A null builder, as when the
     * all-orders button is tapped before orders load, leaves the camera alone.
     */
    private void zoomToMap(LatLngBounds.Builder boundsBuilder) {
        if (markerList != null && markerList.size() == 1) {
            changeCamera(new LatLng(markerList.get(0).getPosition().latitude, markerList.get(0).getPosition().longitude), 12F, 400);
        } else {
            if (boundsBuilder != null) {
                LatLngBounds bounds = boundsBuilder.build();
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, BaseUtils.dp2px(mContext, 35)));
            }

        }
    }

    /**
     * Without a destination a toast explains that navigation is impossible, and without a device
     * position nothing happens. The popup is built once and reused. Its click listeners read
     * myLatPoint, arriveLatLonPoint and currentMarker when clicked, so they use the current
     * selection, not the one present when the popup was built.
     */
    private void openPop() {
        if (arriveLatLonPoint == null) {
            showToast("没有获取目的地信息,无法导航");
        } else if (myLatPoint == null) {

        } else {

            if (mPopupWindow == null) {
                mPopupWindow = new MenuPopWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mPopupWindow.setDataText("高德地图", null, "百度地图");
                mPopupWindow.setOnFirstClickListener(new MenuPopWindow.OnFirstClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first option passes both positions and the station from the marker
                        // title to callGDNavMap; the third does the same through callBaiDuNavMap.
                        MapUtil.callGDNavMap(getContext(),
                                myLatPoint.latitude,
                                myLatPoint.longitude,
                                arriveLatLonPoint.getLatitude(),
                                arriveLatLonPoint.getLongitude(),
                                currentMarker.getTitle().split(":")[1]);
                    }
                });
                mPopupWindow.setOnSecClickListener(new MenuPopWindow.OnSecClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                mPopupWindow.setOnThridClickListener(new MenuPopWindow.OnThridClickListener() {
                    @Override
                    public void onClick(View view) {
                        MapUtil.callBaiDuNavMap(getContext(),
                                myLatPoint.latitude,
                                myLatPoint.longitude,
                                arriveLatLonPoint.getLatitude(),
                                arriveLatLonPoint.getLongitude(),
                                currentMarker.getTitle().split(":")[1]);
                    }
                });
            }
            mPopupWindow.showAtLocation(tv_navigation, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Loads the current orders on a background thread; onPostExecute then runs on the main thread,
     * where views and map may be touched.
     */
    private class getCurrentOrderTask extends AsyncTask<String, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(String... strings) {
            return orderManager.getCurrentOrder(getContext());
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            Log.i("CMS", "homeLocationData: " + (mode == null ? null : mode.data));
            //页面已离开时不再刷新地图和运单状态
            if (!isAdded()) {
                return;
            }
            isShowErrorLayout = false;//判断lv是否显示
            // orderList takes whatever CommNoPageResult returns for this result and the previous
            // list, and currentOrderData branches on whether that is non-empty, empty or null.
            orderList = CommNoPageResult(mode, OrderBean.class, orderList);
            currentOrderData();
        }
    }

    /**
     * Resumes the map view and sensor. The location request is not restarted here; that happens
     * only through initLocation.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
        // tv_background_set is shown when helper.getConncetPer() returns less than 0.9, for
        // example 0.85, and hidden at 0.9 or more.
        if (helper.getConncetPer() < 0.9) {
            tv_background_set.setVisibility(View.VISIBLE);
        } else {
            tv_background_set.setVisibility(View.GONE);
        }
    }

    /**
     * deactivate destroys the location client and clears the map listener, so results stop.
     * Clearing mFirstFix sends the next good result through the first-position branch.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
        }
        deactivate();
        mFirstFix = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Undoes what setupUI set up: the view bindings and the EventBus registration. It also ends
     * the map view and any remaining location client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }


    /**
     * The listener stored here only gates onLocationChanged; results are drawn by this fragment's
     * own circle and marker.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    /**
     * Nulling the client lets initLocation and onDestroy skip the release of a client already
     * destroyed here.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * The circle is created once with the fixed stroke and fill colours; later calls only move it
     * and change its radius.
     */
    private void addCircle(LatLng latlng, double radius) {
        if (latlng != null) {
            if (mCircle == null) {
                CircleOptions options = new CircleOptions();
                options.strokeWidth(1f);
                options.fillColor(FILL_COLOR);
                options.strokeColor(STROKE_COLOR);
                options.center(latlng);
                options.radius(radius);
                mCircle = aMap.addCircle(options);
            } else {
                mCircle.setCenter(latlng);
                mCircle.setRadius(radius);
            }
        }
    }

    /**
     * The icon is anchored at its centre so it sits on the position, and info windows are turned
     * off. The marker is created once and moved on later calls.
     */
    private void addLocalMarker(LatLng latlng) {
        if (latlng != null) {
            if (mLocMarker == null) {
                Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.map_location);
                BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);

                MarkerOptions options = new MarkerOptions();
                options.icon(des);
                options.anchor(0.5f, 0.5f);
                options.position(latlng);
                options.infoWindowEnable(false);

                mLocMarker = aMap.addMarker(options);

            } else {
                mLocMarker.setPosition(latlng);
            }
        }
    }

    /**
     * The icon is chosen by the key's status prefix: DTH gets the new-waybill image and any other
     * prefix the in-transit image. The title is set to the group key, which showMyOrderInfo and
     * the navigation labels split apart. Markers are kept in markerList so setMapScope can destroy
     * them.
     */
    private void addMarkersToMap(LatLng latLng, String key, String adr) {
        int imgRes;
        if (key.split(":")[0].equals("DTH")) {
            imgRes = R.mipmap.location_new_waybill;
        } else {
            imgRes = R.mipmap.location_intransit;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgRes);
        BitmapDescriptor dec = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(dec);
        markerOptions.title(key);
        // A vertical anchor of 0.8 puts the map point near the bottom of the icon.
        markerOptions.anchor(0.5f, 0.8f);
        markerOptions.infoWindowEnable(false);
        Marker marker = aMap.addMarker(markerOptions);
        markerList.add(marker);
    }

    /**
     * Matches the marker title against the group keys and stops at the first match. For a match it
     * records the marker, its position as destination and the group's first order. It pans without
     * changing zoom, fills the header, shows the group size and the straight-line distance from
     * the device, loads the group into the list and opens the panel.
     */
    private void showMyOrderInfo(Marker marker) {
        String title = marker.getTitle();
        for (Map.Entry<String, List<OrderBean>> entry : mapOrderList.entrySet()) {
            if (title.equals(entry.getKey())) {
                String consignmentStatus, station;
                currentMarker = marker;
                consignmentStatus = title.split(":")[0];
                station = title.split(":")[1];
                arriveLatLonPoint = new LatLonPoint(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude);
                LatLng latLng = AMapUtil.convertToLatLng(arriveLatLonPoint);
                changeCamera(latLng, -1F, 300);
                curSelOrderBean = entry.getValue().get(0);
                String text;
                if ("DTH".equals(consignmentStatus)) {
                    text = "新运单\n" + station;
                } else {
                    text = "运输中  \n" + station;
                }
                // The grey smaller style starts at index 3. For "新运单\nA" that is the newline, so
                // the status label keeps the default style and the station line gets the span.
                setSpanText(tv_destination, text, 3);
                String count = "共有%d个运单";
                tv_nearby_order.setText(String.format(count, entry.getValue().size()));
                // calculateLineDistance gives metres as a float; it is truncated to an int before
                // formatting.
                tv_distance.setText(AMapUtil.getFriendlyLength((int) AMapUtils.calculateLineDistance(myLatPoint, latLng)));
                tv_nearby_order.setVisibility(View.VISIBLE);
                tv_distance.setVisibility(View.VISIBLE);
                adapter.addAll(entry.getValue());
                mDragHelper.showSlidingView(true);
                break;
            }
        }
    }

    /**
     * Needs a device position. The address line is set only when the result carries an address,
     * with the span starting after the 4-character label. The camera pans keeping its zoom, the
     * order list is cleared, distance and count are hidden and the panel is opened in its location
     * mode.
     */
    private void showMyLocation() {
        if (myLatPoint != null) {
            if (amapLocation.getAddress() != null) {
                String text = "我的位置\n在" + amapLocation.getAddress() + "附近";
                setSpanText(tv_destination, text, 4);
            }

            changeCamera(myLatPoint, -1F, 400);
            adapter.clear();
            tv_distance.setVisibility(View.INVISIBLE);
            tv_nearby_order.setVisibility(View.INVISIBLE);
            mDragHelper.showSlidingView(false);
        }
    }

    private void setSpanText(TextView tv, String text, int start) {
        SpannableString s = new SpannableString(text);
        // The span runs from start to the end of the text, and SPAN_EXCLUSIVE_INCLUSIVE extends it
        // over any text appended at the end.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray6_text)), start, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(BaseUtils.dp2px(getContext(), 14)), start, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(s);
    }

    //隐藏我的位置图和订单信息Layout
    private void hideOrderInfoOrMyLocation() {
        // Acts only when the panel is not already hidden (top not equal to mHeight). Scrolling the
        // list back to the header first makes the panel reopen at its top.
        if (current_position != mHeight) {
            lvorder.setSelection(0);
            mDragHelper.hideSlidingView();
        }
    }

    /**
     * A zoom of -1 keeps the current zoom. Other values are applied only from 3 to 19 inclusive;
     * for example, 15 pans and zooms, while 20 does nothing. Tilt and bearing are always kept, and
     * a null position, as before the first location result, leaves the camera untouched.
     */
    private void changeCamera(LatLng latLng, float zoom, int duration) {
        if (latLng != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            if (zoom == -1F) {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(latLng, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing)), duration, null);
            } else if ((zoom >= 3F) && (zoom <= 19F)) {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(latLng, zoom, cameraPosition.tilt, cameraPosition.bearing)), duration, null);
            }
        }
    }
}
