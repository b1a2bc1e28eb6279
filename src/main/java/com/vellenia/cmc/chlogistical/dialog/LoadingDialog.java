/*
 * Shows the loading_dialog layout in its own themed dialog, which the back key can cancel but an
 * outside touch cannot.
 */
package com.vellenia.cmc.chlogistical.dialog;

import android.app.Dialog;
import android.content.Context;

import com.vellenia.cmc.chlogistical.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Light_AreaScreenDialogAct);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.loading_dialog);
    }

}
