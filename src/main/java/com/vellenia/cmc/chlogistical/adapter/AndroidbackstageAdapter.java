/*
 * Lists guide entries for system settings, each row showing a title and an explanation. A row may
 * also have a button that opens another app's screen named by skipPkg and skipAcitivity, and a tag
 * that shows or hides a grid of step images. The click listeners are created only when a row is
 * inflated and read mholder.bean, which every bind replaces, so a recycled row acts for its
 * current entry. Step images come from splitting stepImgs on commas into AndroidStageGridAdapter,
 * and tapping one opens GridImageActivity at that index. Launch parameters are parsed from the
 * entry's params JSON into intent extras.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.order.GridImageActivity;
import com.vellenia.cmc.chlogistical.model.system.AndroidBackstageBean;
import com.vellenia.cmc.chlogistical.model.system.BackStageParamBean;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.JsonUtil;

import java.util.List;

public class AndroidbackstageAdapter extends BaseAdapter {
    private List<AndroidBackstageBean> mList;
    private Context mContext;

    public AndroidbackstageAdapter(Context mContext, List<AndroidBackstageBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AndroidBackstageBean bean = mList.get(position);
        final Viewholder mholder;
        if (convertView == null) {
            mholder = new Viewholder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_androidbackstage, null);
            mholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mholder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
            mholder.gv_imgs = (GridView) convertView.findViewById(R.id.gv_imgs);
            mholder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            mholder.tv_set = (TextView) convertView.findViewById(R.id.tv_set);
            // Hidden when the row is first inflated; after that, the tag click toggles it, and a row
            // without step images hides it again.
            mholder.gv_imgs.setVisibility(View.GONE);
            // Builds an explicit intent for the entry's component; FLAG_ACTIVITY_NEW_TASK is
            // needed because mContext need not be an Activity. Any exception, such as a missing
            // component, ends in a toast asking the user to follow the steps by hand.
            mholder.tv_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        setIntentExtra(intent, mholder.bean.params);
                        ComponentName comp = new ComponentName(mholder.bean.skipPkg, mholder.bean.skipAcitivity);
                        intent.setComponent(comp);
                        mContext.startActivity(intent);
                    } catch (Exception ex) {
                        ActivityUtil.showToast(mContext, "无法打开该设置页面，请按上面的步骤手动设置");
                    }
                }
            });

            mholder.tv_tag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles only this row's grid, and the state stays on the view, so a recycled
                    // row keeps the visibility its last entry left unless the new entry has no
                    // images.
                    if (mholder.gv_imgs.getVisibility() == View.VISIBLE) {
                        mholder.gv_imgs.setVisibility(View.GONE);
                    } else {
                        mholder.gv_imgs.setVisibility(View.VISIBLE);
                    }

                }
            });

            mholder.gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle mBundle = new Bundle();
                    // The position here is the image's index in the inner grid, and the whole
                    // comma-separated stepImgs string is passed under resultPath.
                    mBundle.putSerializable("resultPath", mholder.bean.stepImgs);
                    mBundle.putInt("position", position);
                    ActivityUtil.startNewTaskActivity(mContext, GridImageActivity.class, mBundle);
                }
            });
            convertView.setTag(mholder);
        } else {
            mholder = (Viewholder) convertView.getTag();
        }
        // the listeners read the row's current bean, so recycled views stay correct
        mholder.bean = bean;

        mholder.tv_title.setText(bean.title);
        mholder.tv_explain.setText(bean.setStep);
        // The button appears only when a target activity is set; skipPkg is not checked here.
        if (BaseUtils.isEmpty(bean.skipAcitivity)) {
            mholder.tv_set.setVisibility(View.GONE);
        } else {
            mholder.tv_set.setVisibility(View.VISIBLE);
        }
        if (BaseUtils.isEmpty(bean.stepImgs)) {
            mholder.tv_tag.setVisibility(View.GONE);
            mholder.gv_imgs.setVisibility(View.GONE);
        } else {
            mholder.tv_tag.setVisibility(View.VISIBLE);
        }
        // Each comma-separated path becomes one grid cell. When stepImgs is empty, the previous
        // adapter is left in place, hidden with the tag.
        if (!BaseUtils.isEmpty(bean.stepImgs)) {
            // For example "a.png,b.png" gives two cells labelled step 1 and step 2.
            String[] steplist = bean.stepImgs.split(",");
            mholder.gv_imgs.setAdapter(new AndroidStageGridAdapter(mContext, steplist));
        }
        return convertView;
    }

    class Viewholder {
        private TextView tv_title, tv_explain, tv_set, tv_tag;
        private GridView gv_imgs;
        private AndroidBackstageBean bean;
    }

    /**
     * Wraps params in a JSON object under "data" so that params, a comma-separated run of objects,
     * parses as one array; for example {"key":"a","value":"b"},{"key":"c","value":"d"} becomes two
     * extras, a and c. Empty params or an empty or null parse result add nothing.
     */
    private void setIntentExtra(Intent mIntent, String parms) {
        if (!BaseUtils.isEmpty(parms)) {
            List<BackStageParamBean> list = JsonUtil.toArray(BackStageParamBean.class, "{\"data\":[" + parms + "]}", "data");
            if (list != null && list.size() > 0) {
                for (BackStageParamBean mBean : list) {
                    mIntent.putExtra(mBean.key, mBean.value);
                }
            }
        }
    }
}
