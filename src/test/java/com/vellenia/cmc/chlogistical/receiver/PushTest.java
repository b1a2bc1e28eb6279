/*
 * Drives a JSON payload through PushManager.deliver under Robolectric and checks what it leaves
 * behind. It should leave exactly one notification, one LocationMapRefreshEventTask on the default
 * EventBus, and a content intent that leads into the app. The helper push drains the main looper
 * before reading the NotificationManager shadow, so each test asserts only after the work posted
 * by delivery has run. The notice settings are changed through the NewMessageNotice screen itself,
 * and static UpdateVersionUtil flags are set by hand to simulate a download.
 */
package com.vellenia.cmc.chlogistical.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.LoadActivity;
import com.vellenia.cmc.chlogistical.activity.TranslucentActivity;
import com.vellenia.cmc.chlogistical.activity.account.NewMessageNotice;
import com.vellenia.cmc.chlogistical.service.VersionService;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.util.BaseUtils;
import com.vellenia.cmc.chlogistical.util.UpdateVersionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message becomes one notification (sound or vibration per account) and a map refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    public static class Refreshes {
        int count;

        @Subscribe
        public void on(LocationMapRefreshEventTask e) {
            count++;
        }
    }

    /**
     * The content is spliced into the JSON unescaped, so it must not contain quotes or
     * backslashes. Since getAllNotifications counts everything posted so far, a second push in one
     * test passes only if the earlier notice was replaced or removed.
     */
    private static Notification push(String content) {
        Context c = RuntimeEnvironment.getApplication();
        PushManager.deliver(c, ("{\"type\":\"1\",\"title\":\"运单\",\"content\":\"" + content + "\"}").getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void pushNotifiesWithSoundRefreshesMapAndOpensApp() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BaseUtils.setPreference(c, "account", "13800000001");
        Refreshes refreshes = new Refreshes();
        // Registered only around the push, so the count holds just the refreshes this delivery
        // caused. Unregistering keeps the process-wide default bus from holding the object into
        // later tests.
        EventBus.getDefault().register(refreshes);
        Notification n = push("您有新的运单");
        EventBus.getDefault().unregister(refreshes);
        assertEquals(1, refreshes.count);
        assertEquals("您有新的运单", shadowOf(n).getContentText());
        // Pins the raw resource id so the URI check below can compare against a literal; if
        // resources are renumbered, both lines change together.
        assertEquals(2131165185, R.raw.push_sound);
        // With the default settings the sound is an android.resource URI built from the package
        // name and that id, and the vibrate bit stays clear.
        assertEquals("android.resource://" + c.getPackageName() + "/2131165185", String.valueOf(n.sound));
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);

        // Robolectric keeps the Intent wrapped in a PendingIntent on its shadow, so the target
        // activity can be read without firing it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TranslucentActivity.class.getName(), open.getComponent().getClassName());
        // tapped while the app is closed: the task holds only this screen, which starts the app
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Base and top both name TranslucentActivity, so any check of the running task sees it
        // alone with no other screen of the app beneath it.
        task.baseActivity = task.topActivity = open.getComponent();
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        TranslucentActivity t = Robolectric.buildActivity(TranslucentActivity.class, open).setup().get();
        // In this state setup alone must start LoadActivity and finish the translucent screen,
        // with no further lifecycle step needed.
        assertEquals(LoadActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t.isFinishing());
    }

    @Test
    public void noticeSwitchesChooseVibrationOrNothing() {
        BaseUtils.setPreference(RuntimeEnvironment.getApplication(), "account", "13800000001");
        // setup runs the settings screen through resume, so its switches exist and respond to
        // clicks; the next push must read the toggled values.
        NewMessageNotice notice = Robolectric.buildActivity(NewMessageNotice.class).setup().get();
        notice.findViewById(R.id.switch_voice).performClick(); // voice off, vibrate on: vibration
        Notification n = push("a");
        assertNull(n.sound);
        // Masking isolates the vibrate bit from the other default flags, so this holds whatever
        // else defaults carries.
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);

        notice.findViewById(R.id.switch_vibrate).performClick(); // vibrate off too: neither
        n = push("b");
        assertNull(n.sound);
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void pushNoticeOutlivesAnUpdateDownloadNotice() {
        Context c = RuntimeEnvironment.getApplication();
        BaseUtils.setPreference(c, "account", "13800000001");
        push("您有新的运单");
        // Setting these static fields before create makes the service start as if a download were
        // at 10 percent; clearing the flag afterwards lets it stop itself.
        UpdateVersionUtil.isDowonLoading = true; // then an update downloads in the background
        UpdateVersionUtil.current_process = 10;
        ServiceController<VersionService> download = Robolectric.buildService(VersionService.class).create();
        UpdateVersionUtil.isDowonLoading = false; // and is done
        while (!shadowOf(download.get()).isStoppedBySelf()) shadowOf(Looper.getMainLooper()).idle();
        // Reset because the static progress would otherwise carry into later tests in the same
        // JVM.
        UpdateVersionUtil.current_process = 0;
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // size counts active notifications, so one remaining, carrying the push text, means the
        // download notice went away and the push notice did not.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("您有新的运单", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }
}
