package com.vellenia.cmc.chlogistical.activity.base;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellenia.cmc.chlogistical.db.DaoManager;

/**
 * Sets up what screens and services use before any of them runs: the image loader and the
 * greenDAO session.
 */
public class MyApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // ImageLoader throws when displayImage is called before init
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DaoManager.getInstance().init(this);
    }

    public static Context getContext() {
        return mContext;
    }
}
