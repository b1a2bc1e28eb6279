/*
 * Lists AMap PoiItem search results, one row per item, with the place title, an address line and a
 * check mark on the row whose index equals selectOption.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.vellenia.cmc.chlogistical.R;

import java.util.List;

public class AdSearchAdapter extends BaseAdapter {
    private List<PoiItem> mList;
    private Context mContext;
    private AdSearchAdapter mAdapter;
    /**
     * Index of the marked row; it starts at 0, so the first result is marked until a caller
     * changes it.
     */
    public int selectOption = 0;


    public AdSearchAdapter(Context mContext, List<PoiItem> mList) {
        this.mList = mList;
        this.mContext = mContext;
        this.mAdapter = this;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View conView, ViewGroup viewGroup) {
        Viewholder holder;
        // Rows are inflated once and their views cached in a Viewholder tag; recycled rows reuse
        // them.
        if (conView == null) {
            holder = new Viewholder();
            conView = LayoutInflater.from(mContext).inflate(R.layout.item_adr_search, null);
            holder.ll_item = (RelativeLayout) conView.findViewById(R.id.ll_item);
            holder.tv_adr_title = (TextView) conView.findViewById(R.id.tv_adr_title);
            holder.tv_adr_detail = (TextView) conView.findViewById(R.id.tv_adr_detail);
            holder.img_select = (ImageView) conView.findViewById(R.id.img_select);
            conView.setTag(holder);
        } else {
            holder = (Viewholder) conView.getTag();
        }
        holder.tv_adr_title.setText(mList.get(postion).getTitle());
        // The address is province, city, district name and snippet joined with no separator.
        String adrDetail = mList.get(postion).getProvinceName() + mList.get(postion).getCityName() + mList.get(postion).getAdName() + mList.get(postion).getSnippet();
        holder.tv_adr_detail.setText(adrDetail);
        // Both branches set visibility because a recycled row may still show the mark from its
        // previous position; with selectOption 2, only row 2 shows it.
        if (selectOption == postion) {
            holder.img_select.setVisibility(View.VISIBLE);
        } else {
            holder.img_select.setVisibility(View.GONE);
        }
        return conView;
    }

    class Viewholder {

        private RelativeLayout ll_item;
        private TextView tv_adr_title, tv_adr_detail;
        private ImageView img_select;
    }

}
