/*
 * Shows a dialog asking the user to turn on location services. The cancel button only closes it,
 * and the settings button opens the system location settings screen.
 */
package com.vellenia.cmc.chlogistical.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Asks the user to turn on location services; "去设置" opens the system location settings.
 */
public class OpenLocationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("定位服务未开启")
                .setMessage("请在设置中打开定位服务，以便获取您的位置")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after either button, so no explicit dismiss
                        // is needed before leaving for settings.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .create();
    }
}
