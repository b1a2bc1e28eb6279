/*
 * Shows a find-goods screen built on BaseFragment, with its title bar hidden and a radio group of
 * tabs. The fragment listens to the group itself and flips the group's selected flag according to
 * the checked tab.
 */
package com.vellenia.cmc.chlogistical.activity.find;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseFragment;

/**
 * 找货
 */

public class HomeFindFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;


    /**
     * Takes no arguments; the empty Bundle is set but nothing here reads it.
     */
    public static HomeFindFragment newInstance() {
        Bundle args = new Bundle();

        HomeFindFragment fragment = new HomeFindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_home_find;
    }

    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared title bar from BaseFragment is hidden.
        setTitleVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // Runs from setupUI, so the layout named by setResourceId must contain this id.
        radioGroup=(RadioGroup) findViewById(R.id.fragment_hone_find_radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Goods tab sets the selected flag to false, subscribe tab to true; any other id leaves
        // the flag as it was.
        switch (checkedId){
            case R.id.tab_home_find_goods:
                group.setSelected(false);
                break;
            case R.id.tab_home_subscribe:
                group.setSelected(true);
            break;
        }

    }

    public void onClick(View view) {
    }

}
