/*
 * Shows a real-name authentication screen with two CommPhotoFragment pickers, one for the front
 * and one for the back of an identity card, each in its own container. to_save reads the file path
 * each picker holds and records it in filePathList.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.Bundle;
import android.view.View;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.activity.base.CommPhotoFragment;

import java.util.HashMap;
import java.util.Map;

public class PersonalCenterActivity extends BaseActivity {
    private CommPhotoFragment frontFragment;
    private CommPhotoFragment backFragment;

    private Map<String, String> filePathList = new HashMap<>();
    private String frontPath;
    private String backPath;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_center_auth);
        setTitle("实名认证");

        initView();
    }

    private void initView() {
        frontFragment = CommPhotoFragment.newInstance(R.mipmap.card_front,
                getString(R.string.upload_identity_face_front), "front");
        backFragment = CommPhotoFragment.newInstance(R.mipmap.card_back,
                getString(R.string.upload_identity_face_back), "back");
        // commit is asynchronous, so the fragments attach after setupUI returns; their paths are
        // read only later, from to_save.
        getSupportFragmentManager().beginTransaction().add(R.id.front_fragment_container, frontFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.back_fragment_container, backFragment).commit();
    }

    public void to_save(View v) {
        frontPath = frontFragment.getFilePath();
        backPath = backFragment.getFilePath();
        // Repeated saves overwrite the same two keys rather than adding entries.
        filePathList.put("frontPath", frontPath);
        filePathList.put("backPath", backPath);
    }
}
