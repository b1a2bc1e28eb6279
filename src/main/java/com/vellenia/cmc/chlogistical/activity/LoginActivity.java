/*
 * Signs a user in: to_login checks that the account and password fields are filled, shows a
 * loading indicator and runs LoginTask, which calls UserManager.login off the main thread with the
 * account and password copied into fields. The result goes through CommResult into mUser. initData
 * then saves the token, user type and account in preferences, clears the activity stack and opens
 * HomeActivity. The other click handlers open password recovery, clear the account field or toggle
 * password visibility.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.account.FindPwdActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.UserBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class LoginActivity extends BaseActivity {

    private EditText evAccount,evPwd;
    private UserBean mUser;
    private String userAccount;
    private String password;
    /**
     * True while the password is shown as plain text; to_eye flips it on each tap.
     */
    private boolean flag = false;

    private UserManager mUserManager = new UserManager();

    @Override
    public void  setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        setTitle("登录");
        intiView();
    }

    private void intiView() {
        evAccount = (EditText) findViewById(R.id.ev_account);
        evPwd = (EditText) findViewById(R.id.ev_pwd);
    }

    public void to_login(View view) {
        // The texts are copied into fields because LoginTask reads them on a background thread
        // after this method has returned.
        userAccount = evAccount.getText().toString();
        password = evPwd.getText().toString();
        if (BaseUtils.isEmpty(userAccount)) {
            showToast("请输入账户");
            return;
        }
        if (BaseUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        showLoading();
        new LoginTask().execute();
    }

    public void to_forget(View v){
        ActivityUtil.startActivity(this, FindPwdActivity.class);
    }

    /**
     * Only the account field is cleared; the password is left as typed.
     */
    public void to_clear(View view){
        if (null != evAccount) {
            evAccount.setText("");
        }
    }

    public void to_eye(View view) {
        if(flag){
            flag = false;
            ((ImageView)view).setImageResource(R.mipmap.login_eye_icon);
            evPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            flag = true;
            ((ImageView)view).setImageResource(R.mipmap.login_see_eye_icon);
            evPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor at the end of the password after the display mode changes, e.g. at
        // position 6 for a 6-character password.
        evPwd.setSelection(evPwd.getText().length());
    }

    /**
     * 数据回调
     *
     */
    private void initData() {
        // With no user parsed from the login result, nothing is saved and the login screen stays
        // open.
        if (mUser != null) {
            BaseUtils.setPreference(this, "token", mUser.token);
            BaseUtils.setPreference(this, "userType", mUser.userType);
            BaseUtils.setPreference(this, "account", mUser.trafficCourierAccount);
            BaseUtils.setPreference(this, "account", userAccount);
            ActivityUtil.clearAllActivity();
            ActivityUtil.startActivity(this, HomeActivity.class);
        }
    }

    /**
     * 登录
     */
    private class LoginTask extends AsyncTask<String, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(String... params) {
            return mUserManager.login(LoginActivity.this, userAccount, password);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // The loading indicator shown by to_login is dismissed first, whatever the result is.
            dismissProgressDialog();
            mUser = CommResult(result, UserBean.class);
            initData();
        }
    }

}
