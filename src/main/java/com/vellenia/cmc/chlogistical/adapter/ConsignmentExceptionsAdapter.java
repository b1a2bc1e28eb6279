/*
 * Renders each consignment's steel item together with its recorded arrival exception. A row shows
 * the item details, a text block of arrived and abnormal counts and weights with the abnormal
 * count tinted orange, the remark, and a grid of exception photos. getView binds the item fields
 * and hands the exception part to initData, which also wires photo taps to GridImageActivity. Rows
 * come from MBaseAdapter's getItem.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.order.GridImageActivity;
import com.vellenia.cmc.chlogistical.model.ConsignmentExceptionBean;
import com.vellenia.cmc.chlogistical.model.ExceptionBean;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class ConsignmentExceptionsAdapter extends MBaseAdapter<ConsignmentExceptionBean> {
    private Context mContext;


    public ConsignmentExceptionsAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Four placeholders: arrived count, arrived weight, abnormal count and abnormal weight. The
     * span offsets in initData depend on this exact text.
     */
    private final String EXCEPTION_TXT = "实际到货数量：%s支 (%s吨)\n外观异常数量：%s支 (%s吨)";

    @Override
    public View getView(int postion, View conView, ViewGroup parent) {
        ViewHolder mholder;
        if (conView == null) {
            conView = LayoutInflater.from(mContext).inflate(R.layout.exceptions_item, null);
            mholder = new ViewHolder(conView);
            conView.setTag(mholder);
        } else {
            mholder = (ViewHolder) conView.getTag();
        }


        ConsignmentExceptionBean bean = getItem(postion);
        // Each bean needs a non-null consignmentExceptionDetail whose arriveCount,
        // surfaceExceptionCount and imagePath are non-null, since initData dereferences them.
        final ExceptionBean exceptionBean = bean.consignmentExceptionDetail;

        initData(mholder, exceptionBean);

        mholder.tv_steelLength.setText(bean.steelLength + "米");
        mholder.tv_steelStandard.setText(bean.steelType + bean.steelStandard);
        mholder.tv_steelToleranceInfo.setText(bean.toleranceInfo + " " + bean.steelMaterials);
        mholder.tv_steelBatchno.setText("炉批号：" + bean.steelBatchno);
        mholder.tv_steelCount.setText(bean.steelCount + "支");
        // Same weight as in the info text, taken from getPointNumber with 3.
        double weight = BaseUtils.getPointNumber(exceptionBean.arriveWeight, 3);
        mholder.tv_totalWeight.setText(String.valueOf(weight) + "吨");
        return conView;
    }

    /**
     * Overwritten on every bind with the current row's split paths; each grid keeps the array it
     * was given at bind time.
     */
    String[] picList;
    private String pathList = "";

    private void initData(ViewHolder mholder, final ExceptionBean exceptionBean) {

        String weight = String.valueOf(BaseUtils.getPointNumber(exceptionBean.arriveWeight, 3));
        String exceptionWeight = String.valueOf(BaseUtils.getPointNumber(exceptionBean.surfaceExceptionWeight, 3));

        // The fifth argument, remark, has no placeholder and String.format ignores it; the remark
        // goes to its own view instead.
        String text = String.format(EXCEPTION_TXT, exceptionBean.arriveCount, weight, exceptionBean.surfaceExceptionCount, exceptionWeight, exceptionBean.remark);
        SpannableString style = new SpannableString(text);
        // highlight the abnormal count on the second line
        int start = exceptionBean.arriveCount.length() + String.valueOf(weight).length() + 20;
        int end = start + exceptionBean.surfaceExceptionCount.length() + 2;
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mholder.tv_exceptions_info.setText(style);
        mholder.tv_exception_explain.setText(exceptionBean.remark);

        // One grid cell per comma-separated path; the tap listener is replaced on every bind, so a
        // recycled row opens its current photos.
        picList = exceptionBean.imagePath.split(",");
        mholder.gv_exception.setAdapter(new ExceptionGridAdapter(mContext, picList));
        mholder.gv_exception.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                // The whole imagePath string is passed with the tapped index, not the split array.
                mBundle.putString("resultPath", exceptionBean.imagePath);
                mBundle.putInt("position", position);
                ActivityUtil.startNewTaskActivity(view.getContext(), GridImageActivity.class, mBundle);
            }
        });
    }

    /**
     * Looks up all the row views once, when the row is inflated.
     */
    class ViewHolder {
        TextView tv_steelLength, tv_steelStandard, tv_steelToleranceInfo, tv_exception_explain, tv_steelCount, tv_totalWeight, tv_steelBatchno, tv_exceptions_info;
        GridView gv_exception;

        public ViewHolder(View conView) {
            tv_steelLength = (TextView) conView.findViewById(R.id.tv_steelLength);
            tv_steelStandard = (TextView) conView.findViewById(R.id.tv_steelStandard);
            tv_steelToleranceInfo = (TextView) conView.findViewById(R.id.tv_steelToleranceInfo);
            tv_exception_explain = (TextView) conView.findViewById(R.id.tv_exception_explain);
            tv_steelCount = (TextView) conView.findViewById(R.id.tv_steelCount);
            tv_totalWeight = (TextView) conView.findViewById(R.id.tv_totalWeight);
            gv_exception = (GridView) conView.findViewById(R.id.exception_item_gridView);
            tv_steelBatchno = (TextView) conView.findViewById(R.id.tv_steelBatchno);
            tv_exceptions_info = (TextView) conView.findViewById(R.id.tv_exceptions_info);
        }
    }
}
