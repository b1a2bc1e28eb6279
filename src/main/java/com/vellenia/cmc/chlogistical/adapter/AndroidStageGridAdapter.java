/*
 * Fills a grid of numbered step cells, one per image path in steplist, each loading its picture
 * through the Universal Image Loader singleton.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.R;

/**
 * 显示步骤
 */

public class AndroidStageGridAdapter extends BaseAdapter {
    /**
     * Paths in display order; the cell index is both the array index and, plus one, the step
     * number.
     */
    private String[] steplist;
    private Context mContext;

    public AndroidStageGridAdapter(Context mContext, String[] steplist) {
        this.steplist = steplist;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null array yields an empty grid instead of a crash.
        return steplist == null ? 0 : steplist.length;
    }

    @Override
    public Object getItem(int position) {
        return steplist[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder mholder;
        if (convertView == null) {
            mholder = new Viewholder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_stage, null);
            mholder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
            mholder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(mholder);
        } else {
            mholder = (Viewholder) convertView.getTag();
        }
        // The entry is appended directly to a fixed server prefix, so each entry must be only the
        // path part of the address; recycled cells are reloaded on every bind.
        ImageLoader.getInstance().displayImage("http://www.app-server.example" + steplist[position], mholder.ItemImage);
        // The label is 1-based: position 0 shows 步骤:1.
        mholder.ItemText.setText("步骤:" + String.valueOf(position + 1));

        return convertView;
    }

    class Viewholder {
        private TextView ItemText;
        private ImageView ItemImage;
    }

}
