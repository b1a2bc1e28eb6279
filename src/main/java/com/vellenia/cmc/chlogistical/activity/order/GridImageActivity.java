/*
 * Full-screen pager for swiping through a set of images, starting at a given index. Paths arrive
 * either as one comma-separated resultPath string or as a listPath string list; resultPath wins
 * when both are present. Each path becomes a BigImgBitmapFragment with this activity as its click
 * listener. A page listener keeps the current and total counter labels in step with the pager.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.BigImgBitmapFragment;
import com.vellenia.cmc.chlogistical.adapter.FragmentAdapter;
import com.vellenia.cmc.chlogistical.adapter.QAFragmentAdapter;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * 图片点击后的大图显示
 */
public class GridImageActivity extends BaseActivity implements BigImgBitmapFragment.OnImgClickListener {

    private CustomViewPager pager;
    private String resultPath;
    private ArrayList<String> listPath;
    private FragmentAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    private TextView tv_currentPage, tv_allPage;
    private int position;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_big_image_qa);
        setTitleVisibility(View.GONE);
        //初始化
        Bundle mBundle = getIntent().getExtras();
        if (mBundle == null) {
            showToast("参数异常");
            finish();
        } else {
            resultPath = mBundle.getString("resultPath");
            listPath = mBundle.getStringArrayList("listPath");
            // getInt returns 0 when the extra is absent, so the viewer then opens on the first
            // image.
            position = mBundle.getInt("position");

            // Leaves only when neither source is present; an empty but non-null listPath passes
            // this check, and then neither builder below runs, leaving an empty pager.
            if (BaseUtils.isEmpty(resultPath) && (listPath == null)) {
                showToast("参数异常");
                finish();
            } else {
                initView();
                if (!BaseUtils.isEmpty(resultPath)) {
                    initViewPager();
                } else if (!BaseUtils.isEmpty(listPath)) {
                    initListPage();
                }
            }
        }
    }

    private void initView() {
        pager = (CustomViewPager) findViewById(R.id.pager);
        tv_currentPage = (TextView) findViewById(R.id.tv_currentPage);
        tv_allPage = (TextView) findViewById(R.id.tv_allPage);
    }

    public void initViewPager() {
        // Splitting a non-empty string yields at least one element, so the length check below
        // always passes here; e.g. "a.jpg,b.jpg,c.jpg" with position 1 gives three pages, the
        // counter reads 2 of 3 and the pager opens on b.jpg.
        String[] pathList = resultPath.split(",");
        if (pathList != null && pathList.length > 0) {
            tv_allPage.setText(String.valueOf(pathList.length));
            tv_currentPage.setText(String.valueOf(position + 1));
            // Local list that shadows the fragmentList field, so in this mode the fragmentList and
            // adapter fields stay null.
            ArrayList<Fragment> fragmentList = new ArrayList<>();
            for (int i = 0; i < pathList.length; i++) {
                BigImgBitmapFragment mFragment = BigImgBitmapFragment.newInstance(pathList[i]);
                mFragment.setOnImgClickListener(this);
                fragmentList.add(mFragment);
            }
            pager.setAdapter(new QAFragmentAdapter(getSupportFragmentManager(), fragmentList));
            // Set after the adapter so the index refers to an existing page; the counter was
            // already set to position + 1 above.
            pager.setCurrentItem(position);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pager indices are zero-based while the label is one-based.
                    tv_currentPage.setText(String.valueOf(position + 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private void initListPage() {
        if (listPath != null && listPath.size() > 0) {
            tv_allPage.setText(String.valueOf(listPath.size()));
            tv_currentPage.setText(String.valueOf(position + 1));
            fragmentList = new ArrayList<>();
            for (int i = 0; i < listPath.size(); i++) {
                BigImgBitmapFragment mFragment = BigImgBitmapFragment.newInstance(listPath.get(i));
                mFragment.setOnImgClickListener(this);
                fragmentList.add(mFragment);
            }
            // Kept in the adapter field, unlike the resultPath branch, which creates a
            // QAFragmentAdapter inline.
            adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    tv_currentPage.setText(String.valueOf(position + 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Public with a single View parameter, the signature used by a layout's android:onClick, and
     * simply closes the viewer.
     */
    public void lookImgFinish(View view) {
        finish();
    }

    /**
     * Left empty, so clicks dispatched here do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
