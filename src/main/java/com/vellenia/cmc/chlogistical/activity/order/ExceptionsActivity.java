/*
 * Shows the exception reports recorded for one consignment. setupUI reads the consignmentId extra,
 * fills the header label, shows loading and starts a background task. The task fetches the reports
 * through OrderManager. Back on the main thread it converts the result into mList and hands it to
 * initData, which binds a fresh adapter.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.adapter.ConsignmentExceptionsAdapter;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.ConsignmentExceptionBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.List;

/**
 * 异常信息
 */
public class ExceptionsActivity extends BaseActivity {

    private OrderManager orderManager = new OrderManager();
    private String consignmentId;
    private TextView tv_consignmentId;
    private ListView lv_exception;
    private List<ConsignmentExceptionBean> mList;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exception);
        setTitle("异常报告");

        //初始化bundle值
        Bundle mBundle = getIntent().getExtras();
        // Missing extras or a missing consignmentId only produce a toast; no view is initialised
        // and no request is sent.
        if (mBundle == null) {
            showToast("参数异常");
        } else {
            consignmentId = mBundle.getString("consignmentId");
            if (consignmentId == null) {
                showToast("参数异常");
            } else {
                initView();
                showLoading();
                // Must run after initView, since onPostExecute ends in initData, which uses
                // lv_exception.
                new getConsignmentExceptionsTask().execute();

            }
        }
    }

    //初始化视图
    private void initView() {
        lv_exception = (ListView) findViewById(R.id.lv_exception);
        tv_consignmentId = (TextView) findViewById(R.id.tv_exception);
        tv_consignmentId.setText("物流单号：" + consignmentId);
    }

    private void initData() {
        // An empty or null result leaves the list at its layout visibility and with no adapter.
        if (!BaseUtils.isEmpty(mList)) {
            lv_exception.setVisibility(View.VISIBLE);
            ConsignmentExceptionsAdapter adapter = new ConsignmentExceptionsAdapter(
                    this);
            lv_exception.setAdapter(adapter);
            adapter.addAll(mList);
        }
    }

    private class getConsignmentExceptionsTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return orderManager.getConsignmentException(ExceptionsActivity.this, consignmentId);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            // The conversion receives the current mList as well as the response, and the list it
            // returns is stored back here.
            mList = CommNoPageResult(mode, ConsignmentExceptionBean.class, mList);
            initData();
        }
    }
}
