/*
 * Exercises the helpers, database rules and widgets that several screens share. Each test builds
 * only the activity or view it needs and asserts an observable outcome: a stored preference, a
 * requested permission, a started intent, a row count or a view position. Login and route checks
 * reach the HTTP server from TestSupport, which the static block starts before any test runs.
 * Robolectric runs posted work only when the main looper is idled, so the tests advance it by
 * hand, and settle supplies the frames the sliding layout needs.
 */
package com.vellenia.cmc.chlogistical.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.activity.LoadActivity;
import com.vellenia.cmc.chlogistical.db.DaoManager;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusBeanDao;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.model.PhoneStatusBean;
import com.vellenia.cmc.chlogistical.model.RequirementBean;
import com.vellenia.cmc.chlogistical.model.account.UserManager;
import com.vellenia.cmc.chlogistical.util.map.MapRouteUtil;
import com.vellenia.cmc.chlogistical.widget.DragSlidingLayout;
import com.vellenia.cmc.chlogistical.widget.HorizontalImageShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared rules the jobs rest on: the password hash, the preference default, permissions, the
 * online share; and the helpers and widgets that several screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    static { TestSupport.server.port(); } // app pointed at the stand-in before ContentUtil loads

    @Test
    public void passwordHashIsLowerCaseMd5TheServerAccepts() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("e10adc3949ba59abbe56e057f20f883e", BaseUtils.getMD5("123456"));
        // Login succeeds (reCode 0) only if it sends this lower-case digest; a wrong password must
        // come back with the server's 密码错误 message.
        assertEquals(0, new UserManager().login(c, "13800000001", "123456").reCode);
        assertEquals("密码错误", new UserManager().login(c, "13800000001", "654321").reMsg);
    }

    @Test
    public void permissionResultReachesTheListenerOfItsRequestCode() {
        Context c = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals("", BaseUtils.getPreference(c, "permission_read_phone_state")); // unset reads ""
        // With nothing granted, building LoadActivity must already have asked for permissions with
        // request code 103.
        assertEquals(103, shadowOf(load).getLastRequestedPermission().requestCode);
        // READ_PHONE_STATE is granted here and only location is denied, yet the phone-state key
        // must end as -1 after this mixed result.
        load.onRequestPermissionsResult(103, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("-1", BaseUtils.getPreference(c, "permission_read_phone_state"));
        // HomeActivity's form: no listener
        PermissionUtils.requestPermissionsResult(load, 102, new String[]{Manifest.permission.CAMERA}, null);
        // A result for code 102 after registering a null listener must simply not throw; nothing
        // else is asserted about it.
        load.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // With both permissions granted, a fresh LoadActivity must request nothing and store 0 for
        // the phone-state key.
        Activity again = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("0", BaseUtils.getPreference(c, "permission_read_phone_state"));
    }

    @Test
    public void onlineShareCountsTodaysRowsOnly() {
        PhoneStatusDBHelper helper = new PhoneStatusDBHelper();
        PhoneStatusBeanDao dao = DaoManager.getInstance().getSession().getPhoneStatusBeanDao();
        // Nine rows for today, six online and three offline; the row with time 20000101 is
        // inserted directly with an old date.
        for (int i = 0; i < 9; i++) helper.insertPhoneStatus(i < 6);
        dao.insert(new PhoneStatusBean(null, true, "20000101"));
        // With fewer than ten rows for today the share reads 1 whatever the mix. The old row must
        // not count, or there would already be ten.
        assertEquals(1, helper.getConncetPer(), 0); // fewer than 10 today
        helper.insertPhoneStatus(true);
        // The tenth row for today gives 7 online out of 10 = 0.7.
        assertEquals(0.7, helper.getConncetPer(), 1e-9);
        helper.deleteByTime();
        // Eleven rows were inserted and ten remain, so deleteByTime must remove only the old-dated
        // row and keep all of today's.
        assertEquals(10, dao.count());
    }

    @Test
    public void fieldReaderReadsPrivateModelFields() {
        // The value passed as the third constructor argument must come back when the field named
        // time is read by name.
        assertEquals("20240301", ClassUtil.RefObjByField(new PhoneStatusBean(null, true, "20240301"), "time"));
    }

    @Test
    public void imageRowFilledAgainShowsEachImageOnce() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalImageShowView row = new HorizontalImageShowView(a);
        RequirementBean rebar = new RequirementBean(), round = new RequirementBean();
        rebar.goodsImagePath = "/attached/goods/rebar.png";
        round.goodsImagePath = "/attached/goods/round.png";
        List<RequirementBean> goods = Arrays.asList(rebar, round);
        row.initData(goods, "goodsImagePath", 4);
        // Filling the row a second time with the same two beans must leave two children, not four,
        // so a refill replaces what was there.
        row.initData(goods, "goodsImagePath", 4); // the data refreshed
        assertEquals(2, row.getChildCount());
    }

    @Test
    public void failedRouteSearchIsSentAgainForTheSameDestination() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        AMap map = new TextureMapView(c).getMap();
        MapRouteUtil route = new MapRouteUtil(c, map);
        LatLng here = new LatLng(31.23, 121.47);
        LatLonPoint station = new LatLonPoint(31.405, 121.489);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that it can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        route.searchRouteResult(here, station);
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the first search must fail, and the test expects the toast text
        // 1804 for that failure.
        assertEquals("1804", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online); // back online, the driver taps again
        route.searchRouteResult(here, station);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads AMap's private polylines list by reflection; exactly one entry means the retry
        // with the same points drew the route once.
        assertEquals(1, ((List<?>) TestSupport.field(map, AMap.class, "polylines")).size());
    }

    @Test
    public void navigationOpensTheInstalledMapApp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering a package under this name is enough for the shadow PackageManager to report
        // the map app as installed.
        shadowOf(a.getPackageManager()).installPackage(amap);
        MapUtil.callGDNavMap(a, 31.23, 121.47, 31.405, 121.489, "宝山钢材码头");
        // The started intent's package shows that navigation was handed to that app rather than
        // handled in place.
        assertEquals("com.autonavi.minimap", shadowOf(a).getNextStartedActivity().getPackage());
    }

    @Test
    public void panelDraggedBackToItsPeekStaysThere() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(R.layout.fragment_home_loaction);
        DragSlidingLayout drag = a.findViewById(R.id.drag_layout);
        View panel = a.findViewById(R.id.lv_show_info);
        // Lets layout and any posted setup finish before positions are measured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drag.showSlidingView(false); // my location: the panel goes no higher than its peek
        settle(drag);
        int peek = panel.getTop();
        // The peek sits 80 dp above the bottom: if dp2px gave 80 and the layout were 800 px tall,
        // the panel top would be at 720.
        assertEquals(drag.getHeight() - BaseUtils.dp2px(a, 80), peek);
        // slowly down a little, back up against the peek, let go
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Offsets below the peek: down at 20, drag to 60 and then 90, back up to 10, release at
        // 10.
        int[] ys = {20, 60, 90, 10, 10};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // x stays at 50 and y is relative to the peek. Every event shares downTime t and is
            // spaced a second apart, so the finger moves slowly.
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, actions[i], 50, peek + ys[i], 0));
        }
        settle(drag);
        // After release the panel must settle back at the peek, neither staying 10 px below it nor
        // opening further.
        assertEquals(peek, panel.getTop());
    }

    /** The frames that Robolectric does not draw: each one moves a sliding panel on. */
    private static void settle(DragSlidingLayout drag) {
        // 100 steps of 16 ms, about 1.6 s in all; each advances the looper clock and then calls
        // computeScroll, as a drawn frame would while a scroller is running.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drag.computeScroll();
        }
    }
}
