/*
 * Builds a row of equal-width text tabs from a list of menu items and keeps one highlighted.
 * setList inflates one item per entry, sizes each from the display width minus the margins read in
 * the constructor, then highlights the first. A click on a title highlights that tab and reports
 * its index, but only when a listener is set. The context must be an Activity, because the width
 * comes from its window manager.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.model.MenuItemBean;

import java.util.List;

public class FullScreenMenuView extends LinearLayout{

	/**
	 * Index of the highlighted child, or -1 before any selection.
	 */
	private int currentSelectedButton=-1;
	private Context context;
	/*********************声明全局变量*********************/
	/** 要读取的布局属性 */
	int[] attrsArray = {
			android.R.attr.id, android.R.attr.layout_width,
			android.R.attr.layout_height, android.R.attr.layout_marginLeft,
			android.R.attr.layout_marginRight };
	private int layout_width;
	private int marginRight, marginLeft;
	private int textMinWidth;
	public FullScreenMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
		layout_width = ta.getLayoutDimension(1, -1); // 下标为1的属性为宽
		marginRight = ta.getDimensionPixelSize(4, 0);// 下标为4的属性为右侧距离
		marginLeft = ta.getDimensionPixelSize(3, 0);// 下标为3的属性为左侧距离
		ta.recycle(); // 必须写
	}

	/**
	 * Without attributes both margins stay 0, so the tabs share the full display width.
	 */
	public FullScreenMenuView(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * 设置数据源
	 * @param list
	 */
	public void setList(List<MenuItemBean> list){
		if(list!=null&&list.size()>0){
			// Display width minus both margins, split evenly: 1080 wide with 20px margins and 4
			// items gives (1080-40)/4 = 260 each, and integer division drops any remainder.
			int eachwidth=(((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-marginRight-marginLeft)/list.size();
			int postion=0;
			for (MenuItemBean bean : list) {
				View mView=setItemView(bean,postion,eachwidth);
				addView(mView);
				postion++;
			}
			if(list.size()>0){
				buttonSelected(0);
			}
		}
	}
	
	private View setItemView(MenuItemBean bean,final int postion,int eachwidth){
		View view=View.inflate(context,R.layout.item_base_menu, null);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(eachwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(bean.title);
		tv_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click neither changes the highlight nor reports
				// anything.
				if(onCustomItemClickListener!=null){
					buttonSelected(postion);
					onCustomItemClickListener.onCustomItemClick(postion);
				}
			}
		});
		return view;
	}
	
	private OnCustomItemClickListener onCustomItemClickListener;
	public void setOnCustomItemClickListener(OnCustomItemClickListener onCustomItemClickListener) {
		this.onCustomItemClickListener = onCustomItemClickListener;
	}
	
	public interface OnCustomItemClickListener{
		void onCustomItemClick(int position);
	}
	
	public void buttonSelected(int position) {
		// Reselecting the current tab does nothing. Otherwise the old tab is greyed and its
		// underline hidden before the new tab turns red and shows its underline. The position must
		// be an existing child index.
		if(position!=currentSelectedButton){
			if(currentSelectedButton!=-1){
				View oldView=getChildAt(currentSelectedButton);
				TextView tv_title=(TextView)oldView.findViewById(R.id.tv_title);
				View view_line=oldView.findViewById(R.id.view_line);
				tv_title.setTextColor(context.getResources().getColor(R.color.gray8_text));
				view_line.setVisibility(View.INVISIBLE);
			}
			TextView tv_title=(TextView)getChildAt(position).findViewById(R.id.tv_title);
			View view_line=getChildAt(position).findViewById(R.id.view_line);
			tv_title.setTextColor(context.getResources().getColor(R.color.normal_red));
			view_line.setVisibility(View.VISIBLE);
			currentSelectedButton=position;
		}
    }
}
