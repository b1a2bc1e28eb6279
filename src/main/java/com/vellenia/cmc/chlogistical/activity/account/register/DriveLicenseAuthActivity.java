/*
 * Registration step that takes the TrafficCourierBean passed under "trafficCourier" and collects
 * the driving licence number, traffic licence number, plate number and two photos. It forwards the
 * bean to BussinessActivity under the same key. setupUI finishes with a toast when the extras or
 * the bean are missing, so initView runs only with a bean present. to_save reads the photo paths
 * from the two fragments, and checkValue validates the inputs and copies them onto the bean. The
 * bean is passed on only when validation passes.
 */
package com.vellenia.cmc.chlogistical.activity.account.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.CommPhotoFragment;
import com.vellenia.cmc.chlogistical.model.account.TrafficCourierBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.HashMap;
import java.util.Map;

public class DriveLicenseAuthActivity extends BaseActivity {

    private CommPhotoFragment cardPhotoFragment;
    private CommPhotoFragment travelPhotoFragment;

    private EditText et_drivingLicence;
    private EditText et_trafficLicense;
    private EditText et_licensePlate;

    private TrafficCourierBean bean;

    /**
     * Read from the two photo fragments on each save. They go onto the bean, which is how
     * BussinessActivity later receives them.
     */
    private String drivingLicencePath;
    private String trafficLicensePath;
    private UserManager mUserManager = new UserManager();
    /**
     * Filled by to_save with the identity paths from the bean and the two photo paths from this
     * screen. The bean, not this map, is what goes to the next screen.
     */
    private Map<String, String> filePathList = new HashMap<>();

    @Override
    public void setupUI(Bundle savedInstanceState) {

        setContentView(R.layout.activity_drive_license_auth);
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
        cardPhotoFragment = CommPhotoFragment.newInstance(R.mipmap.card_front, getString(R.string.upload_drive_photo), "drive");
        travelPhotoFragment = CommPhotoFragment.newInstance(R.mipmap.card_back, getString(R.string.upload_travel_photo), "travel");

        getSupportFragmentManager().beginTransaction()
                .add(R.id.card_fragment_container, cardPhotoFragment).commit();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.travel_fragment_container, travelPhotoFragment).commit();

        et_drivingLicence = (EditText) findViewById(R.id.et_drivingLicence);
        et_trafficLicense = (EditText) findViewById(R.id.et_trafficLicense);
        et_licensePlate = (EditText) findViewById(R.id.et_licensePlate);

    }

    public void to_save(View v) {
        drivingLicencePath = cardPhotoFragment.getFilePath();
        trafficLicensePath = travelPhotoFragment.getFilePath();
        filePathList.put("identityPath", bean.identityPath);
        filePathList.put("identityBackPath", bean.identityBackPath);
        filePathList.put("drivingLicencePath", drivingLicencePath);
        filePathList.put("trafficLicensePath", trafficLicensePath);
        // The bean goes under the same "trafficCourier" key that BussinessActivity reads.
        if (checkValue()) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("trafficCourier", bean);
            ActivityUtil.startActivity(this, BussinessActivity.class, mBundle);
        }
    }


    /**
     * Checks run in order: driving licence number, traffic licence number, plate, driving licence
     * photo, traffic licence photo; only the first failure is toasted. For example, with both
     * numbers filled but the plate blank, the plate toast shows, result is false, and the photo
     * checks are skipped.
     */
    private boolean checkValue() {
        boolean result = true;
        if (BaseUtils.isEmpty(et_drivingLicence.getText().toString().trim())) {
            result = false;
            showToast("请输入驾驶证号码");
        } else if (BaseUtils.isEmpty(et_trafficLicense.getText().toString().trim())) {
            result = false;
            showToast("请输入行驶证号码");
        } else if (BaseUtils.isEmpty(et_licensePlate.getText().toString().trim())) {
            result = false;
            showToast("请输入车牌号");
        } else if (BaseUtils.isEmpty(drivingLicencePath)) {
            result = false;
            showToast("请上传驾驶证图片");
        } else if (BaseUtils.isEmpty(trafficLicensePath)) {
            result = false;
            showToast("请上传车辆行驶证图片");
        }
        // The five values are copied onto the bean whatever the result, so a failed check still
        // leaves the partial input on it.
        bean.drivingLicence = et_drivingLicence.getText().toString().trim();
        bean.trafficLicense = et_trafficLicense.getText().toString().trim();
        bean.licensePlate = et_licensePlate.getText().toString().trim();
        bean.drivingLicencePath = drivingLicencePath;
        bean.trafficLicensePath = trafficLicensePath;
        return result;
    }
}
