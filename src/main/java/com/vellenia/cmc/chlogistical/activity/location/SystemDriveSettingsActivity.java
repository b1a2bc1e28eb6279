/*
 * Helps the user keep the app running in the background. On start it asks for an exemption from
 * battery optimization on Android 6.0 and later, then loads a list of settings entries for the
 * device's manufacturer and SDK level off the main thread. The task's result goes through
 * CommNoPageResult into mList, which initData binds to the list only when it is not empty; a red
 * warning footer sits below the entries. Each setupUI call also clears stored phone-status data
 * through PhoneStatusDBHelper.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.adapter.AndroidbackstageAdapter;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.system.AndroidBackstageBean;
import com.vellenia.cmc.chlogistical.model.system.AndroidBackstageManager;

import java.util.List;

/**
 * 行车权限设置  厂商自启动
 */
public class SystemDriveSettingsActivity extends BaseActivity {

    private ListView lv_main;
    private AndroidBackstageManager stageManger = new AndroidBackstageManager();
    private List<AndroidBackstageBean> mList;
    private PhoneStatusDBHelper dbHelper = new PhoneStatusDBHelper();
    /**
     * Starts true and is cleared only below Android 6.0, so on 6.0 and later each new instance
     * makes the request.
     */
    private boolean isFirstSet = true;//是否第一次电量优化设置

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_system_test);
        setTitle("行车权限设置");
        initView();
        lowPowerModeSetting(); //电量优化设置
        showLoading(); //滚动加载
        new GetAndroidbackstageTask().execute(); //查询
        dbHelper.deleteAll(); //删除手机状态模拟的数据
    }

    private void initView() {
        lv_main = (ListView) findViewById(R.id.lv_main);
        TextView tv_footer = new TextView(this);
        tv_footer.setTextColor(getResources().getColor(R.color.normal_red));
        tv_footer.setText(getString(R.string.sysset_clear_protect));
        tv_footer.setPadding(20, 20, 20, 20);
        // Added before any adapter is set, which older ListView versions require for footers.
        lv_main.addFooterView(tv_footer);
    }

    private void lowPowerModeSetting() {
        // Below 6.0 the battery API does not exist, so the request is skipped and the flag is
        // turned off.
        if (isOverMarshmallow() && isFirstSet) {
            ignoreBatteryOptimization();
        } else {
            isFirstSet = false;
        }
    }

    /**
     * 6.0以上系统判断
     */
    private static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 请求应用免电池优化白名单
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void ignoreBatteryOptimization() {
        // The package: Uri names this app, so the system dialog asks about this app only.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + getPackageName()));
        // Resolving first means the intent is started only when some activity can handle it.
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
        try {
            if (!isIgnoringBatteryOptimizations()) {//电池优化未加入白名单
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            // No dialog when the app is already exempt.
            if (null != resolveInfo && !isIgnoringBatteryOptimizations()) {
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while checking or starting is logged, and setup continues.
            Log.i("tag", e.getMessage());
        }
    }

    /**
     * 判断应用是否加入电池白名单
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23, hence the TargetApi
        // marker and the caller's version check.
        isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        return isIgnoring;
    }

    private void initData() {
        // A null or empty result leaves the list showing only its footer.
        if (mList != null && mList.size() > 0) {
            AndroidbackstageAdapter mAdpter = new AndroidbackstageAdapter(this, mList);
            lv_main.setAdapter(mAdpter);
        }
    }

    private class GetAndroidbackstageTask extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(); //滚动加载
        }

        @Override
        protected BaseResult doInBackground(String... strings) {
            // Runs on a worker thread; the manufacturer string and the SDK level as text select
            // the entries.
            return stageManger.selectAndroidBackStage(SystemDriveSettingsActivity.this, Build.MANUFACTURER, Build.VERSION.SDK_INT + "");
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            dismissProgressDialog(); //关闭加载
            // Back on the main thread; the current mList is passed in and the returned list
            // replaces it before binding.
            mList = CommNoPageResult(mode, AndroidBackstageBean.class,mList);  //处理数据
            initData();
        }
    }
}
