/*
 * Hosts the main screen: a bottom tab bar whose four menu items map by index to four fragments
 * (location, scan, orders, me), shown through switchContent. On creation it registers for EventBus
 * events, builds the tabs, starts push handling and a background version check. When no update is
 * offered, that check goes on to request location permission and may prompt for
 * background-protection settings. EventBus events let other code toggle the orders tab's red dot
 * or jump to a tab by index. Back presses go first to a registered fragment listener, then to a
 * double-press exit.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.mining.app.zxing.activity.MipcaFragmentCapture;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.account.HomeMeFragment;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.location.HomeLocationFragment;
import com.vellenia.cmc.chlogistical.activity.location.SystemDriveSettingsActivity;
import com.vellenia.cmc.chlogistical.activity.order.HomeOrderFragment;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.dialog.ConfirmDialog;
import com.vellenia.cmc.chlogistical.dialog.OpenLocationDialog;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.MenuItemBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.model.system.VersionBean;
import com.vellenia.cmc.chlogistical.model.system.VersionManager;
import com.vellenia.cmc.chlogistical.receiver.PushTask;
import com.vellenia.cmc.chlogistical.task.eventbus.HomeTabLocationEventTask;
import com.vellenia.cmc.chlogistical.task.eventbus.HomeTabRedPointVisibilityTask;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.Constant;
import com.vellenia.cmc.chlogistical.util.GPushUtil;
import com.vellenia.cmc.chlogistical.util.JsonUtil;
import com.vellenia.cmc.chlogistical.util.PermissionUtils;
import com.vellenia.cmc.chlogistical.util.UpdateVersionUtil;
import com.vellenia.cmc.chlogistical.widget.MainTabView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity{

    private MainTabView mainTabView;
    private List<Fragment> fragmentList;
    private VersionManager mVersionManager = new VersionManager();
    private VersionBean versionBean;
    private OrderManager orderManager = new OrderManager();
    private OnBackClickListener listener;
    private ConfirmDialog mSysSetDialog;
    private  PhoneStatusDBHelper helper = new PhoneStatusDBHelper();

    /**
     * Static, so the two-second exit window is shared by every HomeActivity instance and outlives
     * any one of them.
     */
    private static Boolean isExit = false;
    private OpenLocationDialog mOpenLocationDialog;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        // Registering only when not yet registered avoids EventBus throwing on a second register
        // of the same subscriber; onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_home);

        setTitleVisibility(View.GONE);
        initView();
        initData();


        initPush();
        // CheckVersion runs off the main thread, and its onPostExecute drives the permission
        // request and the settings prompt, so both wait for the network call.
        new CheckVersion().execute();
        new GPushUtil().InitPushClientID(this);
        // After a recreation the tab is restored by onRestoreInstanceState instead, so the first
        // tab is forced only on a fresh start.
        if (savedInstanceState == null) {
            switchContent(fragmentList.get(0));
        }
    }

    private void initView(){
        mainTabView=(MainTabView) findViewById(R.id.main_tabview);
        fragmentList=new ArrayList<Fragment>();
        // The order of fragments here must match the order of createBean calls in initData,
        // because a tab's position is used directly as the fragment index.
        Fragment homeLocationFragment= HomeLocationFragment.newInstance();
        fragmentList.add(homeLocationFragment);
        // The scan fragment is given the fully qualified class name of the order detail screen as
        // a string.
        Fragment scanFragment= MipcaFragmentCapture.newInstance("com.vellenia.cmc.chlogistical.activity.order.OrderDetailActivity");
        fragmentList.add(scanFragment);
        Fragment homeOrderFragment= HomeOrderFragment.newInstance();
        fragmentList.add(homeOrderFragment);
        Fragment meFragment=HomeMeFragment.newInstance();
        fragmentList.add(meFragment);
    }

    private List<MenuItemBean> mList;

    private void initData(){
        mList=new ArrayList<MenuItemBean>();
        createBean("位置", R.mipmap.menu_location,R.mipmap.menu_location_sel);
        createBean("扫一扫", R.mipmap.menu_scan,R.mipmap.menu_scan_sel);
        createBean("我的运单", R.mipmap.menu_order,R.mipmap.menu_order_sel);
        createBean("我",R.mipmap.menu_me,R.mipmap.menu_me_sel);
        mainTabView.setList(mList);
        mainTabView.setOnCustomItemClickListener(new MainTabView.OnCustomItemClickListener()
        {
            @Override
            public void onCustomItemClick(int position)
            {
                // Guards against a tab index with no fragment; with four tabs and four fragments,
                // positions 0 to 3 all pass.
                if (position<fragmentList.size())
                {
                    switchContent(fragmentList.get(position));
                    // Position 1 is the scan tab, so camera permission is requested each time it
                    // is opened, with request code 101 and no callback.
                    if (position==1){
                        PermissionUtils.requestPermissionsResult(mainTabView.getContext(), 101,
                                new String[]{Manifest.permission.CAMERA}, null);
                    }else if (position == 2){
                        // Opening the orders tab clears its red dot, which a
                        // HomeTabRedPointVisibilityTask event can set again.
                        mainTabView.setRedPointVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Appends to mList, so the order of calls fixes each tab's position.
     */
    private void createBean(String title, int resourceId, int selectedReousceId){
        MenuItemBean bean=new MenuItemBean();
        bean.title=title;
        bean.resourceId=resourceId;
        bean.selectResourceId=selectedReousceId;
        mList.add(bean);
    }
    /**
     * Requests fine location with Constant.location as the request code; it is called only from
     * CheckVersion when no update is shown.
     */
    private void initPermission(){
        PermissionUtils.requestPermissionsResult(this, Constant.location,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go first to PermissionUtils, the helper through which every permission request
        // in this class is made.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initPush(){
        PushTask.handerPushMsg(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the selected tab index as a string; onRestoreInstanceState parses it back, so 2 is
        // stored as "2" and read back as 2.
        outState.putString("position", String.valueOf(mainTabView.currentSelectedButton));
    }



    /**
     * Creates a new dialog on each call and keeps only the latest in mOpenLocationDialog, which
     * hideOpenLocationDialog dismisses.
     */
    public void showOpenLocationDialog(){
        mOpenLocationDialog = new OpenLocationDialog();
        mOpenLocationDialog.show(getFragmentManager(),"");
    }

    public void hideOpenLocationDialog(){
        if (mOpenLocationDialog != null)
            mOpenLocationDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen dismisses the location dialog so it is not left showing.
        hideOpenLocationDialog();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the index written by onSaveInstanceState; the range check below ignores any index
        // outside 0 to 3.
        int position = Integer.parseInt(savedInstanceState.getString("position"));
        if(mainTabView != null && fragmentList != null)
            if(position >= 0 && position < fragmentList.size()){
                mainTabView.buttonSelected(position);
                switchContent(fragmentList.get(position));
            }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeTabRedPointVisibilityTask event){
        if(mainTabView != null)
            mainTabView.setRedPointVisibility(event.getVisibility());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeTabLocationEventTask event){
        // Position -1 or an index past the last fragment is ignored; otherwise the tab bar and the
        // content both move to that tab.
        if(event.getPosition() != -1 && event.getPosition() < fragmentList.size()){
            mainTabView.buttonSelected(event.getPosition());
            switchContent(fragmentList.get(event.getPosition()));
        }
    }

    /**
     * Queries the server for version data off the main thread, using fixed app and platform codes,
     * then decides on the main thread what to show.
     */
    private class CheckVersion extends AsyncTask<String, Void, BaseResult>{
        @Override
        protected BaseResult doInBackground(String... strings) {
            return mVersionManager.checkVersion(HomeActivity.this, "CHWL", "ANDROID");
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            dismissProgressDialog();
            // A null result or a negative reCode ends the flow with nothing shown, not even the
            // location request.
            if (mode != null && mode.reCode >= 0) {
                versionBean = JsonUtil.toObject(VersionBean.class, mode.data);
                // When an update is offered, the update dialog replaces both the location request
                // and the settings prompt for this launch.
                if (versionBean != null && versionBean.isUpdate)
                    updateVersion(versionBean);
                else {
                    initPermission();
                    // A value below 0.5 forces the settings prompt even after the first launch:
                    // 0.3 gives "phoneStatus", while 0.7 gives "", and the prompt then shows only
                    // if isFirstOpen was never set.
                    if (helper.getConncetPer() < 0.5){
                        OpenSysSet("phoneStatus");
                    }else{
                        OpenSysSet("");
                    }

                }
            }
        }
    }

    /**
     * Reads the push client id and sends it to the server through OrderManager; the result is
     * ignored.
     */
    private class getUpdateappidTask extends AsyncTask<String, Void, BaseResult>{

        @Override
        protected BaseResult doInBackground(String... strings) {
            String clientid = PushManager.getInstance().getClientid(getApplicationContext());
            return orderManager.uploadappId(HomeActivity.this, clientid);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
        }
    }


    private void updateVersion(VersionBean versionBean){
        String title = versionBean.title;
        String content = versionBean.changelog;
        // Always false here, and passed on to the update dialog.
        boolean isLoginOut = false;
        UpdateVersionUtil.getInstance(this).showUpdataDialog(this, title,content,versionBean.mustUpgrade,versionBean.url,isLoginOut);
    }

    private void OpenSysSet(String type){
        // Shows the prompt when isFirstOpen has no value yet or when the caller forces it with
        // "phoneStatus".
        if (BaseUtils.isEmpty(BaseUtils.getPreference(this, "isFirstOpen")) || type.equals("phoneStatus")){
            mSysSetDialog = new ConfirmDialog(this);
            mSysSetDialog.setTitle("设置后台保护");
            mSysSetDialog.setCommit_text("去设置");
            mSysSetDialog.hideEditText();
            mSysSetDialog.setMsg("设置后台保护,行车赚钱两不误\n(也可在个人中心进行权限设置)");
            // The first listener opens SystemDriveSettingsActivity before closing the dialog; the
            // second only closes it.
            mSysSetDialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityUtil.startActivity(HomeActivity.this, SystemDriveSettingsActivity.class);
                    mSysSetDialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mSysSetDialog.dismiss();
                }
            });
            mSysSetDialog.show();
        }
        // Written whether or not the dialog showed, so later calls with "" skip the prompt.
        BaseUtils.setPreference(this, "isFirstOpen", "1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is reported as handled, so the system never performs its own back
        // action here; other keys return false.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backClickHandle())
                exitBy2Click();
        } else result = false;
        return result;
    }

    // A second back press within two seconds closes the activity.
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            // The Timer resets the flag on its own thread after 2000 ms, so only a second press
            // within that time reaches finish().
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else
            finish();
    }

    private boolean backClickHandle() {
        // A listener returning true has handled the back press itself; having no listener counts
        // as not handled.
        return listener != null ? listener.onBackClick() : false;
    }

    /**
     * Lets a fragment take the first turn on back presses; only one listener is kept, and setting
     * a new one replaces the old.
     */
    public interface OnBackClickListener {
        boolean onBackClick();
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void onDestroy()
    {
        // Unregisters so that EventBus holds no reference to a destroyed activity.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
