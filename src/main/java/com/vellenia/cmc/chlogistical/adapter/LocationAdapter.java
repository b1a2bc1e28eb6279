/*
 * Binds order beans from the MBaseAdapter list into location rows that show a company, a station
 * and a labelled consignment id.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.model.OrderBean;

public class LocationAdapter extends MBaseAdapter<OrderBean> {

	public LocationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is always inflated; recycled views are not reused.
		if (true) {
			convertView = getInflater().inflate(R.layout.fragment_location_listview_item, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderBean item = getItem(position);
		String companyName = null;
		String station = null;
		// Status "YSZ" shows the inquiry company and the arrival station. Any other status,
		// including null, shows the offer company and the start station; null is handled because
		// equals is called on the literal.
		if ("YSZ".equals(item.consignmentStatus)) {
			companyName = item.inquiryCompanyName;
			station = item.arriveStation;
		} else {
			companyName = item.offerCompanyName;
			station = item.startStation;
		}
		holder.tv_inquiryCompanyName.setText(companyName);
		holder.tv_arriveStation.setText(station);
		// The id line joins the bean's type name, a fixed label and consignmentId. A null id
		// prints as "null".
		holder.tv_consignmentId.setText(item.getConsignmentTypeName()+"运单："+item.consignmentId);
		return convertView;
	}

	/**
	 * Holds the three TextViews looked up by id for the inflated row, so binding only sets text.
	 */
	private class ViewHolder {
		TextView tv_inquiryCompanyName, tv_arriveStation,tv_consignmentId;

		public ViewHolder(View convertView) {
			tv_inquiryCompanyName = (TextView) convertView.findViewById(R.id.fragment_home_location_tv_inquiryCompanyName);
			tv_arriveStation = (TextView) convertView.findViewById(R.id.fragment_home_location_tv_arriveStation);
			tv_consignmentId = (TextView) convertView.findViewById(R.id.fragment_home_location_tv_order);
		}
	}
}
