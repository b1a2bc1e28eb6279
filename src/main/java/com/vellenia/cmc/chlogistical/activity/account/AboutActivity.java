/*
 * Shows the app's current version name, taken from BaseUtils.getCurVersionName, in the tvVersion
 * text view.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        setTitle("关于");
        // bind must follow setContentView so that tv_version exists, and must come before setText,
        // or tvVersion would still be null.
        ButterKnife.bind(this);
        tvVersion.setText(BaseUtils.getCurVersionName(this));
    }
}
