/*
 * Binds order beans from the MBaseAdapter list into order rows. Each bean styles its own
 * delivery-date and status views, and then the send date and both company names are written as
 * text. Recycled row views keep their widgets in a holder stored as the view tag.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class OrderAdapter extends MBaseAdapter<OrderBean> {

	private Context mContext;

	public OrderAdapter(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Holds the row's four text views and the bottom divider, found by id once when the row is
	 * inflated.
	 */
	class ViewHolder {
		TextView tv_send_date, tv_payment_status, tv_start, tv_end;
		View bottomLine;

		public ViewHolder(View conView) {

			tv_send_date = (TextView) conView
					.findViewById(R.id.item_order_send_date);
			tv_payment_status = (TextView) conView
					.findViewById(R.id.item_order_payment_status);
			tv_start = (TextView) conView
					.findViewById(R.id.item_order_offerCompanyName);
			tv_end = (TextView) conView
					.findViewById(R.id.item_order_requirementCompanyName);
			bottomLine = conView
					.findViewById(R.id.item_order_bottom_line);
		}

	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder = null;
		if (conView == null) {
			conView = getInflater().inflate(R.layout.item_order, parent, false);
			holder = new ViewHolder(conView);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}

		OrderBean bean = getItem(position);
		// The delivery-type drawable is sized at 80 by 25 dp, converted to pixels for the device
		// density. The GoodsAdapter header makes the same call with 57 by 18.
		bean.setDeliveryTypeDrawableLeft(mContext, holder.tv_send_date, 0, 0,
				BaseUtils.dp2px(mContext, 80), BaseUtils.dp2px(mContext, 25));
		bean.setStatusDrawableTop(mContext, holder.tv_payment_status);
		bean.setGoodStatusTextView(mContext, holder.tv_payment_status);
		holder.tv_send_date.setText(bean.getSendDate(false));
		holder.tv_start.setText(bean.offerCompanyName);
		holder.tv_end.setText(bean.getRequirementCompanyName());
		holder.bottomLine.setVisibility(View.VISIBLE);
		return conView;
	}

}
