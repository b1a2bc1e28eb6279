/*
 * Shows each stored image path as one grid cell. getView inflates a cell only when none is
 * recycled and hands the full image address to ImageLoader, which MyApplication initialises at
 * startup.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.util.ContentUtil;

/**
 * Grid of signed delivery images. Each item is a server path appended to IMAGE_URL.
 */
public class ConfirmDeliveryAdapter extends MBaseAdapter<String> {

	public ConfirmDeliveryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ImageView imageView;
		if (conView == null) {
			conView = getInflater().inflate(R.layout.item_confirm_delivery, parent, false);
		}
		// The image view is looked up again on every call, since the recycled view carries no
		// holder tag.
		imageView = (ImageView) conView.findViewById(R.id.item_confirm_delivery_img);
		ImageLoader.getInstance().displayImage(ContentUtil.IMAGE_URL + getItem(position), imageView);
		return conView;
	}
}
