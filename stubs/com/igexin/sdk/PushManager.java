// Stand-in for the Getui push SDK's PushManager (the real SDK needs its own servers and app keys).
// initialize gives this install a client id, kept in its own preferences file; deliver hands a
// payload to the app the way the SDK does: a broadcast with action 10001 and the payload bytes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_PUSH_MESSAGE = "com.igexin.sdk.action.PUSH_MESSAGE";
    private static final String PREF_FILE = "igexin_stub";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    // 生成一次客户端id，之后每次启动沿用
    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        if (sp.getString(KEY_CLIENT_ID, null) == null) {
            sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    // 未初始化时为null
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    // 模拟推送到达：发给本应用的推送接收器
    public static void deliver(Context context, byte[] payload) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }
}
