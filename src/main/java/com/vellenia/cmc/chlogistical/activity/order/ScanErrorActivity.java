/*
 * Shows the static scan_error layout as its screen; setupUI only sets that content view.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.os.Bundle;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;

public class ScanErrorActivity extends BaseActivity {

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.scan_error);
    }
}
