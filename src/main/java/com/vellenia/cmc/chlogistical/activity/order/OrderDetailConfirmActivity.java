/*
 * Shows the delivery-confirmation screen for one order, which is read from the intent, and picks
 * its layout from the order's status. For YSZ it inflates one stub holding an album fragment and a
 * confirm button, and the button looks selected only while the album has images. For YJH it
 * inflates the other stub and fills a grid with the order's comma-separated signed image paths;
 * tapping a cell opens GridImageActivity. Confirming uploads the album's file paths on an
 * AsyncTask through OrderManager; on success it posts two EventBus events and closes. setupUI runs
 * initView before initData, because initData needs the grid that initView finds.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.CommAlbumFragment;
import com.vellenia.cmc.chlogistical.adapter.ConfirmDeliveryAdapter;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.task.eventbus.OnConfirmDeliveryFinishEventTask;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the album's delete callback so the button state also follows images being removed.
 */
public class OrderDetailConfirmActivity extends BaseActivity implements CommAlbumFragment.OnDeleteImageListener {

    /**
     * Each stub view is inflated at most once; the null checks matter because a ViewStub leaves
     * the hierarchy when inflated and cannot be inflated again.
     */
    private RelativeLayout ingView;
    private RelativeLayout endView;
    /**
     * Taken from whichever stub was inflated; both layouts use the same id, so onClick handles
     * both with one case.
     */
    private Button confirmDeliveryBtn;
    private TextView titleLeft;

    private CommAlbumFragment commAlbumFragment;
    private GridView gridView;

    //状态
    private String consignmentStatus;
    //运单ID
    private String consignmentId;
    //已交货图片
    private String signImagePath;
    //set图片
    private String[] imgPaths;
    //放图片
    private List<String> imgLists = new ArrayList<String>();
    //运单详情
    private OrderBean mOrderBean;

    /**
     * Its postConfirmDelivery is called from the AsyncTask's worker thread.
     */
    private OrderManager orderManager = new OrderManager();

    @Override
    public void setupUI(Bundle arg0) {
        // The order is read from the "mOrderBean" extra, on a fresh start and after a recreation
        // alike. If there is no order, no layout is set at all.
        mOrderBean = (OrderBean) getIntent().getExtras().getSerializable("mOrderBean");
        if (mOrderBean != null) {
            consignmentStatus = mOrderBean.consignmentStatus;
            consignmentId = mOrderBean.consignmentId;
            setContentView(R.layout.activity_order_detail_confirm);
            setTitleVisibility(View.GONE);
            initView();
            initData();
        }
    }

    private void initView() {
        // Any status other than YSZ or YJH inflates neither stub and leaves these views null.
        if (consignmentStatus.equals("YSZ")) {
            //待交货
            if (ingView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub_status_ing);
                ingView = (RelativeLayout) viewStub.inflate();
                confirmDeliveryBtn = (Button) ingView.findViewById(R.id.order_details_confirm_delivery);
            }
            // After a recreation the system has already put the album back into its container.
            commAlbumFragment = (CommAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.order_details_confirm_container);
            if (commAlbumFragment == null) {
                commAlbumFragment = new CommAlbumFragment();
                // The commit runs later, but the listener below is set on this instance right
                // away.
                getSupportFragmentManager().beginTransaction().add(R.id.order_details_confirm_container, commAlbumFragment).commit();
            }
            // Set on both the new and the found fragment, so delete events reach onDeleteImage
            // either way.
            commAlbumFragment.setOnDeleteImageListener(this);

        } else if (consignmentStatus.equals("YJH")) {
            //已交货
            if (endView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub_status_end);
                endView = (RelativeLayout) viewStub.inflate();
                gridView = (GridView) endView.findViewById(R.id.order_details_confirm_gridView);
                titleLeft = (TextView) endView.findViewById(R.id.order_details_confirm_title_left);
                confirmDeliveryBtn = (Button) endView.findViewById(R.id.order_details_confirm_delivery);
            }
            // Runs after the lookup above because it needs titleLeft.
            setDrawableLeft();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle mBundle = new Bundle();
                    // The whole comma-joined string goes with the tapped index; grid order matches
                    // split order, so the index picks the same image there.
                    mBundle.putString("resultPath", signImagePath);
                    mBundle.putInt("position", position);
                    ActivityUtil.startActivity(OrderDetailConfirmActivity.this, GridImageActivity.class, mBundle);
                }
            });

        }
    }


    private void initData() {
        if (!consignmentStatus.equals("YSZ")) {
            //已交货
            if (consignmentStatus.equals("YJH") && gridView != null) {
                ConfirmDeliveryAdapter adapter = new ConfirmDeliveryAdapter(OrderDetailConfirmActivity.this);
                gridView.setAdapter(adapter);

                signImagePath = mOrderBean.signImagePath;
                // For example, "a.jpg,b.jpg" gives two cells; String.split drops trailing empty
                // parts, so "a.jpg," gives one.
                imgPaths = signImagePath.split(",");

                for (String imgPath : imgPaths) {
                    imgLists.add(imgPath);
                }
                adapter.addAll(imgLists);
            }
        }
    }


    private void setDrawableLeft() {
        // Index 0 is the left drawable; setCompoundDrawables draws with the bounds as set, so the
        // 12 by 20 dp size, converted to pixels, decides the drawn size.
        Drawable Left = titleLeft.getCompoundDrawables()[0];
        Left.setBounds(0, 0, BaseUtils.dp2px(OrderDetailConfirmActivity.this, 12), BaseUtils.dp2px(OrderDetailConfirmActivity.this, 20));
        titleLeft.setCompoundDrawables(Left, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment exists only for YSZ. Checking on each resume updates the button when the
        // screen returns with a changed album.
        if (commAlbumFragment != null) {
            buttonColorChange();
        }


    }

    @Override
    public void onDeleteImage() {
        buttonColorChange();
    }

    public void buttonColorChange() {
        // This only changes the button's look; onClick checks the image count again before
        // submitting.
        if (commAlbumFragment.getFilePathList().size() > 0) {
            confirmDeliveryBtn.setSelected(true);
        } else {
            confirmDeliveryBtn.setSelected(false);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_details_confirm_title_left:
                finish();
                break;
            case R.id.order_details_confirm_delivery:
                // With no images a tap does nothing.
                if (commAlbumFragment.getFilePathList().size() > 0) {
                    showLoading();
                    confirmDeliveryBtn.setText("正在提交...");
                    // Blocks repeat submissions until the failure branch turns clicking back on.
                    confirmDeliveryBtn.setClickable(false);
                    List<String> filePathList = commAlbumFragment.getFilePathList();
                    if (BaseUtils.isEmpty(filePathList) == false && filePathList.size() > 0) {
                        showLoading();
                        // The list arrives in doInBackground as params[0].
                        new postConfirmDeliveryImage().execute(filePathList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so it reads the activity's consignmentId and orderManager in the background and
     * updates the activity's views in onPostExecute on the main thread.
     */
    private class postConfirmDeliveryImage extends AsyncTask<List<String>, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(List<String>... params) {
            List<String> imgFiles = params[0];
            return orderManager.postConfirmDelivery(OrderDetailConfirmActivity.this, consignmentId, imgFiles);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            // Success is judged only by this exact message text; a null result counts as a
            // failure. Only success closes the screen; a failure keeps the picked images for
            // another try.
            if (mode != null && mode.reMsg.equals("操作成功")) {
                confirmDeliveryBtn.setText("交货成功");
                //发送 event通知当前界面交货成功
                EventBus.getDefault().post(new OnConfirmDeliveryFinishEventTask(true));
                //刷新定位地图
                EventBus.getDefault().post(new LocationMapRefreshEventTask());
                finish();
            } else {
                // The button's text is replaced with the failure message, and it can be tapped
                // again to retry.
                dismissProgressDialog();
                confirmDeliveryBtn.setText("交货失败，请核对货运签收单");
                confirmDeliveryBtn.setClickable(true);
            }
        }

    }

}
