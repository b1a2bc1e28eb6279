/*
 * Collects two licence photos, each in a CommPhotoFragment placed in its own container and built
 * with the card_front image, an upload prompt and a tag of "driver" or "travel". to_save reads
 * each fragment's file path into a map keyed by licence name and then opens BussinessActivity.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.Bundle;
import android.view.View;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.account.register.BussinessActivity;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.CommPhotoFragment;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

public class AptitudeAuthActivity extends BaseActivity {

    private CommPhotoFragment cardPhotoFragment,travelPhotoFragment;
    private String drivingLicencePath,trafficLicensePath;
    private Map<String,String> filePathList = new HashMap<String,String>();

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_autitude_auth);
        setTitle("资质认证");
        initView();
    }

    private void initView() {
        cardPhotoFragment = CommPhotoFragment.newInstance(R.mipmap.card_front,getString(R.string.upload_drive_photo),"driver");
        travelPhotoFragment = CommPhotoFragment.newInstance(R.mipmap.card_front,getString(R.string.upload_travel_photo),"travel");
        // Each fragment is added in its own transaction to its own container view, so the two
        // uploads appear separately.
        getSupportFragmentManager().beginTransaction().add(R.id.drivingLicence_fragment_container, cardPhotoFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.trafficLicense_fragment_container, travelPhotoFragment).commit();
    }

    public void to_save(View v){
        drivingLicencePath = cardPhotoFragment.getFilePath();
        trafficLicensePath = travelPhotoFragment.getFilePath();
        // Fixed keys mean each save replaces the earlier entries; the map holds only the two
        // latest paths, whatever getFilePath returns for a fragment with no photo.
        filePathList.put("drivingLicencePath",drivingLicencePath);
        filePathList.put("trafficLicensePath",trafficLicensePath);
        ActivityUtil.startActivity(this,BussinessActivity.class);
    }
}
