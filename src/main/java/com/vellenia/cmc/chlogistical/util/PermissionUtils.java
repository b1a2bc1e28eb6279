/*
 * Requests runtime permissions and routes the answer to a listener. requestPermissionsResult
 * checks each permission and calls the listener at once when none are missing. Otherwise it stores
 * the listener under the request code and asks the activity for the missing ones.
 * onRequestPermissionsResult removes that listener and calls granted or denied. listenerMap is
 * static, so every caller shares it; showTipsDialog separately sends the user to the app's
 * settings page.
 */
package com.vellenia.cmc.chlogistical.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.vellenia.cmc.chlogistical.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。The request goes to the activity, so the activity's onRequestPermissionsResult
 * must pass the result on to onRequestPermissionsResult here.
 */
public class PermissionUtils {

    /**
     * Listeners waiting for a result, one per request code; a later request with the same code
     * replaces the earlier one.
     */
    private static Map<Integer, OnPermissionListener> listenerMap = new HashMap<Integer, OnPermissionListener>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Calls onPermissionGranted at once when every permission is already granted; otherwise asks
     * the activity for the missing ones. The listener may be null.
     */
    public static void requestPermissionsResult(Context context, int requestCode, String[] permissions,
                                                OnPermissionListener listener) {
        List<String> deniedList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        if (deniedList.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        // A null listener is stored too, and the later result for its code is then dropped by the
        // null check in onRequestPermissionsResult.
        listenerMap.put(requestCode, listener);
        // context must be an Activity, since the cast fails for any other Context; only the
        // permissions not yet granted are requested.
        ActivityCompat.requestPermissions((Activity) context, deniedList.toArray(new String[deniedList.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove both fetches and forgets the listener, so a second result for the same code finds
        // nothing and is ignored.
        OnPermissionListener listener = listenerMap.remove(requestCode);
        if (listener == null) {
            return;
        }
        // An empty grantResults, which the system gives when the request is interrupted, counts as
        // denied; otherwise one refused permission makes the whole request denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * 提示缺少权限，可去应用的系统设置页开启
     */
    public static void showTipsDialog(final Context context, String name) {
        final ConfirmDialog mDialog = new ConfirmDialog(context);
        mDialog.setTitle("提示");
        mDialog.hideEditText();
        mDialog.setMsg("当前应用缺少必要权限：" + name + "\n请点击\"去设置\"-\"权限\"打开所需权限");
        mDialog.setCommit_text("去设置");
        mDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI makes the settings screen open on this app's own details page.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                mDialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
