/*
 * Lets the user turn new-message sound and vibration on or off, keeping each choice as a
 * preference. setupUI binds the switches and reads the value stored under "account" to use as a
 * key. initData then restores both switches from preferences. Only after that does it attach
 * listeners that write every later toggle back.
 */
package com.vellenia.cmc.chlogistical.activity.account;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

public class NewMessageNotice extends BaseActivity {

    @Bind(R.id.switch_voice)
    Switch switch_voice;
    @Bind(R.id.switch_vibrate)
    Switch switch_vibrate;

    /**
     * Value of the "account" preference. It is used as the voice key, and with "_vibrate" appended
     * as the vibrate key, so each stored account value has its own settings.
     */
    private String lockStatus;

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newmessage);
        setTitle("新消息通知");
        ButterKnife.bind(this);
        lockStatus = BaseUtils.getPreference(this, "account");
        initData();
    }


    private void initData() {
        switch_voice.setChecked(true);
        switch_vibrate.setChecked(true);
        // Voice stays checked when the stored value is Voice_Open or empty. Any other value
        // unchecks it, such as the Voice_lock written when the switch is turned off.
        if (BaseUtils.getPreference(this, lockStatus).equals("Voice_Open")) {
            switch_voice.setChecked(true);
        } else if (BaseUtils.getPreference(this, lockStatus).equals("")) {
            switch_voice.setChecked(true);
        } else {
            switch_voice.setChecked(false);
        }
        // Vibrate has its own key, lockStatus + "_vibrate", and shows off only once turned off.
        switch_vibrate.setChecked(!BaseUtils.getPreference(this, lockStatus + "_vibrate").equals("Vibrate_lock"));
        // Listeners are attached only after the restored state is set, so restoring does not fire
        // them and write the preferences back.
        setSwitchState(lockStatus, "Voice_Open", "Voice_lock", switch_voice);
        setSwitchState(lockStatus + "_vibrate", "Vibrate_Open", "Vibrate_lock", switch_vibrate);
    }


    /**
     * Each switch writes to its own key: voice to lockStatus, vibrate to lockStatus + "_vibrate".
     */
    private void setSwitchState(final String key, final String open, final String off, Switch sView) {
        sView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BaseUtils.setPreference(NewMessageNotice.this, key, open);
                } else {
                    BaseUtils.setPreference(NewMessageNotice.this, key, off);
                }

            }
        });
    }

}
