package com.vellenia.cmc.chlogistical.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter holding the items and the inflater; subclasses write getView. addAll replaces
 * the list rather than appending, and every change notifies the view.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<T> mList = new ArrayList<T>();

	public MBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public void addAll(List<T> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
