/*
 * Runs the first step of password recovery. to_eye checks the phone number, starts a countdown on
 * tv_code and runs findPasswordVCodeTask to request a verification code. to_next checks the number
 * and code and runs forgetPwdCheckVcodeTask. When the server accepts the code, the account and
 * code go in a bundle to NewPwdActivity. Both tasks read trafficCourierAccount and verifCode from
 * fields set just before they start.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.account.register.NewPwdActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseWebViewAcitivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.TrafficCourierBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.TimeCountUtil;

public class FindPwdActivity extends BaseActivity {

    private EditText ev_account, ev_code;
    private TextView tv_code;
    /**
     * Set from the inputs right before a task starts; the task reads them on a background thread
     * and again in onPostExecute.
     */
    private String trafficCourierAccount, verifCode;
    private TrafficCourierBean bean;
    private UserManager userManager = new UserManager();

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_pwd);
        setTitle("忘记密码");
        initView();
    }

    private void initView() {
        ev_account = (EditText) findViewById(R.id.ev_account);
        ev_code = (EditText) findViewById(R.id.ev_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
    }

    public void to_next(View v) {
        if (checkValue()) {
            showLoading();
            trafficCourierAccount = ev_account.getText().toString();
            verifCode = ev_code.getText().toString();
            new forgetPwdCheckVcodeTask().execute();
        }
    }

    public void to_eye(View v) {
        String account = ev_account.getText().toString();
        if (BaseUtils.isEmpty(account)) {
            showToast("手机号不能为空");
            return;
        } else if (account.trim().length() != 11) {
            showToast("手机号码必须为11位");
            return;
        }
        trafficCourierAccount = ev_account.getText().toString();
        showLoading();
        // The countdown gets 60000 and 1000 together with the tv_code label. It starts before the
        // request is sent, so it runs whatever the request's outcome.
        TimeCountUtil timeCountUtil = new TimeCountUtil(this,
                60000, 1000, tv_code);
        timeCountUtil.start();
        showToast("正在获取验证码...");
        new findPasswordVCodeTask().execute();
    }

    public void to_userAgreement(View v) {
        ActivityUtil.startActivity(FindPwdActivity.this, BaseWebViewAcitivity.class);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears: empty phone
     * number, then empty code, then a trimmed number that is not 11 characters long.
     */
    private boolean checkValue() {
        boolean result = true;
        String account = ev_account.getText().toString();
        if (BaseUtils.isEmpty(account)) {
            result = false;
            showToast("请输入手机号");
        } else if (BaseUtils.isEmpty(ev_code.getText().toString())) {
            result = false;
            showToast("请输入验证码");
        } else if (account.trim().length() != 11) {
            result = false;
            showToast("手机号码必须为11位");
        }
        return result;
    }

    /**
     * 验证找回密码验证码
     *
     */
    private class forgetPwdCheckVcodeTask extends AsyncTask<String, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(String... params) {
            return userManager.forgetPwdCheckVcode(FindPwdActivity.this, trafficCourierAccount, verifCode);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            dismissProgressDialog();
            if (CommErrorResult(result)) {
                Bundle mBundle = new Bundle();
                // Account and code are forwarded as the extras "trafficCourierAccount" and
                // "verifCode" for NewPwdActivity.
                mBundle.putSerializable("trafficCourierAccount", trafficCourierAccount);
                mBundle.putSerializable("verifCode", verifCode);
                ActivityUtil.startActivity(FindPwdActivity.this, NewPwdActivity.class,mBundle);
            }
        }
    }

    /**
     * 找回登录密码的获取验证码
     *
     */
    private class findPasswordVCodeTask extends AsyncTask<String, Void, BaseResult> {

        @Override
        protected BaseResult doInBackground(String... params) {
            return userManager.findPasswordVCode(FindPwdActivity.this, trafficCourierAccount);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            dismissProgressDialog();
            // The return value is ignored, and the countdown keeps running whatever the outcome.
            CommErrorResult(result);
        }
    }
}
