package com.vellenia.cmc.chlogistical.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Image viewer pages; the same as FragmentAdapter.
 */
public class QAFragmentAdapter extends FragmentAdapter {

	public QAFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
