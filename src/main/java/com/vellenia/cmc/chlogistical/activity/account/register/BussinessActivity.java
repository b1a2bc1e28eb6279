package com.vellenia.cmc.chlogistical.activity.account.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.LoginActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.CommPhotoFragment;
import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.model.account.TrafficCourierBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Last registration step. It takes the TrafficCourierBean passed under "trafficCourier", adds the
 * business licence number and photo and submits everything.
 */
public class BussinessActivity extends BaseActivity {

    private CommPhotoFragment businessLicenseFragment;

    private EditText et_identity_number;

    private TrafficCourierBean bean;

    private String businessLicensePath;
    private UserManager mUserManager = new UserManager();
    private Map<String, String> filePathList = new HashMap<>();

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_business_auth);
        setTitle("认证");
        Bundle mBundle = getIntent().getExtras();
        // With no extras or no bean the screen closes before initView, so businessLicenseFragment
        // and et_identity_number stay null.
        if (mBundle == null) {
            showToast("参数异常");
            finish();
        } else {
            bean = (TrafficCourierBean) mBundle.getSerializable("trafficCourier");
            if (bean == null) {
                showToast("参数异常");
                finish();
            } else {
                initView();
            }
        }
    }

    private void initView() {
        businessLicenseFragment = CommPhotoFragment.newInstance(R.mipmap.card_front, getString(R.string.upload_auth_picture), "business");

        getSupportFragmentManager().beginTransaction()
                .add(R.id.business_fragment_container, businessLicenseFragment).commit();

        //获取输入框控件
        et_identity_number = (EditText) findViewById(R.id.et_identity_number);

    }


    public void to_save(View v) {
        businessLicensePath = businessLicenseFragment.getFilePath();
        // The map key is spelled "Licence", as on the bean field.
        filePathList.put("businessLicencePath", businessLicensePath);
        // The ID and licence photos of the earlier steps come on the bean and go up with this one.
        filePathList.put("identityPath", bean.identityPath);
        filePathList.put("identityBackPath", bean.identityBackPath);
        filePathList.put("drivingLicencePath", bean.drivingLicencePath);
        filePathList.put("trafficLicensePath", bean.trafficLicensePath);

        // Registration starts only when the licence number and photo are given. Success is shown,
        // and LoginActivity opened, only when the server accepts it.
        if (checkValue()) {
            showLoading();
            new register().execute();
        }
    }

    private boolean checkValue() {
        boolean result = true;
        if (BaseUtils.isEmpty(et_identity_number.getText().toString().trim())) {
            result = false;
            showToast("请输入许可证编号");
        } else if (BaseUtils.isEmpty(businessLicensePath)) {
            result = false;
            showToast("请上传经营许可证图片");
        }
        // The number and photo path are copied onto the bean even when validation fails.
        bean.businessLicence = et_identity_number.getText().toString().trim();
        bean.businessLicencePath = businessLicensePath;
        return result;
    }


    private class register extends AsyncTask<String, Void, BaseResult> {
        @Override
        protected BaseResult doInBackground(String... strings) {
            return mUserManager.register(BussinessActivity.this, bean, filePathList);
        }

        @Override
        protected void onPostExecute(BaseResult mode) {
            dismissProgressDialog();
            // CommErrorResult reports a failure; only a success goes on to LoginActivity.
            if (CommErrorResult(mode)) {
                showToast("已成功认证");
                ActivityUtil.startActivity(BussinessActivity.this, LoginActivity.class);
            }
        }
    }
}
