/*
 * Shows a paged list of orders for the consignment status given in the fragment arguments. Each
 * page loads on a background task that calls OrderManager.getHistoryOrder with the shared pageNum.
 * A load starts when the fragment becomes visible with no list yet, on pull-down (page 1, rows
 * cleared), on pull-up (next page), and on a delivery-confirmed event from EventBus. Each
 * successful result goes through CommPageResult together with the current mOrderList. loadData
 * then pushes the rows into the adapter and allows pull-up only while isShowMoreBtn is set.
 * Tapping a row opens OrderDetailActivity with that order's identifiers.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseFragment;
import com.vellenia.cmc.chlogistical.adapter.OrderAdapter;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.task.eventbus.OnConfirmDeliveryFinishEventTask;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private PullToRefreshListView lv_order;
    private List<OrderBean> mOrderList;
    private OrderAdapter mOrderAdapter;
    private OrderManager orderManager = new OrderManager();
    /**
     * Filled lazily from the arguments by checkConsignmentStatus; the background task sends it as
     * the filter.
     */
    private String consignmentStatus;

    /**
     * The bundle key must match the one checkConsignmentStatus reads, otherwise the status stays
     * null.
     */
    public static OrderFragment newInstance(String consignmentStatus) {
        OrderFragment newFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consignmentStatus", consignmentStatus);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_order;
    }

    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a second setupUI call from registering this fragment twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        checkConsignmentStatus();

        setTitleVisibility(View.GONE);
        initView(mView);
    }

    @Override
    protected void onVisible() {
        // A null list means nothing is loaded for the current state, so coming back to an already
        // loaded tab does not fetch again; the event handler and pull-down set it to null to force
        // a reload.
        if (mOrderList == null) {
            showLoading();
            pageNum = 1;
            if (mOrderAdapter != null) {
                mOrderAdapter.clear();
            }
            checkConsignmentStatus();
            new getHistoryOrderTask().execute();
        }
    }

    public void checkConsignmentStatus() {
        if (consignmentStatus == null) {
            consignmentStatus = getArguments().getString("consignmentStatus");
        }
    }

    private void initView(View mView) {
        lv_order = (PullToRefreshListView) mView.findViewById(R.id.fragment_order_ptrListView);
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Dropping the list and its rows before the reload matches the first load, since
                // mOrderList is passed to CommPageResult along with the new result, and loadData
                // leaves the rows alone when the new first page is empty.
                mOrderList = null;
                mOrderAdapter.clear();
                pageNum = 1;
                new getHistoryOrderTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum += 1;
                new getHistoryOrderTask().execute();
            }
        });
        mOrderAdapter = new OrderAdapter(getContext());
        lv_order.setAdapter(mOrderAdapter);
        lv_order.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position p maps to mOrderList entry p - 1, so tapping position 3 opens index 2; the
        // size check ignores taps past the loaded rows.
        if (mOrderList != null && mOrderList.size() > 0 && position - 1 < mOrderList.size()) {
            Bundle mBundle = new Bundle();
            mBundle.putString("consignmentId", mOrderList.get(position - 1).consignmentId);
            mBundle.putString("consignmentStatus", mOrderList.get(position - 1).consignmentStatus);
            mBundle.putString("dataSource", mOrderList.get(position - 1).dataSource);
            ActivityUtil.startActivity(getContext(), OrderDetailActivity.class, mBundle);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnConfirmDeliveryFinishEventTask event) {
        // The list is always dropped; while the fragment is hidden the reload waits until
        // onVisible finds the null list.
        mOrderList = null;
        if (mOrderAdapter != null) {
            mOrderAdapter.clear();
        }
        if (isVisible) {
            showLoading();
            pageNum = 1;
            new getHistoryOrderTask().execute();
        }
    }


    private class getHistoryOrderTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... strings) {
            // Runs off the main thread and reads consignmentStatus and pageNum when it starts, so
            // callers must set pageNum before execute.
            return orderManager.getHistoryOrder(getContext(), consignmentStatus, pageNum);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            if (lv_order != null) {
                // The refresh indicator is stopped before the result check so it also ends on
                // failure.
                lv_order.onRefreshComplete();
            }
            if (CommErrorResult(result)) {
                mOrderList = CommPageResult(result, OrderBean.class, mOrderList);
                loadData();
            } else if (pageNum > 1) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                pageNum -= 1;
            }

        }
    }

    private void loadData() {
        // Adds the whole list returned by CommPageResult; with a null or empty list the rows
        // already shown stay as they are.
        if (mOrderList != null && mOrderList.size() > 0 && mOrderAdapter != null) {
            mOrderAdapter.addAll(mOrderList);
        }
        // Mode.BOTH keeps pull-up paging; PULL_FROM_START removes it when isShowMoreBtn is false,
        // so no further page can be requested.
        if (isShowMoreBtn) {
            if (lv_order != null) {
                lv_order.setMode(PullToRefreshBase.Mode.BOTH);
            }

        } else {
            if (lv_order != null) {
                lv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setupUI so the destroyed fragment receives no more
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
