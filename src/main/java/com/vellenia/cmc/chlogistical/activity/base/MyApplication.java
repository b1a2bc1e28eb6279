package com.vellenia.cmc.chlogistical.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellenia.cmc.chlogistical.db.DaoManager;
import com.vellenia.cmc.chlogistical.receiver.ScreenOffReceiver;
import com.vellenia.cmc.chlogistical.receiver.ScreenOnReceiver;

/**
 * Sets up what screens and services use before any of them runs: the image loader, the
 * greenDAO session and the screen on/off receivers.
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
        // 屏幕点亮/关闭的广播只发给运行时注册的接收者
        registerReceiver(new ScreenOnReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static Context getContext() {
        return mContext;
    }
}
