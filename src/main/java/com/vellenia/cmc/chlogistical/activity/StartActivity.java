/*
 * Entry screen with no title bar and buttons that open LoginActivity or RegisterAccountActivity.
 * It also holds a CheckVersion task that asks VersionManager about the app identified by "CHWL"
 * and "ANDROID" off the main thread and parses the returned data into a VersionBean. When isUpdate
 * is set, the title, changelog, mandatory flag and download URL go to UpdateVersionUtil's update
 * dialog.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.account.register.RegisterAccountActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.system.VersionBean;
import com.vellenia.cmc.chlogistical.model.system.VersionManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.JsonUtil;
import com.vellenia.cmc.chlogistical.util.UpdateVersionUtil;

public class StartActivity extends BaseActivity {

    private VersionBean versionBean;
    private VersionManager mVersionManager = new VersionManager();

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
        setTitleVisibility(View.GONE);
        intiView();
    }

    private void intiView(){
    }

    public void to_login(View view){
        ActivityUtil.startActivity(this, LoginActivity.class);
    }

    public void to_register(View view){
        ActivityUtil.startActivity(this, RegisterAccountActivity.class);
    }

    /**
     * app更新操作
     *
     * @param versionBean
     */
    private void updateVersion(VersionBean versionBean) {
        String title = versionBean.title;
        String content = versionBean.changelog;
        // isLoginOut is fixed to false for every update dialog shown from this screen.
        boolean isLoginOut = false;
        UpdateVersionUtil.getInstance(this)
                .showUpdataDialog(this, title, content, versionBean.mustUpgrade, versionBean.url,isLoginOut);
    }

    /**
     * app更新
     */
    private class CheckVersion extends AsyncTask<String, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(String... params) {
            return mVersionManager.checkVersion(StartActivity.this, "CHWL", "ANDROID");
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // A null result or a negative reCode counts as a failed check and shows nothing; a
            // reCode of 0 or above is parsed.
            if (null != result && result.reCode >= 0) {
                versionBean = JsonUtil.toObject(VersionBean.class, result.data);
                // No dialog appears when parsing gives null or when the server reports no newer
                // version.
                if (null != versionBean && versionBean.isUpdate) {
                    updateVersion(versionBean);
                }
            }
        }
    }
}
