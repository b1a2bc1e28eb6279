/*
 * Second step of a forgotten-password reset: it takes the courier account and verification code
 * from the launching intent, collects a new password twice and, on save, runs two background calls
 * in a chain. The code check runs first. Only when CommErrorResult accepts its result does the
 * reset call send the account, the code and both passwords. A second accepted result opens the
 * login screen. Both tasks read the activity's fields, so to_save fills the password fields before
 * the first task starts.
 */
package com.vellenia.cmc.chlogistical.activity.account.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.LoginActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

/**
 * 忘记密码-新密码
 */
public class NewPwdActivity extends BaseActivity {

	// 快递员帐号
	private String trafficCourierAccount;
	// 验证码
	private String verifCode;

	// 新密码
	private String newPassword;
	// 确认密码
	private String confirmNewPassword;

	// Model
	private UserManager userManager = new UserManager();

	// 界面 ------------------

	private EditText et_newPassword; // 输入密码
	private EditText et_confirmNewPwd; // 输入确认密码

	@Override
	public void setupUI(Bundle arg0) {

		setContentView(R.layout.activity_new_password);

		setTitle("新密码");

		// Both extras must be present and non-empty; otherwise the screen closes before initView
		// runs, so the EditText fields stay unset.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle == null) {
			showToast("参数异常");
			this.finish();

		} else {
			trafficCourierAccount = mBundle.getString("trafficCourierAccount",
					"");
			verifCode = mBundle.getString("verifCode", "");
			if (BaseUtils.isEmpty(trafficCourierAccount)
					|| BaseUtils.isEmpty(verifCode)) {
				showToast("参数异常");
				this.finish();
			} else {

				initView();
			}
		}
	}

	private void initView() {
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_confirmNewPwd = (EditText) findViewById(R.id.et_confirmNewPwd);

	}

	// 保存密码按钮
	public void to_save(View v) {
		// checkValue only rejects empty entries; both texts are passed to resetPassword exactly as
		// typed, untrimmed.
		if (checkValue()) {
			newPassword = et_newPassword.getText().toString();
			confirmNewPassword = et_confirmNewPwd.getText().toString();
			showLoading();
			// The code check runs first; its result starts the reset only when the code is valid.
			new forgetPwdCheckVcodeTask().execute();
		}

	}

	private boolean checkValue() {
		boolean result = true;
		// 密码
		String pwd = et_newPassword.getText().toString();
		if (BaseUtils.isEmpty(pwd)) {
			result = false;
			showToast("请输入密码");
		} else {
			// 确认密码
			String confPwd = et_confirmNewPwd.getText().toString();
			if (BaseUtils.isEmpty(confPwd)) {
				result = false;
				showToast("请输入密码");
			}
		}
		return result;
	}

	// forgetPwdCheckVcode 核对验证码是否有效
	private class forgetPwdCheckVcodeTask extends
			AsyncTask<String, Void, BaseResult> {

		@Override
		protected BaseResult doInBackground(String... params) {
			return userManager.forgetPwdCheckVcode(NewPwdActivity.this,
					trafficCourierAccount, verifCode);
		}

		@Override
		protected void onPostExecute(BaseResult mode) {
			dismissProgressDialog();
			// An invalid code stops here with CommErrorResult's message; a valid one goes on to the
			// reset.
			if (CommErrorResult(mode)) {
				// The loading indicator is shown again because this onPostExecute has just
				// dismissed it; it stays up until resetPasswordTask finishes.
				showLoading();
				new resetPasswordTask().execute();
			}
		}
	}

	// resetPassword 重置密码
	private class resetPasswordTask extends AsyncTask<String, Void, BaseResult> {

		@Override
		protected BaseResult doInBackground(String... params) {
			// Runs off the UI thread and reads fields set in setupUI and to_save; newPassword and
			// confirmNewPassword are assigned only after checkValue passes.
			return userManager.resetPassword(NewPwdActivity.this,
					trafficCourierAccount, verifCode, newPassword,
					confirmNewPassword);
		}

		@Override
		protected void onPostExecute(BaseResult mode) {
			dismissProgressDialog();
			if (CommErrorResult(mode)) {
				showToast("重置密码成功，正转到登录页面");
				ActivityUtil.startActivity(NewPwdActivity.this,
						LoginActivity.class);
			}
		}
	}

}
