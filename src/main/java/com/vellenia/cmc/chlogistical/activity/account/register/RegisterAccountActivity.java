/*
 * First registration step: the user enters an 11-character phone number, requests a verification
 * code, types it in and agrees to the user terms before moving on. Requesting a code starts a
 * countdown on the request label and sends the request in the background; its result is only
 * passed to CommErrorResult. Moving on confirms the code in the background. When CommErrorResult
 * accepts that result, a TrafficCourierBean holding the account and code goes to the password step
 * under the key "trafficCourier".
 */
package com.vellenia.cmc.chlogistical.activity.account.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseWebViewAcitivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.TrafficCourierBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.TimeCountUtil;

/** 注册-输入帐号 */
public class RegisterAccountActivity extends BaseActivity {
	
	/** 手机号 */
	private String userAccount;
	/** 验证码 */
	private String verificationCode;

	// Model
	private UserManager userManager = new UserManager();

	// 界面 -----------------

	private EditText ev_account; // 帐号
	private EditText ev_code; // 验证码
	private CheckBox agree_provision_chk; // 同意用户协议
	private TextView tv_code; // 获取验证码
	/**
	 * Rebuilt on every checkValue call, so it holds whatever was typed at the last attempt to move
	 * on.
	 */
	private TrafficCourierBean bean;

	@Override
	public void setupUI(Bundle arg0) {

		setContentView(R.layout.activity_register_account);

		setTitle("注册");
		initView();
	}

	private void initView() {

		ev_account = (EditText) findViewById(R.id.ev_account);
		ev_code = (EditText) findViewById(R.id.ev_code);
		agree_provision_chk = (CheckBox) findViewById(R.id.agree_provision_chk);
		tv_code = (TextView) findViewById(R.id.tv_code);

	}

	// 下一步
	public void to_next(View v) {

		if (checkValue()) {
			
			verificationCode = ev_code.getText().toString();
			userAccount = ev_account.getText().toString();
			// userAccount and verificationCode are set before execute because the task reads them
			// from the activity on its background thread.
			new confirmVerificationCodeTask().execute();
			
		}

	}

	// 重新获取验证码
	public void to_eye(View v) {
		
		String account = ev_account.getText().toString();
		if (BaseUtils.isEmpty(account)) {
			showToast("手机号不能为空");
		} else if(account.trim().length()!=11){
			showToast("手机号码必须为11位");
		}else {
			userAccount = ev_account.getText().toString();
			showLoading();
			
			// The countdown starts before the request is sent, so it runs regardless of what the
			// request returns.
			TimeCountUtil timeCountUtil=new TimeCountUtil(this, 60000L, 1000L, tv_code);
			timeCountUtil.start();
			showToast("正在获取验证码...");
			
			new getVerificationCodeTask().execute();
		}

	}

	// 转到用户协议
	public void to_userAgreement(View v) {
		
		ActivityUtil.startActivity(RegisterAccountActivity.this,
				BaseWebViewAcitivity.class);
		
	}

	// 检测输入
	private boolean checkValue() {
		boolean result = true;

		// 快递员帐号(手机号)
		String account = ev_account.getText().toString();
		if (BaseUtils.isEmpty(account)) {
			result = false;
			showToast("请输入手机号");
		} else if (BaseUtils.isEmpty(ev_code.getText().toString())) {
			result = false;
			showToast("请输入验证码");
		} else if (!agree_provision_chk.isChecked()) {
			result = false;
			showToast("只有勾选同意用户协议才能进行下一步");
		} else if (account.trim().length() != 11) {
			result = false;
			showToast("手机号码必须为11位");
		}
		// The bean is filled even when a check failed; only the returned flag stops to_next from
		// going on to use it.
		bean = new TrafficCourierBean();
		bean.trafficCourierAccount = ev_account.getText().toString();
		bean.verifCode = ev_code.getText().toString();
		return result;
	}

	// confirmVerificationCode 确认验证码
	private class confirmVerificationCodeTask extends
			AsyncTask<String, Void, BaseResult> {

		@Override
		protected BaseResult doInBackground(String... params) {

			return userManager.confirmVerificationCode(
					RegisterAccountActivity.this, userAccount,
					verificationCode);
		}

		@Override
		protected void onPostExecute(BaseResult mode) {
			dismissProgressDialog();
			if (CommErrorResult(mode)) {
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("trafficCourier", bean);
				ActivityUtil.startActivity(RegisterAccountActivity.this,
						RegisterPwdActivity.class, mBundle);
			}
		}
	}

	// getVerificationCode 获取验证码
	private class getVerificationCodeTask extends
			AsyncTask<String, Void, BaseResult> {

		@Override
		protected BaseResult doInBackground(String... params) {
			return userManager.getVerificationCode(
					RegisterAccountActivity.this, userAccount);

		}

		@Override
		protected void onPostExecute(BaseResult mode) {
			dismissProgressDialog();
			// The boolean result is ignored; the call is made only for its handling of the
			// returned result.
			CommErrorResult(mode);
		}
	}

}
