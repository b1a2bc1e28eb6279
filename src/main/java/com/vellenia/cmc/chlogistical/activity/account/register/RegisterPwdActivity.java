/*
 * Second registration step: it receives the TrafficCourierBean from the account step and checks
 * that the password and its confirmation are non-empty and equal after trimming. It then records
 * the password on the bean and passes the bean to IdentityAuthActivity under the same
 * "trafficCourier" key.
 */
package com.vellenia.cmc.chlogistical.activity.account.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.account.TrafficCourierBean;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

/** 注册-输入密码 */
public class RegisterPwdActivity extends BaseActivity {

	// 界面
	private EditText ev_pwd; // 密码
	private EditText ev_confirm_pwd; // 确认密码
	private TrafficCourierBean bean;


	@Override
	public void setupUI(Bundle arg0) {
		
		setContentView(R.layout.activity_register_pwd);
		
		setTitle("注册");
		
		Bundle mBundle=getIntent().getExtras();
		// Without the bean from the previous step the screen closes, since to_next has nothing
		// else to forward.
		if(mBundle==null){
			showToast("参数异常");
			this.finish();
		}else {
			bean=(TrafficCourierBean) mBundle.getSerializable("trafficCourier");
		
			if(bean==null){
				showToast("参数异常");
				this.finish();
			}else {
				initView();
			}
		}
	}

	private void initView() {
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		ev_confirm_pwd = (EditText) findViewById(R.id.ev_confirm_pwd);
	}

	// 下一步
	public void to_next(View v) {
		// The bean reaches IdentityAuthActivity only when all three checks pass; a failure shows
		// one toast, for the first check that fails.
		if (checkValue()) {
			// 转至下一页
			Bundle dBundle=new Bundle();
			dBundle.putSerializable("trafficCourier", bean);
			
			ActivityUtil.startActivity(RegisterPwdActivity.this,
					IdentityAuthActivity.class,dBundle);
		}

	}

	private boolean checkValue() {
		boolean result=true;
		// 密码
		if (BaseUtils.isEmpty(ev_pwd.getText().toString().trim())) {
			result=false;
			showToast("请输入密码");
		}else if(BaseUtils.isEmpty(ev_confirm_pwd.getText().toString().trim())){
			result=false;
			showToast("请输入确认密码");
		}else if(!ev_pwd.getText().toString().trim().equals(ev_confirm_pwd.getText().toString().trim())){
			result=false;
			showToast("两次密码不一样");
		}
		// Stores the trimmed password, as compared above and as login sends it, even when a check
		// fails. The same bean object is then forwarded.
		bean.trafficPassword=ev_pwd.getText().toString().trim();
		return result;
	}

}
