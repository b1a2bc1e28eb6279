/*
 * Backs a photo grid with one cell for each local image path in mStrList, followed by one extra
 * cell showing the add-picture icon.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.PhotoUtil;

import java.util.List;

public class AddAlbumGridAdapter extends BaseAdapter {
    private List<String> mStrList;
    private Context mContext;

    public AddAlbumGridAdapter(Context mContext, List<String> mStrList) {
        this.mStrList = mStrList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The extra count is the trailing add-picture cell; with three paths the grid shows four
        // cells and position 3 is the icon.
        return mStrList.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return mStrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHoiler mHoiler;
        if (convertView == null) {
            mHoiler = new ViewHoiler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album, null);
            mHoiler.img_album = (ImageView) convertView.findViewById(R.id.img_album);
            // Cell height is one third of the screen width less the dp2px value for 40; for
            // example, a width of 1080 and a dp2px result of 120 give 320-pixel cells. The height
            // is set only when a cell is first inflated.
            mHoiler.img_album.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (BaseUtils.getScreenWidth(mContext) - BaseUtils.dp2px(mContext, 40)) / 3));
            convertView.setTag(mHoiler);
        } else {
            mHoiler = (ViewHoiler) convertView.getTag();

        }

        if (position < mStrList.size()) {

            // PhotoUtil loads the bitmap for the path again on every bind.
            mHoiler.img_album.setImageBitmap(PhotoUtil.getLoacalBitmap(mStrList.get(position)));

        } else {
            mHoiler.img_album.setImageResource(R.mipmap.add_picture);
        }
        return convertView;
    }

    class ViewHoiler {
        private ImageView img_album;
    }
}
