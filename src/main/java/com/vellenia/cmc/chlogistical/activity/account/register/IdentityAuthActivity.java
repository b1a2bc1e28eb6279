/*
 * Registration step that adds the holder's name, identity number and front and back identity-card
 * photos to the TrafficCourierBean received under "trafficCourier". It then forwards the bean to
 * DriveLicenseAuthActivity under the same key. Missing extras or a missing bean end the screen
 * with a toast before initView runs. to_next reads both photo paths from the fragments, and
 * checkValue validates the inputs and copies them onto the bean.
 */
package com.vellenia.cmc.chlogistical.activity.account.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.CommPhotoFragment;
import com.vellenia.cmc.chlogistical.model.account.TrafficCourierBean;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class IdentityAuthActivity extends BaseActivity {
    private CommPhotoFragment frontPhotoFragment;
    private CommPhotoFragment backPhotoFragment;

    private EditText et_identity_number;
    private EditText et_name;

    /**
     * Set from the photo fragments on each to_next. DriveLicenseAuthActivity and BussinessActivity
     * read them back from the bean as identityPath and identityBackPath.
     */
    private String identityPath;
    private String identityBackPath;
    private TrafficCourierBean bean;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_identity_auth);
        setTitle("注册");
        Bundle mBundle = getIntent().getExtras();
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

        frontPhotoFragment = CommPhotoFragment.newInstance(R.mipmap.card_front, getString(R.string.upload_identity_face_front), "card_front");
        backPhotoFragment = CommPhotoFragment.newInstance(R.mipmap.card_back, getString(R.string.upload_identity_face_back), "card_back");

        // The fragments are added in separate asynchronous commits, so their paths are read only
        // later, from to_next.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.front_fragment_container, frontPhotoFragment).commit();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.back_fragment_container, backPhotoFragment).commit();

        et_identity_number = (EditText) findViewById(R.id.et_identity_number);
        et_name = (EditText) findViewById(R.id.et_name);
    }


    public void to_next(View v) {
        identityPath = frontPhotoFragment.getFilePath();
        identityBackPath = backPhotoFragment.getFilePath();
        // The bean goes forward only when every check passes; otherwise the user stays here with a
        // toast.
        if (checkValue() ) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("trafficCourier", bean);
            ActivityUtil.startActivity(this, DriveLicenseAuthActivity.class, mBundle);
        }
    }

    /**
     * Checks the name, then the identity number, then the front photo, then the back photo,
     * stopping at the first failure. For example, a filled name with a blank identity number gives
     * the identity-number toast and false, and neither photo path is checked.
     */
    private boolean checkValue() {
        boolean result = true;
        if (BaseUtils.isEmpty(et_name.getText().toString().trim())) {
            result = false;
            showToast("请输入姓名");
        } else if (BaseUtils.isEmpty(et_identity_number.getText().toString().trim())) {
            result = false;
            showToast("请输入身份证号");
        } else if (BaseUtils.isEmpty(identityPath)) {
            result = false;
            showToast("请上传身份证正面图片");
        } else if (BaseUtils.isEmpty(identityBackPath)) {
            result = false;
            showToast("请上传身份证反面图片");
        }
        bean.trafficName = et_name.getText().toString().trim();
        bean.personalIdentity = et_identity_number.getText().toString().trim();
        bean.identityPath = identityPath;
        bean.identityBackPath = identityBackPath;
        return result;
    }
}
