/*
 * Tests the home location tab, the order map screen and background location reporting under
 * Robolectric. setUp resets the server, grants fine location, sets a version name so no update is
 * offered, logs in, feeds one GPS fix at 31.23,121.47 and calls TestSupport.quietScreens, which
 * tearDown calls again. Map state is read through AMap markers and, by reflection, its private
 * polylines list. The repeating alarm is read from ShadowAlarmManager and must target
 * UpdateLoactionService. Order changes go through OrderManager and reach the tab when a
 * LocationMapRefreshEventTask is posted on EventBus.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.activity.HomeActivity;
import com.vellenia.cmc.chlogistical.activity.order.OrderDetailActivity;
import com.vellenia.cmc.chlogistical.activity.order.OrderDetailMapActivity;
import com.vellenia.cmc.chlogistical.db.DaoManager;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusBeanDao;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.model.PhoneStatusBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.service.UpdateLoactionService;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location tab, the order map and background reporting: the map stand-in, one GPS fix, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /**
     * The logged-in account; the service's uploaded location is read back from the server under
     * this phone.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are built per test instance, so they belong to the application Robolectric
     * creates for that test.
     */
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no update on offer, so the home screen goes straight on
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        TestSupport.login();
        // Every test starts from this fix. Route checks expect it as the first point, and the
        // upload check expects it as 121.47,31.23.
        gps(31.23, 121.47);
        TestSupport.quietScreens();
    }

    @After
    public void tearDown() {
        TestSupport.quietScreens();
    }

    /**
     * The time is set to now so the fix is current. simulateLocation hands it to the
     * LocationManager shadow.
     */
    private void gps(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Markers without a title are left out. Titles are sorted so the check does not depend on the
     * order markers were added.
     */
    private static List<String> titles(AMap map) {
        List<String> t = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) if (m.getTitle() != null) t.add(m.getTitle());
        Collections.sort(t);
        return t;
    }

    private static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    /** The stand-in keeps its lines privately (the real map has no getter either). */
    private static List<?> lines(AMap map) throws Exception {
        // TestSupport.field reads the private polylines field declared on AMap.
        return (List<?>) TestSupport.field(map, AMap.class, "polylines");
    }

    /** First and last point of the one line drawn. */
    private static List<?> ends(AMap map) throws Exception {
        // Needs at least one line, since get(0) fails on an empty list. Callers wait for
        // lines(map).size() == 1 first.
        List<?> points = (List<?>) TestSupport.field(lines(map).get(0), Polyline.class, "points");
        return Arrays.asList(points.get(0), points.get(points.size() - 1));
    }

    private static void assertAt(LatLng p, double lat, double lon) {
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lon, p.longitude, 1e-9);
    }

    private static AMap map(View root, int id) {
        return ((TextureMapView) root.findViewById(id)).getMap();
    }

    private ShadowAlarmManager.ScheduledAlarm routeAlarm() {
        // peekNextScheduledAlarm leaves the alarm scheduled, so repeated calls see the same one.
        // Null means nothing is scheduled, which the tests use to show the alarm was cancelled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        if (alarm == null) return null;
        // A scheduled alarm aimed anywhere but the location service fails the test instead of
        // returning null.
        Intent i = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UpdateLoactionService.class.getName(), i.getComponent().getClassName());
        return alarm;
    }

    @Test
    public void locationTabShowsGroupedOrdersPanelRouteAndStartsAlarm() throws Exception {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeLocationFragment f = (HomeLocationFragment) a.getSupportFragmentManager().getFragments().get(0);
        View v = f.getView();
        AMap map = map(v, R.id.map);
        // two DTH orders from one station share a marker; the two YSZ orders go to two stations
        TestSupport.waitFor(() -> titles(map).size() == 3);
        assertEquals("[DTH:宝山钢材码头, YSZ:南京江宁仓库, YSZ:萧山钢材仓库]", titles(map).toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ib_all_order).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_background_set).getVisibility());
        // 300000 ms is a five-minute repeat.
        assertEquals(300000L, routeAlarm().getIntervalMs());
        assertEquals("YSZ", BaseUtils.getPreference(app, "orderStatus"));

        // Calls onMarkerClick directly instead of tapping the map. The panel then shows the
        // station, an order count of 2 and the distance, and the dumped screen must list both
        // order ids.
        f.onMarkerClick(marker(map, "DTH:宝山钢材码头"));
        TestSupport.waitFor(() -> true);
        assertEquals("新运单\n宝山钢材码头", ((TextView) v.findViewById(R.id.header_tv_destination)).getText().toString());
        assertEquals("共有2个运单", ((TextView) v.findViewById(R.id.tv_nearby_order)).getText().toString());
        assertEquals("19.5公里", ((TextView) v.findViewById(R.id.tv_distance)).getText().toString());
        String panel = TestSupport.screen(a);
        assertTrue(panel, panel.contains("CH20240301001") && panel.contains("CH20240302002"));

        // route from the fix to the station, and the navigation menu
        v.findViewById(R.id.tv_navigation).performClick();
        // The line runs from the setUp fix to the station at 31.405,121.489.
        TestSupport.waitFor(() -> lines(map).size() == 1);
        assertAt((LatLng) ends(map).get(0), 31.23, 121.47);
        assertAt((LatLng) ends(map).get(1), 31.405, 121.489);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        TextView amap = menu.getContentView().findViewById(R.id.pop_first);
        assertEquals("高德地图", amap.getText().toString());
        amap.performClick();
        // No map client is installed under Robolectric, so the first option toasts instead of
        // starting one.
        assertEquals("没有找到最新版高德客户端，请选择其他地图查看", ShadowToast.getTextOfLatestToast());

        float zoom = map.getCameraPosition().zoom;
        v.findViewById(R.id.ib_zoom_in).performClick();
        // Zoom-in raises the camera zoom by exactly one level.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.01);
        // Show-all drops the route and centres the camera between the westmost and eastmost
        // station longitudes: (118.796 + 121.489) / 2 = 120.1425.
        v.findViewById(R.id.ib_all_order).performClick();
        assertTrue(lines(map).isEmpty());
        assertEquals((118.796 + 121.489) / 2, map.getCameraPosition().target.longitude, 1e-9); // fits all three stations

        // my location: a new fix, the camera goes there and the panel drops the order count
        gps(31.30, 121.50);
        v.findViewById(R.id.ib_my_location).performClick();
        // The new fix at 31.30,121.50 only moves the camera after my-location is tapped. The wait
        // compares latitude within 1e-6.
        TestSupport.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 31.30) < 1e-6);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_nearby_order).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_distance).getVisibility());

        // a refresh while the server is out of reach: the orders stay on the map, the alarm runs on
        TestSupport.server.stop();
        EventBus.getDefault().post(new LocationMapRefreshEventTask());
        TestSupport.waitFor(() -> "无法连接服务器,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The markers and alarm from the last good load survive the failed reload.
        assertEquals(3, titles(map).size());
        assertEquals(300000L, routeAlarm().getIntervalMs());
        TestSupport.freshServer();
    }

    @Test
    public void lowOnlineSharePromptsAndNoTransitStopsAlarm() throws Exception {
        PhoneStatusDBHelper helper = new PhoneStatusDBHelper();
        // i < 8 marks samples 0 to 7 connected and 8 and 9 not, which makes the tab show the
        // background-settings prompt.
        for (int i = 0; i < 10; i++) helper.insertPhoneStatus(i < 8); // 0.8 < 0.9
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeLocationFragment f = (HomeLocationFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        View prompt = f.getView().findViewById(R.id.tv_background_set);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(SystemDriveSettingsActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Waits until the alarm is scheduled, so its absence after the deliveries below shows that
        // they cancelled it.
        TestSupport.waitFor(() -> routeAlarm() != null);

        // both YSZ orders delivered: the refresh leaves no transit order and the alarm goes
        File sign = File.createTempFile("sign", ".jpg");
        new FileOutputStream(sign).close();
        for (String id : new String[]{"CH20240225003", "CH20240226004"}) {
            // Each delivery goes through OrderManager and must return the success message, or the
            // later map checks would not hold.
            assertEquals("操作成功", new OrderManager().postConfirmDelivery(app, id, Collections.singletonList(sign.getPath())).reMsg);
        }
        EventBus.getDefault().post(new LocationMapRefreshEventTask());
        AMap map = map(f.getView(), R.id.map);
        // After the refresh only the DTH station's marker remains, the alarm is gone and
        // orderStatus falls back to DTH.
        TestSupport.waitFor(() -> titles(map).size() == 1);
        assertNull(routeAlarm());
        assertEquals("DTH", BaseUtils.getPreference(app, "orderStatus"));

        // every order picked up (the alarm runs again), then delivered: the map empties, the alarm goes
        String[] picked = {"CH20240301001", "CH20240302002"};
        // scanDeliveryGoods moves both DTH orders into transit, so the next refresh schedules the
        // alarm again. Delivering them afterwards empties the map and cancels it.
        for (String id : picked) new OrderManager().scanDeliveryGoods(app, id);
        EventBus.getDefault().post(new LocationMapRefreshEventTask());
        TestSupport.waitFor(() -> routeAlarm() != null);
        for (String id : picked) new OrderManager().postConfirmDelivery(app, id, Collections.singletonList(sign.getPath()));
        EventBus.getDefault().post(new LocationMapRefreshEventTask());
        TestSupport.waitFor(() -> titles(map).isEmpty());
        assertNull(routeAlarm());
    }

    /** Order map: YJH draws start→arrival with both end markers; YSZ routes here→arrival and offers navigation. */
    @Test
    public void orderMapDrawsRoutes() throws Exception {
        // openMap goes through OrderDetailActivity as the order list does, so the map gets the
        // same extras.
        OrderDetailMapActivity yjh = openMap("CH20240215005", "YJH");
        AMap m1 = map(yjh.getWindow().getDecorView(), R.id.activity_order_detail_map_view);
        TestSupport.waitFor(() -> lines(m1).size() == 1);
        assertAt((LatLng) ends(m1).get(0), 31.405, 121.489);
        assertAt((LatLng) ends(m1).get(1), 30.185, 120.264);
        assertAt(marker(m1, "起点").getPosition(), 31.405, 121.489);
        assertAt(marker(m1, "终点").getPosition(), 30.185, 120.264);
        assertEquals(View.GONE, yjh.findViewById(R.id.activity_order_detail_map_destination).getVisibility());

        OrderDetailMapActivity ysz = openMap("CH20240225003", "YSZ");
        AMap m2 = map(ysz.getWindow().getDecorView(), R.id.activity_order_detail_map_view);
        TestSupport.waitFor(() -> lines(m2).size() == 1);
        // For YSZ the line starts at the current fix from setUp, not at the start station.
        assertAt((LatLng) ends(m2).get(0), 31.23, 121.47);
        assertAt((LatLng) ends(m2).get(1), 30.185, 120.264);
        assertEquals(2, m2.getMapScreenMarkers().size()); // here and the arrival
        ysz.findViewById(R.id.activity_order_detail_map_destination).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // pop_last is the second map app. With none installed it only toasts.
        menu.getContentView().findViewById(R.id.pop_last).performClick();
        assertEquals("没有安装百度地图客户端，请选择其他地图查看", ShadowToast.getTextOfLatestToast());

        // opened without an order: it says so, closes, and goes without a crash
        ActivityController<OrderDetailMapActivity> none = Robolectric.buildActivity(OrderDetailMapActivity.class,
                new Intent(app, OrderDetailMapActivity.class).putExtra("consignmentId", "CH20240225003")).create();
        // Only the consignment id is passed, without a status, and only create() runs. The screen
        // toasts and finishes during create, and destroy() must then complete without throwing.
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(none.get().isFinishing());
        none.destroy();
    }

    /** Opens the order's detail as the order list does and taps the title's map entry. */
    private OrderDetailMapActivity openMap(String id, String status) throws Exception {
        // The bundle carries the id, status and data source the detail screen reads. The wait
        // covers the title's map entry becoming visible after setup.
        Bundle b = new Bundle();
        b.putString("consignmentId", id);
        b.putString("consignmentStatus", status);
        b.putString("dataSource", "CHIHU_1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtras(b)).setup().get();
        View right = detail.findViewById(R.id.title_right_txt);
        TestSupport.waitFor(() -> right.getVisibility() == View.VISIBLE);
        right.performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailMapActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailMapActivity.class, i).setup().get();
    }

    /** Background reporting: boot restarts the alarm only in transit; its service keeps today's network samples and uploads one fix. */
    @Test
    public void backgroundReporting() throws Exception {
        // With DTH stored, boot schedules no alarm; with YSZ it schedules the five-minute one.
        BaseUtils.setPreference(app, "orderStatus", "DTH");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.waitFor(() -> true);
        assertNull(routeAlarm());
        BaseUtils.setPreference(app, "orderStatus", "YSZ");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.waitFor(() -> true);
        assertEquals(300000L, routeAlarm().getIntervalMs());

        PhoneStatusBeanDao dao = DaoManager.getInstance().getSession().getPhoneStatusBeanDao();
        // A row with an old date is inserted. After one service run it is gone and only today's
        // connected row remains.
        dao.insert(new PhoneStatusBean(null, false, "20000101"));
        // Firing the alarm's PendingIntent records a started-service intent, which is then used to
        // build and start the service as the system would.
        routeAlarm().operation.send();
        Intent run = shadowOf(app).getNextStartedService();
        ServiceController<UpdateLoactionService> service = Robolectric.buildService(UpdateLoactionService.class, run).create().startCommand(0, 1);
        List<PhoneStatusBean> rows = dao.loadAll(); // the old day is gone, this run is kept
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getIsConnect());
        assertEquals(BaseUtils.getNowTime("yyyyMMdd"), rows.get(0).getTime());
        // The server keeps longitude first, so the setUp fix shows as 121.47,31.23.
        TestSupport.waitFor(() -> "121.47,31.23".equals(TestSupport.server.accountField(PHONE, "trafficLocation")));
        // once stopped, the next alarm's run takes and uploads a fix again
        service.destroy();
        gps(31.30, 121.50);
        // A new service instance after destroy, with the new fix, uploads 121.5,31.3: Double's
        // toString drops the trailing zeros of 121.50 and 31.30.
        Robolectric.buildService(UpdateLoactionService.class, run).create().startCommand(0, 2);
        TestSupport.waitFor(() -> "121.5,31.3".equals(TestSupport.server.accountField(PHONE, "trafficLocation")));

        // Screen-off records ScreenOff. Both user-present and screen-on after a screen-off record
        // ScreenOn.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.waitFor(() -> true);
        assertEquals("ScreenOff", BaseUtils.getPreference(app, "phoneStatus"));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TestSupport.waitFor(() -> true);
        assertEquals("ScreenOn", BaseUtils.getPreference(app, "phoneStatus"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.waitFor(() -> true);
        assertEquals("ScreenOn", BaseUtils.getPreference(app, "phoneStatus"));
    }
}
