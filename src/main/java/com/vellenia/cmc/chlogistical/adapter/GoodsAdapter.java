/*
 * Drives an order detail list. Row 0 is a header built from one OrderBean, and each later row
 * shows one RequirementBean with a collapsible nested list of its consignment details. Callers
 * supply data through initHeadData and addAll, and any position past 0 maps to list index position
 * minus 1. Tapping either company name in the header switches the contact shown between the
 * sending side and the receiving side. The choice is kept in the bean's curContactStatus flag.
 * Body rows store their expanded state in each RequirementBean, so it survives view recycling.
 */
package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.dialog.MenuPopWindow;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.RequirementBean;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.widget.CustomArrow;
import com.vellenia.cmc.chlogistical.widget.HorizontalImageShowView;
import com.vellenia.cmc.chlogistical.widget.MListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Context mContext;

	private String dataSource;
	/**
	 * Holds only the body items; the header bean is kept apart in mOrderBean.
	 */
	private List<RequirementBean> mList = new ArrayList<RequirementBean>();
	private OrderBean mOrderBean;
	private MenuPopWindow menuPopWindow;

	public GoodsAdapter(Context context, String dataSource) {
		mContext = context;
		this.dataSource = dataSource;

	}

	/**
	 * Replaces rather than appends: the old items are cleared before the new ones are copied in,
	 * and then the list redraws.
	 */
	public void addAll(List<RequirementBean> list) {
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	public void initHeadData(OrderBean orderBean) {
		this.mOrderBean = orderBean;
		this.notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one row for the header, so an empty body list still gives a count of 1 and the
		// header always shows.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the header bean, which is null until initHeadData runs. Position 3
		// returns mList.get(2).
		return position == 0 ? mOrderBean : mList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types the list recycles header views and body views separately, so the
		// convertView handed to getView matches the type of its position.
		return 2;
	}

	private final int HEAD_TYPE = 0, BODY_TYPE = 1;

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? HEAD_TYPE : BODY_TYPE;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case HEAD_TYPE:
			ViewHolderHead holder;
			if (conView == null) {
				conView = LayoutInflater.from(mContext).inflate(
						R.layout.order_detail_header, parent, false);
				holder = new ViewHolderHead(conView);
				conView.setTag(holder);
			} else {
				holder = (ViewHolderHead) conView.getTag();
			}
			// Until initHeadData supplies a bean, the inflated header is returned without any data
			// filled in.
			if (mOrderBean == null) {
				return conView;
			}
			// Waybill thumbnails are filled only when consignmentType is "1" and dataSource is
			// "CHIHU_1". The comma-separated path string is split into one entry per image and
			// passed along with 4 as the second argument.
			if("1".equals(mOrderBean.consignmentType) && "CHIHU_1".equals(mOrderBean.dataSource)){
				if (!BaseUtils.isEmpty(mOrderBean.waybillImagePath)) {
					String[] imgurl = mOrderBean.waybillImagePath.split(",");
					holder.order_imageList.initData(imgurl, 4);
				}
			}
			
			holder.tv_consignmentId.setText("物流单号 " + mOrderBean.consignmentId);
			// Each bind resets the header to the sending side, which matches the start station and
			// seller contact written below.
			mOrderBean.curContactStatus = false;
			// The seller line is written only when both name and phone are non-null. The span
			// range runs from the end of the name to the end of the text. For example, a
			// 4-character name and an 11-digit phone give a 17-character text with the range 4 to
			// 17.
			if (mOrderBean.sellerPhone == null
					|| mOrderBean.sellerName == null) {
			} else {
				String text1 = mOrderBean.sellerName + "  "
						+ mOrderBean.sellerPhone;
				ActivityUtil.setTextColorSpan(mContext,
						holder.tv_delivery_name, text1,
						mOrderBean.sellerName.length(), text1.length());
			}

			holder.tv_offerCompanyName.setText(mOrderBean.offerCompanyName);
			holder.tv_requirementCompanyName.setText(mOrderBean
					.getRequirementCompanyName());
			holder.tv_detail_address.setText(mOrderBean.startStation);
			
			mOrderBean.setStatusDrawableTop(mContext,
					holder.tv_payment_status);
			mOrderBean.setGoodStatusTextView(mContext,
					holder.tv_payment_status);
			holder.tv_payment_status.setClickable(true);
			
			holder.tv_delivery_date.setClickable(true);
			mOrderBean.setDeliveryTypeDrawableLeft(mContext,
			holder.tv_delivery_date, 0, 0, BaseUtils.dp2px(mContext, 57),
			BaseUtils.dp2px(mContext, 18));
			// The listener reads mOrderBean when tapped, not when bound. With an empty phone the
			// tap does nothing.
			holder.tv_delivery_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!BaseUtils.isEmpty(mOrderBean.getCurPhone())) {
						initMenuPopWindow();
						menuPopWindow.setDataText("拨打电话:"+ mOrderBean.getCurPhone(), null, null);
						menuPopWindow.showPopupWindow(v);
					}
				}
			});
			

			// These are the centre points for the separator arrow. The left one is half the width
			// of the offer-company view, and the right one mirrors it from the screen edge. For
			// example, a 300 px view on a 1080 px screen gives 150 and 930.
			final int leftCenter = holder.tv_offerCompanyName.getWidth() / 2;
			final int rightCenter = BaseUtils.getScreenWidth(mContext)
					- leftCenter;
			holder.separatorLine.setCenterPoint(leftCenter);
			final ViewHolderHead head = holder;
			holder.tv_offerCompanyName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching back to the sending side happens only while the receiving side is
					// shown, so repeated taps on the same company are ignored.
					if (mOrderBean.curContactStatus) {
						mOrderBean.curContactStatus = false;
						head.separatorLine.setCenterPoint(leftCenter);
						head.tv_detail_address.setText(mOrderBean.startStation);
						String text1 = mOrderBean.sellerName + "  "
								+ mOrderBean.sellerPhone;
						// With no name, only the phone is shown, spanned in full. With no phone,
						// only the name is shown as plain text. With neither, the line is cleared.
						if (BaseUtils.isEmpty(mOrderBean.sellerName)) {
							if (!BaseUtils.isEmpty(mOrderBean.sellerPhone)) {
								ActivityUtil.setTextColorSpan(mContext,
										head.tv_delivery_name,
										mOrderBean.sellerPhone, 0,
										mOrderBean.sellerPhone.length());
							} else {
								head.tv_delivery_name.setText("");
							}
						} else {
							if (!BaseUtils.isEmpty(mOrderBean.sellerPhone)) {
								ActivityUtil.setTextColorSpan(mContext,
										head.tv_delivery_name, text1,
										mOrderBean.sellerName.length(),
										text1.length());
							} else {
								head.tv_delivery_name
										.setText(mOrderBean.sellerName);
							}
						}
					}
				}
			});

			holder.tv_requirementCompanyName
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Mirrors the handler above for the receiving side, using the arrival
							// station and the delivery contact with the same name and phone
							// fallbacks.
							if (!mOrderBean.curContactStatus) {
								mOrderBean.curContactStatus = true;
								head.separatorLine.setCenterPoint(rightCenter);
								head.tv_detail_address.setText(mOrderBean.
								arriveStation);
								String text1 = mOrderBean.deliveryName + "  "
										+ mOrderBean.deliveryPhone;
								if (BaseUtils.isEmpty(mOrderBean.deliveryName)) {
									if (!BaseUtils
											.isEmpty(mOrderBean.deliveryPhone)) {
										ActivityUtil.setTextColorSpan(
												mContext,
												head.tv_delivery_name,
												mOrderBean.deliveryPhone, 0,
												mOrderBean.deliveryPhone
														.length());
									} else {
										head.tv_delivery_name.setText("");
									}
								} else {
									if (!BaseUtils
											.isEmpty(mOrderBean.deliveryPhone)) {
										ActivityUtil.setTextColorSpan(
												mContext,
												head.tv_delivery_name, text1,
												mOrderBean.deliveryName
														.length(), text1
														.length());
									} else {
										head.tv_delivery_name
												.setText(mOrderBean.deliveryName);
									}
								}
							}
						}
					});
			mOrderBean.setStatusDrawableTop(mContext,
					holder.tv_payment_status);
			holder.tv_delivery_date.setText(mOrderBean.getSendDate(true));

			break;
		case BODY_TYPE:
			ViewHolder mHolder;
			if (conView == null) {
				conView = LayoutInflater.from(mContext).inflate(
						R.layout.goods_order, null);
				mHolder = new ViewHolder(conView);
				conView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) conView.getTag();
			}
			// Body rows are offset by the header, so position 1 binds mList.get(0).
			final RequirementBean bean = mList.get(position - 1);
			mHolder.tv_goodsWeight.setText(bean.weightText + "/"
					+ bean.countText);
			mHolder.tv_goodType.setText(bean.goodsType);
			mHolder.tv_standard_count.setText(bean.consignmentDetails.size()
					+ "种规格");
			// Visibility and the selected state of the count label are restored from the bean on
			// every bind, because a recycled view may still show another item's expanded state.
			mHolder.listView.setVisibility(bean.hasDisplayDetail() ? View.VISIBLE
					: View.GONE);
			mHolder.adapter.addAll(bean.consignmentDetails);
			mHolder.tv_standard_count.setSelected(bean.hasDisplayDetail());
			ImageLoader.getInstance().displayImage(
					"http://www.cargo-images.example" + bean.goodsImagePath,
					mHolder.image);
			final ViewHolder holder1 = mHolder;
			// Tapping the row toggles the nested list based on its current visibility and writes
			// the new state back to the bean, so later binds restore it.
			conView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder1.listView.getVisibility() == View.VISIBLE) {
						holder1.listView.setVisibility(View.GONE);
						holder1.tv_standard_count.setSelected(false);
						mList.get(position - 1).setDisplayDetail(false);

					} else {
						holder1.listView.setVisibility(View.VISIBLE);
						holder1.tv_standard_count.setSelected(true);
						mList.get(position - 1).setDisplayDetail(true);
					}

				}
			});
			break;
		}
		return conView;
	}

	/**
	 * Builds the full-screen popup only once. Its action re-reads the current phone when tapped
	 * and opens the dialer. FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is
	 * not an Activity.
	 */
	private void initMenuPopWindow() {
		if (menuPopWindow == null) {
			menuPopWindow = new MenuPopWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			menuPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			menuPopWindow.setOnFirstClickListener(new MenuPopWindow.OnFirstClickListener() {
				@Override
				public void onClick(View arg0) {
					String telStr =  mOrderBean.getCurPhone();
					if(!BaseUtils.isEmpty(telStr)){
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ telStr));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						menuPopWindow.dismiss();
					} 
				}
			});
		}
	}
	
	/**
	 * Each body holder owns its own GoodsDetailsAdapter bound to the nested list, so a recycled
	 * row reuses that adapter.
	 */
	class ViewHolder {
		TextView tv_goodType, tv_goodsWeight, tv_standard_count;
		MListView listView;
		GoodsDetailsAdapter adapter;
		ImageView image;

		public ViewHolder(View conView) {
			tv_goodType = (TextView) conView.findViewById(R.id.tv_goodsType);
			tv_goodsWeight = (TextView) conView
					.findViewById(R.id.tv_goodsWeight);
			tv_standard_count = (TextView) conView
					.findViewById(R.id.tv_standard_count);
			listView = (MListView) conView.findViewById(R.id.order_listView);
			image = (ImageView) conView.findViewById(R.id.iv_goodsImage);
			adapter = new GoodsDetailsAdapter(mContext);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Caches the header's text views, separator arrow and waybill image strip, each found by id
	 * once per inflation.
	 */
	class ViewHolderHead {
		TextView tv_offerCompanyName, tv_requirementCompanyName,
				tv_delivery_date, tv_payment_status, tv_detail_address,
				tv_consignmentId, tv_delivery_name;
		CustomArrow separatorLine;
		HorizontalImageShowView order_imageList;

		public ViewHolderHead(View headView) {
			tv_offerCompanyName = (TextView) headView
					.findViewById(R.id.item_order_offerCompanyName);
			tv_requirementCompanyName = (TextView) headView
					.findViewById(R.id.item_order_requirementCompanyName);
			tv_delivery_date = (TextView) headView
					.findViewById(R.id.item_order_send_date);
			tv_payment_status = (TextView) headView
					.findViewById(R.id.item_order_payment_status);
			tv_detail_address = (TextView) headView
					.findViewById(R.id.tv_detail_address);
			tv_consignmentId = (TextView) headView
					.findViewById(R.id.tv_consignmentId);
			tv_delivery_name = (TextView) headView
					.findViewById(R.id.tv_delivery_name);
			separatorLine = (CustomArrow) headView
					.findViewById(R.id.ca_separator_line);
			order_imageList = (HorizontalImageShowView) headView
					.findViewById(R.id.order_imageList);
		}
	}
}
