package com.vellenia.cmc.chlogistical.util;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.vellenia.cmc.chlogistical.activity.base.MyApplication;
import com.vellenia.cmc.chlogistical.dialog.UpdateVersionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本apk到应用自己的存储目录
 */
public class DownLoadManager {

    /**
     * Blocking, so it runs on the download thread. The handler gets SET_MAX with the total size
     * and then SET_PROGRESS with the bytes read so far, each under "value" in the message data.
     * Throws when the request fails or the thread is interrupted (the user cancelled).
     */
    public static File getFileFromServer(String url, UpdateVersionDialog dialog, Handler handler) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("下载失败: " + response.code());
        }
        sendValue(handler, Constant.SET_MAX, (int) response.body().contentLength());
        File file = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("取消下载");
                }
                fos.write(buffer, 0, len);
                total += len;
                sendValue(handler, Constant.SET_PROGRESS, total);
            }
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }

    private static void sendValue(Handler handler, int what, int value) {
        Message msg = handler.obtainMessage(what);
        Bundle mBundle = new Bundle();
        mBundle.putInt("value", value);
        msg.setData(mBundle);
        handler.sendMessage(msg);
    }
}
