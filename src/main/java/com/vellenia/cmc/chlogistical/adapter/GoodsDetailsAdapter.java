/*
 * Fills one row per ConsignmentDetailsBean with its name, type, count text and weight text.
 * getView inflates a row only when none is recycled and keeps its four text views in a ViewHolder
 * tag, so later calls skip the view lookups.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.model.ConsignmentDetailsBean;

/**
 * Nested rows under one goods row, one ConsignmentDetailsBean each: name, type, count and weight.
 */
public class GoodsDetailsAdapter extends MBaseAdapter<ConsignmentDetailsBean> {

	public GoodsDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ViewHolder holder;
		if (conView == null) {
			conView = getInflater().inflate(R.layout.item_goods_details, parent, false);
			holder = new ViewHolder(conView);
			conView.setTag(holder);
		} else {
			holder = (ViewHolder) conView.getTag();
		}
		ConsignmentDetailsBean bean = getItem(position);
		holder.tv_goodsName.setText(bean.goodsName);
		holder.tv_goodsType.setText(bean.goodsType);
		// Count and weight are shown from their text fields as given, so any units or rounding
		// come from whoever fills the bean.
		holder.tv_count.setText(bean.countText);
		holder.tv_weight.setText(bean.weightText);
		return conView;
	}

	/**
	 * Created once per inflated row and stored as its tag; getView reads it back when the row is
	 * recycled.
	 */
	class ViewHolder {
		TextView tv_goodsName, tv_goodsType, tv_count, tv_weight;

		public ViewHolder(View conView) {
			tv_goodsName = (TextView) conView.findViewById(R.id.item_goods_details_name);
			tv_goodsType = (TextView) conView.findViewById(R.id.item_goods_details_type);
			tv_count = (TextView) conView.findViewById(R.id.item_goods_details_count);
			tv_weight = (TextView) conView.findViewById(R.id.item_goods_details_weight);
		}
	}
}
