/*
 * Shows one image row per path string in the array. Each image is loaded from a fixed host prefix
 * joined with that path, through the Universal Image Loader singleton. Recycled row views keep
 * their ImageView in a holder stored as the tag, so the id lookup happens only when a row is
 * inflated.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.R;

/**
 * 物流单异常列表
 */
public class ExceptionsAdapter extends BaseAdapter {

	private String[] mList;
	private Context mContext;

	public ExceptionsAdapter(Context context, String[] list) {
		this.mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of indexing when no array was supplied. getCount is zero in that
		// case, so the list has no rows to bind.
		return mList != null ? mList[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View conView, ViewGroup parent) {
		Viewholder mholder;
		if (conView == null) {
			mholder = new Viewholder();
			conView = LayoutInflater.from(mContext).inflate(
					R.layout.item_exception, null);
			mholder.img_exception = (ImageView) conView
					.findViewById(R.id.img_exception);

			conView.setTag(mholder);
		} else {
			mholder = (Viewholder) conView.getTag();
		}
		ImageLoader
				.getInstance()
				.displayImage("http://www.cargo-images.example" + mList[postion],
						mholder.img_exception);
		return conView;
	}

	class Viewholder {
		ImageView img_exception;

	}
}
