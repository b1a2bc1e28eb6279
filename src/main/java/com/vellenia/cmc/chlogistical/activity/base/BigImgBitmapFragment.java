/*
 * Shows one image full screen in a zooming view with the title bar hidden, loading it from the
 * path given to newInstance, and passes taps on the image to an optional listener.
 */
package com.vellenia.cmc.chlogistical.activity.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.widget.PinchImageView;

public class BigImgBitmapFragment extends BaseFragment implements View.OnClickListener{
    private PinchImageView imageView;
    private Bitmap mBitmap;
    private String imagePath;
    private OnImgClickListener mListener;//接口

    /**
     * The path travels in the arguments under "imagePath", which setupUI reads back.
     */
    public static BigImgBitmapFragment newInstance(String imagePath) {
        BigImgBitmapFragment newFragment = new BigImgBitmapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int setResourceId() {
        return R.layout.fragment_qabigimage;
    }

    @Override
    public void setupUI(View mView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments nothing is bound, and imageView stays null.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            imagePath = mBundle.getString("imagePath");
            setTitleVisibility(View.GONE);
            initView(mView);
            if (!BaseUtils.isEmpty(imagePath)) {
                initData();
            }
        }
    }

    private void initView(View mView) {
        imageView = (PinchImageView)mView.findViewById(R.id.pic);
        imageView.setOnClickListener(this);
    }

    private void initData() {
        try {
            if (!BaseUtils.isEmpty(imagePath)) {
                // Any path containing "http" anywhere goes to the image loader as a URL. A path
                // starting with "/attached" gets a fixed host prepended. Anything else is read as
                // a local file, and decodeFile returns null for an unreadable file, leaving the
                // view blank.
                if (imagePath.contains("http")) {
                    ImageLoader.getInstance().displayImage(imagePath, imageView);
                } else if (imagePath.startsWith("/attached", 0)) {
                    ImageLoader.getInstance().displayImage("http://www.imagehost.example" + imagePath, imageView);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, null);
                    imageView.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the view is left without an image.
            Log.i("tag", "" + e.getMessage());
        }
    }

    private void initBitmapData() {
        imageView.setImageBitmap(mBitmap);
    }

    /**
     * Works only after setupUI has bound imageView.
     */
    public void setImageView(Bitmap mBitmap) {
        imageView.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        if(mListener!=null) mListener.onClick(v);

    }

    public interface OnImgClickListener{
        void onClick(View v);
    }

    public void setOnImgClickListener(OnImgClickListener listener){
        mListener = listener;
    }
}
