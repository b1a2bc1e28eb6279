/*
 * Hosts the waybill tabs: one OrderFragment per status code, all bound to a ViewPager through the
 * custom TabLayout.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseFragment;
import com.vellenia.cmc.chlogistical.widget.TabLayout;

import java.util.ArrayList;

public class HomeOrderFragment extends BaseFragment {
    private TabLayout tab_layout;
    private ViewPager viewPager;
    /**
     * Parallel to titles: the status code at index i is shown under titles[i], e.g. "YSZ" under
     * 运输中, so both arrays must keep the same length and order.
     */
    private final String[] consignment_status = new String[]{"ALL", "DTH", "YSZ", "YJH"};
    private final String[] titles = new String[]{"全部", "待提货", "运输中", "已交货"};

    public static HomeOrderFragment newInstance() {
        return new HomeOrderFragment();
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_home_order;
    }

    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("运单");
        initView(mView);
        initViewPager();
    }

    private void initView(View mView) {
        tab_layout = (TabLayout) mView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mView.findViewById(R.id.order_pager);
        // Keeps one page on each side of the visible one alive, so switching to a neighbouring tab
        // reuses its fragment.
        viewPager.setOffscreenPageLimit(1);
    }

    //初始化fragment
    public void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (String status : consignment_status) {
            fragmentList.add(OrderFragment.newInstance(status));
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        tab_layout.setupViewPager(viewPager, getChildFragmentManager(), fragmentList, titles);
    }
}
