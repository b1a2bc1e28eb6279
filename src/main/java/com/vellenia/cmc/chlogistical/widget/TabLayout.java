/*
 * Fills a horizontal strip with one equal-weight title per page, makes each title's tap turn the
 * pager, installs the fragment adapter and listens for page changes. A page scroll stores the left
 * page and the scroll fraction in mPosition and mOffset and then redraws. dispatchDraw uses them
 * to paint a 2dp red underline one tab wide, moved by that fraction. A page selection sets the
 * selected state, which the ColorStateList turns red. Nothing is underlined or highlighted until
 * setupViewPager has run.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.adapter.FragmentAdapter;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.List;

/**
 * Tab strip over a ViewPager: one equal-width title per page. A tap turns the pager to that page;
 * paging selects the title and slides the underline along with the scroll.
 */
public class TabLayout extends LinearLayout {

    private ViewPager mViewPager;
    /**
     * Index of the page at the left edge of the current scroll, paired with mOffset, which runs
     * from 0 to 1 as the pager moves toward the next page.
     */
    private int mPosition;
    private float mOffset;
    private Paint mPaint = new Paint();

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPaint.setColor(getResources().getColor(R.color.normal_red));
    }

    /**
     * fragments and titles are parallel by index.
     */
    public void setupViewPager(ViewPager viewPager, FragmentManager fm, List<Fragment> fragments, String[] titles) {
        mViewPager = viewPager;
        // Removes the titles of any earlier setup so that tabs don't pile up.
        removeAllViews();
        // The selected state maps to red and the empty state set, which matches anything, maps to
        // grey. Order matters because the first matching entry wins.
        ColorStateList textColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getResources().getColor(R.color.normal_red), getResources().getColor(R.color.gray5_text)});
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(textColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly, and dispatchDraw relies on this when
            // it uses one tab's width for the slide.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.setAdapter(new FragmentAdapter(fm, fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Catches up with the page the pager already shows, since no page event fires for it.
        mPosition = viewPager.getCurrentItem();
        selectTab(mPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index out of range, for example before any tabs exist, so
        // nothing is drawn then.
        View tab = getChildAt(mPosition);
        if (tab != null) {
            // Example: with mPosition 1, mOffset 0.5 and tabs 120px wide, left = 120 + 0.5 × 120 =
            // 180, halfway between tab 1 and tab 2.
            float left = tab.getLeft() + mOffset * tab.getWidth();
            canvas.drawRect(left, getHeight() - BaseUtils.dp2px(getContext(), 2), left + tab.getWidth(), getHeight(), mPaint);
        }
    }
}
