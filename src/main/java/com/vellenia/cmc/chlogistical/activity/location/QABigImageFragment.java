/*
 * Shows one image full size, taken either from a path on a remote image host or from a bitmap
 * passed in. Each factory puts one argument into the Bundle; setupUI reads both keys, binds the
 * ImageView and hands over to initData, which picks the source to show.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseFragment;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

/**
 * 查看大图
 */

public class QABigImageFragment extends BaseFragment {
    private ImageView big_img;
    private String imagePath;
    private Bitmap mBitmap;

    /**
     * The path is appended to a fixed host prefix in initData, so it must be the part that follows
     * the host.
     */
    public static QABigImageFragment newInstance(String imagePath) {
        QABigImageFragment newFragment = new QABigImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    /**
     * The bitmap travels as a Parcelable inside the arguments Bundle.
     */
    public static QABigImageFragment newInstance(Bitmap mBitmap) {
        QABigImageFragment newFragment = new QABigImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mBitmap", mBitmap);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_qabigimage;
    }

    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A path is loaded from the image host, else a bitmap is shown as it is. With no
        // arguments nothing is shown.
        Bundle mBundle = getArguments();
        // Each factory sets only one key, so the other read yields null here.
        imagePath = mBundle != null ? mBundle.getString("imagePath") : "";
        mBitmap = mBundle != null ? (Bitmap) mBundle.getParcelable("mBitmap") : null;
        setTitleVisibility(View.GONE);
        initView(mView);
        initData();
    }

    private void initView(View mView) {
        big_img = (ImageView) mView.findViewById(R.id.pic);
    }

    private void initData() {
        if (!BaseUtils.isEmpty(imagePath)) {
            // Universal Image Loader fetches the image asynchronously and sets it on the view once
            // loaded.
            ImageLoader.getInstance().displayImage("http://www.imagehost.example" + imagePath, big_img);
        } else if (mBitmap != null) {
            big_img.setImageBitmap(mBitmap);
        }


    }
}
