/*
 * Change-password screen. to_save reads the old and new password fields and requires both to be
 * non-empty. It then hands them to the execUpdatePW task through the str_old and str_new fields.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.LoginActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

/**
 * 新密码
 */
public class SetPwdActivity extends BaseActivity {

    private Button btn_save;
    private EditText oldPassword;
    private EditText newPassword;
    /**
     * Set in to_save just before the task starts and read in doInBackground on the background
     * thread. They are the only way the passwords reach the task, whose params stay empty.
     */
    private String str_old, str_new;


    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_pwd);
        setTitle("新密码");

        initView();

    }

    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
    }


    public void to_save(View v) {
        str_old = oldPassword.getText().toString();
        str_new = newPassword.getText().toString();

        // The old password is checked first, and both cases show the same toast, so the user is
        // not told which field is empty. For example, old "abc" with an empty new password fails
        // the second check.
        if (BaseUtils.isEmpty(str_old)) {
            showToast("请输入密码");
        } else if (BaseUtils.isEmpty(str_new)) {
            showToast("请输入密码");
        } else {
            showLoading();
            new execUpdatePW().execute();
        }
    }


    private UserManager userManager = new UserManager();

    /**
     * Sends str_old and str_new through updateUserPwd off the UI thread. LoginActivity opens and the
     * screen finishes only when CommErrorResult accepts the result.
     */
    private class execUpdatePW extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... params) {
            return userManager.updateUserPwd(SetPwdActivity.this, str_old, str_new);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            // The progress dialog is dismissed before the check, so it closes on both success and
            // failure.
            dismissProgressDialog();
            if (CommErrorResult(mode)) {
                showToast("修改密码成功");
                ActivityUtil.startActivity(SetPwdActivity.this, LoginActivity.class);
                finish();
            }
        }
    }


}
