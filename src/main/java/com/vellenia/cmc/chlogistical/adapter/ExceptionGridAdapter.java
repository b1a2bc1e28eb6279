/*
 * Feeds a grid with one image cell per string in the array given at construction. Each string is a
 * path, which is appended to a fixed host prefix and loaded through the Universal Image Loader
 * singleton. Recycled cells keep their ImageView in a holder stored as the view tag, so the layout
 * is inflated and the view looked up by id only for new cells.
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

public class ExceptionGridAdapter extends BaseAdapter {

	private Context mContext;
	private String[] steplist;

	public ExceptionGridAdapter(Context context, String[] list) {
		steplist = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null array gives zero cells rather than a crash.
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
	public View getView(int position, View conView, ViewGroup parent) {

		Viewholder mholder;
		if (conView == null) {
			mholder = new Viewholder();
			conView = LayoutInflater.from(mContext).inflate(
					R.layout.item_consignment_exception, null);
			mholder.img_exception = (ImageView) conView
					.findViewById(R.id.img_exception);
			conView.setTag(mholder);
		} else {
			mholder = (Viewholder) conView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				"http://www.cargo-images.example" + steplist[position],
				mholder.img_exception);

		return conView;
	}

	class Viewholder {
		ImageView img_exception;
	}
}
