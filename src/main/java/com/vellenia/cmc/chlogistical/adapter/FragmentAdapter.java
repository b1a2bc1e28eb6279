package com.vellenia.cmc.chlogistical.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * One fragment per page. FragmentPagerAdapter gives the current page setUserVisibleHint(true)
 * before finishUpdate commits the transaction that attaches it, so on the first populate the page
 * has no context in onVisible. The hint for a page not yet added is held until after the commit.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mList;
	private Fragment mPendingPrimary;
	private int mPendingPosition;

	public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment.isAdded()) {
			mPendingPrimary = null;
			super.setPrimaryItem(container, position, object);
		} else {
			mPendingPrimary = fragment;
			mPendingPosition = position;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (mPendingPrimary != null && mPendingPrimary.isAdded()) {
			Fragment fragment = mPendingPrimary;
			mPendingPrimary = null;
			super.setPrimaryItem(container, mPendingPosition, fragment);
		}
	}
}
