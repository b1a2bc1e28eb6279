package com.vellenia.cmc.chlogistical;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.os.Looper;

import com.vellenia.cmc.chlogistical.model.account.UserBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on this machine and points the app at it (before any app class
 * reads ContentUtil), plus the waits and screen dumps the job tests share.
 */
public final class TestSupport {
    public static StandInServer server = StandInServer.start(0);
    private static final int PORT = server.port();

    static {
        System.setProperty("chlogistical.base_url", "http://127.0.0.1:" + PORT);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    /**
     * A fresh server state (the seed) on the same address, no screens left from earlier tests, and
     * FileProvider forgets the roots it cached from an earlier test's folders.
     */
    public static void freshServer() throws Exception {
        quietScreens();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server.stop();
        server = StandInServer.start(PORT);
    }

    /**
     * Screens left open by earlier tests still hear the app's EventBus (a tab event would make them
     * load with their stale token, and the session expiry would close every screen): they go quiet.
     */
    public static void quietScreens() {
        EventBus bus = EventBus.getDefault();
        for (Activity act : ActivityUtil.getAllActivity()) {
            if (act instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) act).getSupportFragmentManager().getFragments()) {
                    if (bus.isRegistered(f)) bus.unregister(f);
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        if (bus.isRegistered(page)) bus.unregister(page);
                    }
                }
            }
            if (bus.isRegistered(act)) bus.unregister(act);
        }
        ActivityUtil.getAllActivity().clear();
    }

    /** Runs the main looper until the condition holds; AsyncTasks work on real threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Logs the seeded driver in on the server and stores the token as LoginActivity does. */
    public static String login() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String token = new UserManager().login(c, "13800000001", "123456").toObject(UserBean.class).token;
        BaseUtils.setPreference(c, "token", token);
        BaseUtils.setPreference(c, "account", "13800000001");
        return token;
    }

    /** The visible texts of a screen, one per line, as a user reads them. */
    public static String screen(Activity activity) {
        return AppStart.screen(activity);
    }

    /** A private field of a stand-in or library class, for what its public members don't show. */
    public static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
