/*
 * Shows a row of square thumbnails loaded by ImageLoader, and each one opens GridImageActivity at
 * its index when tapped. The generic initData reads each URL from the named field of every item,
 * while the array form adds a fixed base prefix to each entry for display. Both forms replace
 * earlier views and size cells from the display width. The context must be an Activity.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.activity.order.GridImageActivity;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.ClassUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 水平显示图片列表
 * 
 *
 */
public class HorizontalImageShowView extends LinearLayout {
	/**
	 * Shared by every click handler and passed whole to the viewer, so it must match the order of
	 * the current thumbnails.
	 */
	private ArrayList<String> imgUrlList = new ArrayList();
	/** 要读取的布局属性 */
	int[] attrsArray = {
			android.R.attr.id, android.R.attr.layout_width,
			android.R.attr.layout_height, android.R.attr.layout_marginLeft,
			android.R.attr.layout_marginRight };
	private int layout_width;
	private int marginRight, marginLeft;
	private Context context;

	public HorizontalImageShowView(Context context) {
		super(context);
		this.context = context;
	}

	public HorizontalImageShowView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
		layout_width = ta.getLayoutDimension(1, -1); // 下标为1的属性为宽
		marginRight = ta.getDimensionPixelSize(4, 0);// 下标为4的属性为右侧距离
		marginLeft = ta.getDimensionPixelSize(3, 0);// 下标为3的属性为左侧距离
		ta.recycle(); // 必须写
	}

	public <T> void initData(List<T> orgList, String fieldName, int rowNum) {
		// Replaces earlier contents, as the array form does.
		removeAllViews();
		imgUrlList.clear();
		if (!BaseUtils.isEmpty(orgList)) {
			for (T bean : orgList) {
				String imgurl = (String) ClassUtil.RefObjByField(bean,
						fieldName);
				imgUrlList.add(imgurl);
			}
			// rowNum is how many cells fit across: (1080-40)/4 = 260 per cell. A rowNum of 0
			// throws ArithmeticException.
			int eachwidth = (((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth()
					- marginRight - marginLeft)
					/ rowNum;
			int i = 0;
			for (String url : imgUrlList) {
				View mView = setItemView(url, eachwidth);
				// 点击时按此下标打开大图
				mView.setTag(i++);
				addView(mView);
			}

		}
	}

	public void initData(String[] imglist, int rowNum) {
		removeAllViews();
		if (imglist == null || imglist.length == 0) {
		} else {
			int eachwidth = (((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth()
					- marginRight - marginLeft)
					/ rowNum;
			imgUrlList.clear();
			for (int i = 0; i < imglist.length; i++) {
				imgUrlList.add(imglist[i]);
				// Only the display URL gets the base prefix; imgUrlList keeps the entries as
				// given, and that list is what a tap passes on.
				View mView = setItemView("http://images.example"+imglist[i], eachwidth);
				mView.setTag(i);
				addView(mView);
			}
		}
	}

	private View setItemView(String imgurl, int eachwidth) {
		ImageView view = new ImageView(context);
		// Cell side is eachwidth - 20, so 260 gives a 240px square, with padding of 10px left,
		// right and bottom and none on top.
		view.setPadding(10, 0, 10, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				eachwidth - 20, eachwidth - 20);
		view.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(imgurl, view);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle=new Bundle();
				mBundle.putStringArrayList("listPath", imgUrlList);
				mBundle.putInt("position", (Integer)v.getTag());
				ActivityUtil.startNewTaskActivity(context, GridImageActivity.class, mBundle);
			}
		});
		return view;
	}
}
