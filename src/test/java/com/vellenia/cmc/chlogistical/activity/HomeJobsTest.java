/*
 * Robolectric tests that drive HomeActivity against a freshly seeded local server. Each test
 * starts with granted permissions, an initialized push client and a stored login token, and the
 * EventBus listeners of earlier screens are removed before and after it. The first test follows an
 * offered update from the dialog, through download progress and the hand-off to VersionService and
 * its notification, to the install intent. The second covers a current version: the protection
 * prompt shown once, the push id reaching the server, switching tabs by click and by event, exit
 * on a double back press, and the page restored after a recreate. The third holds AsyncTasks back
 * to check that answers for pages already left are dropped.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.mining.app.zxing.activity.MipcaFragmentCapture;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.activity.account.HomeMeFragment;
import com.vellenia.cmc.chlogistical.activity.location.HomeLocationFragment;
import com.vellenia.cmc.chlogistical.activity.order.HomeOrderFragment;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.dialog.ConfirmDialog;
import com.vellenia.cmc.chlogistical.dialog.UpdateVersionDialog;
import com.vellenia.cmc.chlogistical.service.VersionService;
import com.vellenia.cmc.chlogistical.task.eventbus.HomeTabLocationEventTask;
import com.vellenia.cmc.chlogistical.util.UpdateVersionUtil;
import com.vellenia.cmc.chlogistical.widget.MainTabView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen — update download and install, or the protection prompt; push id; tabs; back. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run first: it clears FileProvider's cached roots and the list of open screens, and
        // restarts the server on the port the app already points at.
        TestSupport.freshServer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Initializes the push client before any HomeActivity is built, because the second test
        // compares its client id with the value the server stored.
        PushManager.getInstance().initialize(app);
        TestSupport.login();
        TestSupport.quietScreens();
    }

    @After
    public void tearDown() {
        // Unregisters this test's screens from EventBus so that they can't react to the next
        // test's events.
        TestSupport.quietScreens();
    }

    /** Runs queued main-looper tasks one at a time (the download thread keeps adding) until cond. */
    private static void stepUntil(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // Unlike waitFor, which drains the whole queue, this runs one task at a time, so a
        // mid-download state (progress between 0 and 100) can be seen before the download
        // finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // An idle queue means the download thread hasn't posted anything yet, so the loop
            // sleeps briefly instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Keeps the first notification posted, which the service may cancel before the test looks. */
    @Implements(NotificationManager.class)
    public static class Posted extends ShadowNotificationManager {
        /**
         * Static so the test can read it without the shadow instance, and only the first post is
         * kept, so each test must clear it first.
         */
        static Notification first;

        @Implementation
        protected void notify(String tag, int id, Notification n) {
            if (first == null) first = n;
            super.notify(tag, id, n);
        }
    }

    @Test
    @Config(shadows = Posted.class)
    public void newerVersionDownloadsWithProgressAndInstalls() throws Exception {
        // Cleared so this run records its own first notification.
        Posted.first = null;
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The installed version differs from the 1.0.1 that the server offers, so the update
        // dialog appears.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        UpdateVersionDialog d = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.1", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());

        TextView commit = d.findViewById(R.id.commit_text);
        // The first click starts the download: the button's text changes and the progress bar
        // becomes visible.
        commit.performClick();
        assertEquals("后台下载", commit.getText().toString());
        View bar = d.findViewById(R.id.download_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // the bar takes the APK size as max, then the bytes read so far
        stepUntil(() -> d.getMax() == 204800f && UpdateVersionUtil.current_process > 0 && UpdateVersionUtil.current_process < 100);

        commit.performClick(); // 后台下载: the notification takes over
        assertFalse(d.isShowing());
        // Robolectric records started services without running them, so the intent is taken here
        // and the service is built by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VersionService.class.getName(), service.getComponent().getClassName());
        ServiceController<VersionService> sc = Robolectric.buildService(VersionService.class, service).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // create() runs the queued progress too, so the notification may be gone again already
        TextView progress = Posted.first.contentView.apply(app, null).findViewById(R.id.n_text);
        // One or two digits means 0 to 99 percent, which proves the notification was posted
        // mid-download.
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("当前进度：\\d{1,2}% "));

        // Waits for the service to stop itself when the download ends, then checks that it removed
        // its notification.
        stepUntil(() -> shadowOf(sc.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(nm).size());
        // Waits for the activity to launch the installer. The file must hold the full 204800 bytes
        // that the bar took as its max.
        stepUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(204800, new File(install.getData().getPath()).length());
    }

    @Test
    public void noUpdatePromptsOnceUploadsPushIdAndSwitchesTabs() throws Exception {
        // Reports the installed version as 1.0.1, the same as the server offers, so no update
        // dialog appears and the protection prompt shows instead.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("设置后台保护", prompt.getTitle().getText().toString());
        String clientId = PushManager.getInstance().getClientid(app);
        // The home screen uploads the push client id, and the server stores it in the account's
        // appId field.
        TestSupport.waitFor(() -> clientId.equals(TestSupport.server.accountField("13800000001", "appId")));

        // a DTH order among the current ones lights the red point on the orders tab
        MainTabView tabs = a.findViewById(R.id.main_tabview);
        // Index 2 is the orders tab, and view_tips is its red point.
        View redPoint = tabs.getChildAt(2).findViewById(R.id.view_tips);
        TestSupport.waitFor(() -> redPoint.getVisibility() == View.VISIBLE);
        // At this point the four tab labels are the only visible text.
        assertEquals("位置\n扫一扫\n我的运单\n我\n", TestSupport.screen(a));
        tabs.getChildAt(1).findViewById(R.id.maintab_layout).performClick();
        // A condition that is already true just idles the main looper once, which commits the
        // fragment switch.
        TestSupport.waitFor(() -> true);
        assertTrue(shown(a, MipcaFragmentCapture.class));
        tabs.getChildAt(2).findViewById(R.id.maintab_layout).performClick();
        TestSupport.waitFor(() -> true);
        // Opening the orders tab clears its red point.
        assertEquals(View.INVISIBLE, redPoint.getVisibility());
        assertTrue(shown(a, HomeOrderFragment.class));
        // The selected tab shows its _sel icon, and the scan tab it replaced goes back to its
        // plain icon.
        assertEquals(R.mipmap.menu_order_sel, icon(tabs, 2));
        assertEquals(R.mipmap.menu_scan, icon(tabs, 1));
        // The event selects tab 3 and shows its fragment, which hides the orders fragment.
        EventBus.getDefault().post(new HomeTabLocationEventTask(3));
        TestSupport.waitFor(() -> true);
        assertEquals(3, tabs.currentSelectedButton);
        assertTrue(shown(a, HomeMeFragment.class));
        assertFalse(shown(a, HomeOrderFragment.class));

        // The first back press only warns with a toast, and the second press finishes the
        // activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        // the next open asks no more
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A third launch, checked against the dialog count taken just before it.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the tasks run in turn: once the orders have lit the red point, the version check is done
        View point = ((MainTabView) again.findViewById(R.id.main_tabview)).getChildAt(2).findViewById(R.id.view_tips);
        TestSupport.waitFor(() -> point.getVisibility() == View.VISIBLE);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // unless today's reports were mostly offline (4 of 10 online < 0.5)
        PhoneStatusDBHelper helper = new PhoneStatusDBHelper();
        // i < 4 is true for i = 0 to 3, so the first four rows are online and the other six
        // offline.
        for (int i = 0; i < 10; i++) helper.insertPhoneStatus(i < 4);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Exactly one more dialog appears, and it is the protection prompt.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 1);
        assertEquals("设置后台保护", ((ConfirmDialog) ShadowDialog.getLatestDialog()).getTitle().getText().toString());

        // turned while on the location tab: its page comes back
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
        // No tab was clicked, so the screen is still on the location tab when recreate destroys
        // and rebuilds it.
        turned.recreate();
        assertTrue(shown(turned.get(), HomeLocationFragment.class));
    }

    /** Answers (and queued requests) of pages already left, by a turn or by back, change nothing and crash nothing. */
    @Test
    public void answersForPagesLeftWhileLoadingAreDropped() throws Exception {
        java.util.List<Runnable> queued = new java.util.ArrayList<>();
        // Every AsyncTask goes into this list instead of running, so the test decides when each
        // request and its answer happen.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        MainTabView tabs = home.get().findViewById(R.id.main_tabview);
        // Clicks orders, then me, then location, which queues each page's loads before any of them
        // has answered.
        for (int tab : new int[]{2, 3, 0}) tabs.getChildAt(tab).findViewById(R.id.maintab_layout).performClick();
        // Commits the fragment switches while the queued tasks still wait.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment leftMe = null;
        // Keeps the me fragment from before the recreate, to check later that its late answer was
        // ignored.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof HomeMeFragment) leftMe = f;
        home.recreate();
        // Answers now arrive both for fragments of the destroyed instance and for the new one.
        runInTurn(queued);
        View point = ((MainTabView) home.get().findViewById(R.id.main_tabview)).getChildAt(2).findViewById(R.id.view_tips);
        // The new instance's own order load still lights the red point.
        assertEquals(View.VISIBLE, point.getVisibility());
        assertTrue(shown(home.get(), HomeLocationFragment.class));
        // The me fragment that was left never stores the user it asked for.
        assertNull(TestSupport.field(leftMe, HomeMeFragment.class, "mUserBean"));

        // A home screen torn down before any of its requests ran, and running them afterwards must
        // not throw.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        runInTurn(queued);
    }

    /** Runs the held AsyncTasks one by one, each answer delivered before the next request starts. */
    private static void runInTurn(java.util.List<Runnable> queued) {
        while (!queued.isEmpty()) {
            // remove(0) keeps the tasks in first-in order, and tasks queued while one runs join
            // the end and are run as well.
            queued.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int icon(MainTabView tabs, int i) {
        ImageView img = tabs.getChildAt(i).findViewById(R.id.tab_img);
        // Robolectric records the resource id each drawable was created from, so the icon can be
        // checked without comparing bitmaps.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(HomeActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns on the first fragment of the type, so any second instance of it is never
            // checked.
            if (type.isInstance(f)) return f.isAdded() && !f.isHidden();
        }
        return false;
    }
}
