/*
 * Shows the courier account from a UserBean passed in the intent extras under "mUserBean", with
 * buttons that open SetPwdActivity, PersonalCenterActivity and AptitudeAuthActivity.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.account.UserBean;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;

public class AccountInfoActivity extends BaseActivity {

    private UserBean mUserBean;

    private TextView tv_phoneNum;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_info);
        setTitle("个人信息");
        Bundle mBundle = this.getIntent().getExtras();
        // With no extras or no "mUserBean" entry, a toast is shown and the screen closes before
        // any view is looked up, so initView and initData only run with a non-null bean.
        if (null == mBundle) {
            showToast("参数异常");
            finish();
        } else {
            mUserBean = (UserBean) mBundle.getSerializable("mUserBean");
            if (null == mUserBean) {
                showToast("参数异常");
                finish();
            } else {
                initView();
                initData();
            }
        }
    }

    private void initView() {
        tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
    }

    private void initData() {
        // trafficCourierAccount is the only bean field this screen displays.
        tv_phoneNum.setText(mUserBean.trafficCourierAccount);
    }

    public void to_UpdatePwd(View v){
        ActivityUtil.startActivity(AccountInfoActivity.this,SetPwdActivity.class);
    }

    public void to_certification(View v){
        ActivityUtil.startActivity(AccountInfoActivity.this,PersonalCenterActivity.class);
    }

    public void to_aptitude(View v){
        ActivityUtil.startActivity(AccountInfoActivity.this,AptitudeAuthActivity.class);
    }
}
