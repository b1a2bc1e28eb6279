/*
 * Shows one consignment's details and goods list, and drives the action that fits its status. The
 * id comes either from scanned JSON or from plain extras. loadData then starts a details request
 * and, for most data sources, a goods request in parallel. The details result fills the list
 * header, bottom button and title according to DTH, YSZ or YJH status. The bottom button leads to
 * pickup, QR code, confirmation or exception screens. EventBus posts tell other screens about
 * status changes, and a true delivery-finished event closes this screen.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.adapter.GoodsAdapter;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.RequirementBean;
import com.vellenia.cmc.chlogistical.model.ScanResult;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.task.eventbus.OnConfirmDeliveryFinishEventTask;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.JsonUtil;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;
import com.vellenia.cmc.chlogistical.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private OrderManager orderManager = new OrderManager();
    private OrderBean mOrderBean;

    private PullToRefreshListView lv_goods;
    private Button bottom_btn;
    private GoodsAdapter mOrderAdapter;

    private Bundle mBundle;
    private String codedContent;//扫码结果
    private String consignmentId;//具体运单Id
    private String consignmentStatus;//运单状态

    private String dataSource;//数据来源

    /**
     * Set once the QR code screen is opened; from then on every onResume refetches the details, so
     * a status change made elsewhere shows up.
     */
    private boolean isAutoRefresh = false;
    /**
     * loadGoodsFinish and isFirstLoad together decide which of the two parallel requests dismisses
     * the progress dialog: whichever of them finishes second does it.
     */
    private boolean loadGoodsFinish = false;
    private boolean isFirstLoad = true;

    private List<RequirementBean> goodsList;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        setTitle("详情");
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initBundle();
    }

    // 初始化bundle参数
    private void initBundle() {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            codedContent = mBundle.getString("codedContent");

            // Scanned JSON takes priority over a plain consignmentId. If it cannot be parsed or
            // has no id, the scan error page opens instead.
            if (codedContent != null) {
                // If parsing fails or yields no id, consignmentId stays null and the scan error
                // screen opens; on this path consignmentStatus and dataSource are never read from
                // the extras.
                ScanResult res = JsonUtil.toObject(ScanResult.class, codedContent);
                if (res != null) {
                    consignmentId = res.getConsignmentId();
                }
                if (!BaseUtils.isEmpty(consignmentId)) {
                    loadData();
                } else {
                    ActivityUtil.startActivity(this, ScanErrorActivity.class);
                    finish();
                }
            } else {
                consignmentId = mBundle.getString("consignmentId");

                if (consignmentId == null) {
                    showToast("参数异常");
                    finish();
                } else {
                    consignmentStatus = mBundle.getString("consignmentStatus");
                    dataSource = mBundle.getString("dataSource");
                    loadData();
                }
            }
        }
    }

    private void loadData() {
        Log.i("CMS", "dataSource: " + dataSource);
        initView();
        showLoading();
        new getOrderDetailsTask().execute();
        // The literal is compared against dataSource, so a null dataSource still loads goods.
        if (!"CHIHU_1".equals(dataSource)) {//该数据来源不加载物品列表
            new getOrderGoodsTask().execute();
        }
    }

    private void initView() {
        lv_goods = (PullToRefreshListView) findViewById(R.id.activity_order_detail_listView);
        bottom_btn = (Button) findViewById(R.id.activity_order_detail_button);
        // Hidden until initData has a parsed OrderBean to show.
        lv_goods.setVisibility(View.INVISIBLE);
        mOrderAdapter = new GoodsAdapter(this, dataSource);
        lv_goods.setAdapter(mOrderAdapter);
        lv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull to refresh only refetches the details; the goods list is not reloaded.
                new getOrderDetailsTask().execute();
            }
        });
    }

    private void initData() {
        if (mOrderBean != null) {
            lv_goods.setVisibility(View.VISIBLE);
            mOrderAdapter.initHeadData(mOrderBean);
            // The bottom button appears only when the bean supplies text; its click handler
            // branches on the bean's status.
            if (!BaseUtils.isEmpty(mOrderBean.getOrderDetailBottomText())) {
                bottom_btn.setVisibility(View.VISIBLE);
                bottom_btn.setText(mOrderBean.getOrderDetailBottomText());
                bottom_btn.setOnClickListener(this);
            } else {
                bottom_btn.setVisibility(View.GONE);
            }

            // Only DTH changes the title; YSZ and YJH instead set the right-hand title text, whose
            // tap base_topright turns into the map screen, and any other status leaves the title
            // as is.
            if ("DTH".equals(mOrderBean.consignmentStatus)) { //待提货
                setTitle("提货");
            } else if ("YSZ".equals(mOrderBean.consignmentStatus)) { //运输中
                setTitleRightTxt("开始导航");
            } else if ("YJH".equals(mOrderBean.consignmentStatus)) { //已交货
                setTitleRightTxt("运输路线");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the loaded bean's status. Type "2" consignments go to the QR code screen
        // while in transit and to the exception list once delivered; other types open the
        // confirmation screen in both states.
        switch (mOrderBean.consignmentStatus) {
            case "DTH": //待提货,提货之前请求定位权限
                if (hasNetWorkConnect()) {
                    // Pickup is only attempted with a network connection and fine location
                    // permission; granting shows the confirm dialog and posts the pickup, denying
                    // shows a tips dialog.
                    PermissionUtils.requestPermissionsResult(OrderDetailActivity.this, Constant.location, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                            , new PermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    showConfirmDialog();
                                    new postDeliveryOrderTask().execute();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    PermissionUtils.showTipsDialog(OrderDetailActivity.this, "位置权限，无法上传运输位置，请重新选择为允许以完成提货");
                                }
                            });
                }
                break;
            case "YSZ"://运输中
                if ("2".equals(mOrderBean.consignmentType)) {
                    to_CreateCode();
                    isAutoRefresh = true;
                } else {
                    startActivity(OrderDetailConfirmActivity.class);
                }
                break;
            case "YJH"://已交货
                if ("2".equals(mOrderBean.consignmentType)) {
                    startActivity(ExceptionsActivity.class);
                } else {
                    startActivity(OrderDetailConfirmActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that the listener passed to requestPermissionsResult can be
        // called.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 跳转页面
     *
     * @param mClass
     */
    private void startActivity(Class mClass) {
        Bundle bundle = new Bundle();
        // Target screens read the bean and the id under these keys; ExceptionsActivity reads
        // "consignmentId".
        bundle.putSerializable("mOrderBean", mOrderBean);
        bundle.putString("consignmentId", mOrderBean.consignmentId);
        ActivityUtil.startActivity(this, mClass, bundle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isAutoRefresh) { //获取订单详情
            new getOrderDetailsTask().execute();
        }
    }

    //确认收货完毕，接收事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnConfirmDeliveryFinishEventTask eventTask) {
        // This activity also receives its own posts, which carry false, so it only closes on a
        // true event sent from elsewhere.
        if (eventTask.isFinish()) {
            finish();
        }
    }

    /**
     * 产生二维码
     */
    public void to_CreateCode() {
        startActivity(CreateQRCodeActivity.class);
    }

    /**
     * 跳转运单地图页面
     */
    @Override
    public void base_topright(View view) {
        super.base_topright(view);
        if (mOrderBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mOrderBean", mOrderBean);
            ActivityUtil.startActivity(this, OrderDetailMapActivity.class, bundle);
        }
    }

    /*************************
     * 获取运输物品列表 Start
     ********************************/
    private class getOrderGoodsTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return orderManager.getOrderGoods(OrderDetailActivity.this, consignmentId, pageNum);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            // goodsList is only replaced when the error check passes; a failed goods request
            // leaves the adapter untouched.
            if (CommErrorResult(mode)) {
                goodsList = new ArrayList<>();
                goodsList = mode.toPageArray(RequirementBean.class);
                initGoodsData();
            }
        }
    }

    private void initGoodsData() {
        loadGoodsFinish = true;
        // isFirstLoad turns false only after a successful details response, so reaching here with
        // it false means this request finished second.
        if (!isFirstLoad) {
            dismissProgressDialog();
        }
        mOrderAdapter.addAll(goodsList);
    }
    /*************************
     * 获取运输物品列表 End
     ********************************/

    /*************************
     * 获取订单信息 Start
     ********************************/
    private class getOrderDetailsTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return orderManager.getOrderDtail(OrderDetailActivity.this, consignmentId);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            Log.i("CMS", "Data: " + (mode == null ? null : mode.data));
            if (CommErrorResult(mode)) {
                lv_goods.onRefreshComplete();

                // True only if the goods request has already finished, which makes this the second
                // of the two requests.
                if (loadGoodsFinish) {
                    dismissProgressDialog();
                }

                // Remembers the old status before the bean is replaced, so the comparison below
                // can detect a transition.
                if (mOrderBean != null) {
                    consignmentStatus = mOrderBean.consignmentStatus;
                }

                mOrderBean = mode.toObject(OrderBean.class);
                // The first response is always rendered, even when its status matches the stored
                // one.
                if (isFirstLoad) {
                    initData();
                    isFirstLoad = false;
                }

                // E.g. after pickup the saved status is DTH and the new bean says YSZ, so the
                // header, button and title are rebuilt and both events are posted; after a scan
                // the saved status is null, so the first response posts them too.
                if (mOrderBean != null && !mOrderBean.consignmentStatus.equals(consignmentStatus)) {
                    initData();
                    EventBus.getDefault().post(new OnConfirmDeliveryFinishEventTask(false));
                    EventBus.getDefault().post(new LocationMapRefreshEventTask());
                }
            }
        }
    }
    /*************************
     * 获取订单信息 End
     ********************************/

    /**
     * 提货确认
     */
    private class postDeliveryOrderTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return orderManager.scanDeliveryGoods(OrderDetailActivity.this, consignmentId);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            if (CommErrorResult(mode)) {
                // Only reCode 1 counts as success; a result that passes the error check with
                // another code updates nothing and notifies no one.
                if (mode.reCode == 1) {
                    if (listener != null) {
                        listener.onDeliveryOrderFinishListener("运单提货已完成", LoadingView.State.SUCCEED);
                    }
                    setTitle("详情");
                    // Refetching the details lets the status comparison in getOrderDetailsTask
                    // rebuild the screen for the new status.
                    new getOrderDetailsTask().execute();
                    EventBus.getDefault().post(new OnConfirmDeliveryFinishEventTask(false));
                    EventBus.getDefault().post(new LocationMapRefreshEventTask());
                }
            } else {
                if (listener != null) {
                    listener.onDeliveryOrderFinishListener("运单提货失败！", LoadingView.State.FAILED);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setupUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
