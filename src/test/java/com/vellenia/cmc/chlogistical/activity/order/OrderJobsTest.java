/*
 * Robolectric tests that drive the order screens against a StandInServer: the home orders tab, the
 * order detail, delivery with photos, the exception report, the image viewer, and making and
 * scanning the delivery QR code. Each test starts from a fresh server, logged in and with
 * location, camera and storage permissions granted, and screens are quieted after it. Server
 * replies arrive asynchronously, so the tests wait with TestSupport.waitFor on screen text or view
 * state instead of asserting at once. Shared helpers open a detail screen for an id and status,
 * find a status page's list, count its rows, reach its pull listener, and write small JPEG files
 * that the camera and gallery flows hand back.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mining.app.zxing.activity.MipcaFragmentCapture;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.activity.HomeActivity;
import com.vellenia.cmc.chlogistical.activity.location.QABigImageFragment;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.order.OrderManager;
import com.vellenia.cmc.chlogistical.task.eventbus.LocationMapRefreshEventTask;
import com.vellenia.cmc.chlogistical.task.eventbus.OnConfirmDeliveryFinishEventTask;
import com.vellenia.cmc.chlogistical.widget.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Builds the activity with the given intent and takes it through setup, so views are inflated
     * and the screen is resumed before the caller touches it.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Runs after every test, pass or fail, so one test's screens do not carry over into the next.
     */
    @After
    public void tearDown() {
        TestSupport.quietScreens();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server must come before login, since login talks to the server that has just
        // been made.
        TestSupport.freshServer();
        TestSupport.login();
        // Granting these up front keeps screens from stopping on permission prompts; deliver
        // revokes storage for a while to reach its prompt on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Tabs list the orders page by page, pull down reloads, a tap opens the detail. */
    @Test
    @SuppressWarnings("unchecked")
    public void ordersTab() throws Exception {
        // Reads the server's private "orders" list so the test can grow it in place before any
        // screen asks for data.
        List<JSONObject> orders = (List<JSONObject>) TestSupport.field(TestSupport.server, StandInServer.class, "orders");
        // With six more orders the ALL tab holds 12: a first page of 10 rows and a second page of
        // 2, which the pull-up step below relies on.
        for (int i = 0; i < 6; i++) { // 12 orders: two pages under ALL
            // Cloning keeps the entry at index 4 unchanged; each copy gets its own consignmentId
            // and createTime, with suffix 0 to 5, so ids do not collide.
            JSONObject o = (JSONObject) orders.get(4).clone();
            o.put("consignmentId", "CH2023000" + i);
            o.put("createTime", "170000000000" + i);
            orders.add(o);
        }
        // A null intent is passed; the orders tab is reached by clicking the third item of the
        // main tab bar.
        HomeActivity home = start(HomeActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.main_tabview)).getChildAt(2).findViewById(R.id.maintab_layout).performClick();
        // The pager makes its pages lazily, so the list can still be null; the wait also covers
        // the first page arriving, 10 rows.
        TestSupport.waitFor(() -> list(home, "ALL") != null && rows(list(home, "ALL")) == 10);
        assertTrue(TestSupport.screen(home).startsWith("运单\n全部\n待提货\n运输中\n已交货\n宝钢物流\n苏州恒达钢材有限公司\n待提货\n"));
        PullToRefreshListView all = list(home, "ALL");
        // BOTH lets the list be pulled up for more while pages remain.
        assertEquals(PullToRefreshBase.Mode.BOTH, all.getMode());
        // Calls the listener the gesture would call, loading page two; 10 plus 2 gives 12 rows.
        pull(all).onPullUpToRefresh(all);
        TestSupport.waitFor(() -> rows(all) == 12);
        // Once the last page is in, only pull down stays, so no further page is asked for.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, all.getMode());
        // Pull down reloads from the first page, so the list drops back from 12 to 10 rows.
        pull(all).onPullDownToRefresh(all);
        TestSupport.waitFor(() -> rows(all) == 10);
        // Tab children 1 to 3 hold these statuses; child 0 is ALL. The counts 2, 2 and 8 add up to
        // the 12 orders.
        String[] status = {"DTH", "YSZ", "YJH"};
        int[] count = {2, 2, 8};
        for (int t = 0; t < 3; t++) {
            // A final copy of t, because the lambda below cannot capture the loop variable.
            final int n = t;
            ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(t + 1).performClick();
            // Each page is waited for on its own, since clicking a tab only then makes that page
            // and loads it.
            TestSupport.waitFor(() -> list(home, status[n]) != null && rows(list(home, status[n])) == count[n]);
        }
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // Position 1 of the DTH list must open CH20240302002, as the asserts below check.
        list(home, "DTH").getRefreshableView().performItemClick(null, 1, 0);
        // Robolectric records started activities instead of running them; this takes the intent
        // the click sent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CH20240302002", next.getStringExtra("consignmentId"));
        assertEquals("DTH", next.getStringExtra("consignmentStatus"));

        // both picked up meanwhile: a pull down leaves none of the old rows
        for (String id : new String[]{"CH20240301001", "CH20240302002"}) new OrderManager().scanDeliveryGoods(home, id);
        // Both DTH orders were picked up through OrderManager on the server, so a reload of this
        // page finds none.
        PullToRefreshListView dth = list(home, "DTH");
        pull(dth).onPullDownToRefresh(dth);
        // The empty text shows only after the reload has come back with no orders.
        TestSupport.waitFor(() -> TestSupport.screen(home).contains("暂无数据"));
        assertEquals(0, rows(dth));
    }

    /** DTH pickup with the overlay, reload as YSZ with the refresh events; each status's button and the map. */
    @Test
    public void orderDetail() throws Exception {
        // With the server stopped, the detail's request fails and the screen reports it with a
        // toast.
        TestSupport.server.stop(); // the server out of reach: the detail says so
        start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("consignmentId", "CH20240302002").putExtra("dataSource", "CHIHU_1"));
        // Waits for that toast, which is the only thing the failed load leaves to check.
        TestSupport.waitFor(() -> "无法连接服务器,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The server is made again and logged into, so the rest of the test sees a working
        // backend.
        TestSupport.freshServer();
        TestSupport.login();
        // Two YJH orders send the same button to different screens: CH20240218006 to the exception
        // report, CH20240215005 to the confirm screen.
        assertEquals(".activity.order.ExceptionsActivity", opens(detail("CH20240218006", "YJH"), R.id.activity_order_detail_button));
        assertEquals(".activity.order.OrderDetailConfirmActivity", opens(detail("CH20240215005", "YJH"), R.id.activity_order_detail_button));
        // Subscribes to the default bus to catch the refresh events that finishing a pickup posts.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // A DTH order, whose button confirms the pickup.
            OrderDetailActivity a = detail("CH20240302002", "DTH");
            TestSupport.waitFor(() -> TestSupport.screen(a).contains("螺纹钢 HRB400 Φ20\n21.31吨/36支\n"));
            String s = TestSupport.screen(a);
            // Before the pickup the screen shows the pickup text and the DTH status.
            assertTrue(s, s.startsWith("提货\n我已检查货物数量及外观质量并确认提货\n物流单号 CH20240302002\n待提货\n"));
            // The host draws no frames and runs animations only as its clock moves on: the test
            // draws the overlay as a screen would, while time goes by. As on a phone, its first
            // frame comes before the server's answer.
            ShadowChoreographer.setPaused(true);
            // A 200x200 canvas that the loading view draws into, in place of the frames a screen
            // would draw.
            Canvas frame = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
            // Started AsyncTasks are held in this list instead of run, so the pickup request does
            // not go out yet.
            List<Runnable> held = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            // The click shows the overlay and starts the pickup task, which is now held.
            a.findViewById(R.id.activity_order_detail_button).performClick();
            // The overlay is the loading view's parent; its visibility tells whether the pickup is
            // still running.
            View loading = a.findViewById(R.id.base_confirm_loadingView), overlay = (View) loading.getParent();
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // The first frame is drawn while the request is still held, as on a phone where
            // drawing comes before the answer.
            loading.draw(frame);
            ShadowLooper.idleMainLooper();
            // The normal executor comes back for later tasks, and the held ones are then sent to
            // the thread pool.
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            // Up to 300 rounds: draw, sleep 20 ms for the pool thread, then move the main looper
            // on 100 ms. That is about 6 s of real time and 30 s of looper time at most.
            for (int n = 0; n < 300 && overlay.getVisibility() == View.VISIBLE; n++) {
                loading.draw(frame);
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // A hidden overlay means the reply came in and was handled.
            assertEquals(View.GONE, overlay.getVisibility());
            // Reads the private textMsg field of LoadingView, the message it ended on.
            assertEquals("运单提货已完成", TestSupport.field(loading, LoadingView.class, "textMsg"));
            s = TestSupport.screen(a);
            // After the pickup the detail has reloaded as YSZ, with the navigation and delivery
            // buttons.
            assertTrue(s, s.startsWith("详情\n开始导航\n上传货运签收单并交货\n物流单号 CH20240302002\n运输中\n"));
            // Both kinds of event must have been posted; the order between them is not checked.
            assertTrue(events.got.contains(OnConfirmDeliveryFinishEventTask.class) && events.got.contains(LocationMapRefreshEventTask.class));
            // The title's right text opens the map screen; the main button now opens the confirm
            // screen.
            assertEquals(".activity.order.OrderDetailMapActivity", opens(a, R.id.title_right_txt));
            assertEquals(".activity.order.OrderDetailConfirmActivity", opens(a, R.id.activity_order_detail_button));
        } finally {
            // Unregistered in finally so a failed assert does not leave the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    /** Up to 8 photos from camera and gallery, upload moves the order to YJH; its signed images open the viewer. */
    @Test
    public void deliver() throws Exception {
        // A YSZ order, whose button opens the delivery confirm screen.
        OrderDetailActivity d = detail("CH20240225003", "YSZ");
        d.findViewById(R.id.activity_order_detail_button).performClick();
        Intent confirm = shadowOf(d).getNextStartedActivity();
        // The controller is kept so the loop below can move the screen through pause, stop and
        // restart.
        ActivityController<OrderDetailConfirmActivity> c = Robolectric.buildActivity(OrderDetailConfirmActivity.class, confirm).setup();
        OrderDetailConfirmActivity a = c.get();
        Button send = (Button) a.findViewById(R.id.order_details_confirm_delivery);
        // With no photos yet the send button is not selected.
        assertFalse(send.isSelected());
        GridView grid = (GridView) a.findViewById(R.id.photo_grid);
        // Written to the cache dir and returned as the gallery's pick in each gallery round.
        File picked = photo(new File(a.getCacheDir(), "picked.jpg"));
        // without storage permission the album asks first; the answer reaches it through the screen
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The last grid cell is the add cell; each round below clicks it again.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // pop_last opens the album here; the loop uses pop_first for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_last).performClick();
        // The request the screen made; the answer is given straight to its
        // onRequestPermissionsResult, as the system would.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the album opens with ACTION_GET_CONTENT. No result is sent back for this
        // one, so it adds no photo.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Nine rounds alternate camera on even n and gallery on odd n. The first eight add a photo
        // each; the ninth, a camera round, is turned away by the 8-photo limit.
        for (int n = 0; n < 9; n++) {
            grid.performItemClick(null, grid.getCount() - 1, 0);
            boolean camera = n % 2 == 0;
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(camera ? R.id.pop_first : R.id.pop_last).performClick();
            // The ninth round is refused and expects no result, so it stops before reading a
            // started activity.
            if (n == 8) break;
            ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
            Intent result = null;
            // Writes the photo into the app's external Pictures dir under the last segment of the
            // EXTRA_OUTPUT Uri, where the screen expects to find the shot.
            if (camera) { // the camera leaves the shot in the file behind EXTRA_OUTPUT
                Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                photo(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
            } else {
                // The gallery answers with the picked file's Uri as data; the camera answers with
                // a null intent.
                result = new Intent().setData(Uri.fromFile(picked));
            }
            // The screen is stopped before the result and restarted after, as when the camera or
            // gallery app covers it.
            c.pause().stop();
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
            c.restart().start().resume();
        }
        assertEquals("不能大于8张图片", ShadowToast.getTextOfLatestToast());
        // Eight photos plus the add cell, which is still last in the grid.
        assertEquals(9, grid.getCount());
        // With photos in the grid the send button becomes selected.
        assertTrue(send.isSelected());
        send.performClick();
        // Sending finishes the confirm screen once the upload succeeds; the detail behind it is
        // finished as well.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("交货成功", send.getText().toString());
        assertTrue(d.isFinishing());
        // Reads the order back from the server: YJH now, with eight comma-separated sign image
        // paths.
        OrderBean o = new OrderManager().getOrderDtail(a, "CH20240225003").toObject(OrderBean.class);
        assertEquals("YJH", o.consignmentStatus);
        assertEquals(8, o.signImagePath.split(",").length);

        // Reopening the delivered order as YJH shows the signed images instead of the photo grid.
        OrderDetailActivity y = detail("CH20240225003", "YJH");
        y.findViewById(R.id.activity_order_detail_button).performClick();
        OrderDetailConfirmActivity signed = start(OrderDetailConfirmActivity.class, shadowOf(y).getNextStartedActivity());
        assertEquals("交货凭证\n已交货\n", TestSupport.screen(signed));
        GridView images = (GridView) signed.findViewById(R.id.order_details_confirm_gridView);
        assertEquals(8, images.getCount());
        loaded(images, R.id.item_confirm_delivery_img);
        // Tapping the third image opens the viewer with every path and a zero-based position of 2.
        images.performItemClick(null, 2, 0);
        Intent viewer = shadowOf(signed).getNextStartedActivity();
        assertEquals(GridImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(o.signImagePath, viewer.getStringExtra("resultPath"));
        assertEquals(2, viewer.getIntExtra("position", -1));

        // the server out of reach: the upload fails, the screen stays with the photo, and a retry goes
        OrderDetailConfirmActivity off = start(OrderDetailConfirmActivity.class, confirm);
        GridView offGrid = (GridView) off.findViewById(R.id.photo_grid);
        offGrid.performItemClick(null, offGrid.getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_last).performClick();
        // One gallery photo, so the send button has something to upload.
        shadowOf(off).receiveResult(shadowOf(off).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The server stops after the photo is in, so only the upload meets it unreachable.
        TestSupport.server.stop();
        Button offSend = (Button) off.findViewById(R.id.order_details_confirm_delivery);
        offSend.performClick();
        // The failure shows on the button's text, and the screen stays open with the photo for a
        // retry.
        TestSupport.waitFor(() -> "交货失败，请核对货运签收单".equals(offSend.getText().toString()));
        assertFalse(off.isFinishing());
        // A new server and login, then the same button is sent again.
        TestSupport.freshServer();
        TestSupport.login();
        offSend.performClick();
        TestSupport.waitFor(off::isFinishing);
        assertEquals("交货成功", offSend.getText().toString());

        // turned, so the system makes the screen anew: the same screen, with one album
        ActivityController<OrderDetailConfirmActivity> turned = Robolectric.buildActivity(OrderDetailConfirmActivity.class, confirm).setup();
        // The screen text is taken before recreate and compared after it.
        String shown = TestSupport.screen(turned.get());
        turned.recreate();
        assertEquals(shown, TestSupport.screen(turned.get()));
        // Only one fragment after recreate: the restored album fragment is not joined by a second
        // one.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }

    /** The exception report of a YJH type-2 order, figures and photos. */
    @Test
    public void exceptions() throws Exception {
        // CH20240218006, a YJH type-2 order, whose button opens the exception report.
        OrderDetailActivity d = detail("CH20240218006", "YJH");
        d.findViewById(R.id.activity_order_detail_button).performClick();
        ExceptionsActivity a = start(ExceptionsActivity.class, shadowOf(d).getNextStartedActivity());
        // The list turns visible only once the report has loaded.
        TestSupport.waitFor(() -> a.findViewById(R.id.lv_exception).getVisibility() == View.VISIBLE);
        assertEquals("异常报告\n物流单号：CH20240218006\n螺纹钢Φ22\n12米\n负差3% HRB400\n炉批号：B2402-0871\n24支\n14.2吨\n"
                + "实际到货数量：24支 (14.2吨)\n外观异常数量：3支 (1.78吨)\n3支表面锈蚀\n", TestSupport.screen(a));
        GridView photos = (GridView) a.findViewById(R.id.exception_item_gridView);
        // This report has two photos; loaded waits until both have images.
        assertEquals(2, photos.getCount());
        loaded(photos, R.id.img_exception);
    }

    /** Server paths and local files as pages, with the counter. */
    @Test
    public void imageViewer() throws Exception {
        // Two server paths in one comma-separated extra, opening on position 1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GridImageActivity.class)
                .putExtra("resultPath", "/attached/sign/CH20240215005_1.png,/attached/sign/CH20240215005_2.png").putExtra("position", 1);
        GridImageActivity a = start(GridImageActivity.class, i);
        // Position 1 is zero-based, so the counter reads 2 of 2.
        assertEquals("2\n/\n2\n完成\n", TestSupport.screen(a));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The pager holds views for both pages, current and neighbour, so each has an image to
        // wait on.
        assertEquals(2, pager.getChildCount());
        loaded(pager, R.id.pic);
        // Moving to page 0 updates the counter to 1 of 2.
        pager.setCurrentItem(0);
        assertEquals("1\n/\n2\n完成\n", TestSupport.screen(a));

        File f = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.jpg"));
        // A local file goes in listPath, an ArrayList extra, instead of the comma-separated
        // resultPath.
        i = new Intent(RuntimeEnvironment.getApplication(), GridImageActivity.class)
                .putStringArrayListExtra("listPath", new ArrayList<>(Collections.singletonList(f.getPath())));
        GridImageActivity b = start(GridImageActivity.class, i);
        assertEquals("1\n/\n1\n完成\n", TestSupport.screen(b));
        // A width of 40 shows that the file written by photo was decoded and displayed.
        assertEquals(40, ((ImageView) b.findViewById(R.id.pic)).getDrawable().getIntrinsicWidth());

        // a big-image page made from a bitmap shows that bitmap
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The page is hosted in a bare FragmentActivity; commitNow makes its view at once, so it
        // can be read right after.
        QABigImageFragment page = QABigImageFragment.newInstance(shot);
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, page).commitNow();
        // The same Bitmap instance is expected, not a copy.
        assertEquals(shot, ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.pic)).getDrawable()).getBitmap());
    }

    /** The delivery QR code reads back as the order's scan JSON. */
    @Test
    public void qrCode() throws Exception {
        CreateQRCodeActivity a = qrCodeScreen();
        assertTrue(TestSupport.screen(a).startsWith("交货二维码\n物流单号 CH20240226004\n"));
        Bitmap b = bitmap(a);
        // The ARGB pixels of the shown QR bitmap, for zxing's luminance source.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the pixels into black and white; QRCodeReader decodes them, and
        // the text must parse as JSON.
        JSONObject scan = JSON.parseObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        // The decoded JSON carries the order id and the courier account.
        assertEquals("CH20240226004", scan.getString("consignmentId"));
        assertEquals("13800000001", scan.getString("trafficCourierAccount"));
    }

    /** The scan tab reads that QR code and opens the order's detail, which loads it. */
    @Test
    public void scan() throws Exception {
        // The QR code is made from the detail screen first and then fed to the scanner below.
        Bitmap code = bitmap(qrCodeScreen());
        HomeActivity home = start(HomeActivity.class, null);
        ((ViewGroup) home.findViewById(R.id.main_tabview)).getChildAt(1).findViewById(R.id.maintab_layout).performClick();
        TestSupport.waitFor(() -> true);
        // The bitmap goes only to the capture fragment that is visible, as if the camera had seen
        // it.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MipcaFragmentCapture && f.isVisible()) ((MipcaFragmentCapture) f).onFrame(code);
        // A decoded code opens the detail with the raw text in codedContent.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("codedContent").contains("CH20240226004"));
        OrderDetailActivity d = start(OrderDetailActivity.class, i);
        // Loading from the scanned code shows the YSZ detail with the QR code button.
        TestSupport.waitFor(() -> TestSupport.screen(d).startsWith("详情\n开始导航\n生成交货二维码\n物流单号 CH20240226004\n"));
        // a code that is no waybill opens the scan error page instead
        OrderDetailActivity e = start(OrderDetailActivity.class, new Intent(i).putExtra("codedContent", "hello, not a waybill"));
        // A code that is not a waybill opens ScanErrorActivity, and the detail finishes.
        assertEquals(ScanErrorActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertTrue(e.isFinishing());
    }

    /**
     * Opens the detail for an id and status and returns once its list is visible, which happens
     * only after the order has loaded.
     */
    private static OrderDetailActivity detail(String id, String status) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("consignmentId", id).putExtra("consignmentStatus", status);
        OrderDetailActivity a = start(OrderDetailActivity.class, i);
        TestSupport.waitFor(() -> a.findViewById(R.id.activity_order_detail_listView).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The detail's way to the QR code of the YSZ type-2 order. */
    private static CreateQRCodeActivity qrCodeScreen() throws Exception {
        // CH20240226004 as YSZ: its button leads to the QR code screen, which this helper checks
        // before starting it.
        OrderDetailActivity d = detail("CH20240226004", "YSZ");
        d.findViewById(R.id.activity_order_detail_button).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(CreateQRCodeActivity.class.getName(), i.getComponent().getClassName());
        return start(CreateQRCodeActivity.class, i);
    }

    private static Bitmap bitmap(CreateQRCodeActivity a) {
        // Expects the QR image to hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.create_qrcode_img)).getDrawable()).getBitmap();
    }

    /**
     * Clicks the view and returns the short class name of the screen it started; in this app's
     * package that name starts with a dot, as the asserts expect.
     */
    private static String opens(Activity a, int view) {
        a.findViewById(view).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Waits until every image shown in the group has arrived (through the proxy from the stand-in). */
    private static void loaded(ViewGroup group, int imageId) throws Exception {
        // Children come only once the adapter has data, so this waits for them first.
        TestSupport.waitFor(() -> group.getChildCount() > 0);
        // Checks only the children the group has made; each image gets its own wait.
        for (int n = 0; n < group.getChildCount(); n++) {
            ImageView img = (ImageView) group.getChildAt(n).findViewById(imageId);
            TestSupport.waitFor(() -> img.getDrawable() != null);
        }
    }

    /** A real JPEG file (40x30), as a camera or the gallery leaves one. */
    private static File photo(File f) throws Exception {
        // A 40x30 RGB image with a 20x10 rectangle at (5, 5), written as JPEG; 40 is the width the
        // viewer test checks.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(5, 5, 20, 10);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** The list of the orders page for that status, once the pager has made it. */
    private static PullToRefreshListView list(HomeActivity home, String status) {
        // Status pages are child fragments of HomeOrderFragment, each tagged by its
        // consignmentStatus argument.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeOrderFragment)) continue;
            // A page whose view is not made yet is skipped.
            for (Fragment p : f.getChildFragmentManager().getFragments())
                if (status.equals(p.getArguments().getString("consignmentStatus")) && p.getView() != null)
                    return (PullToRefreshListView) p.getView().findViewById(R.id.fragment_order_ptrListView);
        }
        // Null tells the waiting callers that the page is not there yet, so they keep waiting.
        return null;
    }

    private static int rows(PullToRefreshListView ptr) {
        // Counts the wrapped adapter, not the HeaderViewListAdapter, so the list's header and
        // footer views are not counted as orders.
        return ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** The listener a pull gesture calls. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView ptr) throws Exception {
        // Reads the private mOnRefreshListener2 field of PullToRefreshBase, the listener the
        // list's pull gestures call.
        return (PullToRefreshBase.OnRefreshListener2<ListView>) TestSupport.field(ptr, PullToRefreshBase.class, "mOnRefreshListener2");
    }

    /** Records the kinds of event that other screens refresh on. */
    public static class Events {
        /**
         * Event classes in order of arrival; the test checks only which ones came.
         */
        final List<Class<?>> got = new ArrayList<>();

        /**
         * Each subscriber only records the class of the event it receives; the bus picks the
         * method by the parameter type.
         */
        @Subscribe
        public void on(OnConfirmDeliveryFinishEventTask e) {
            got.add(e.getClass());
        }

        @Subscribe
        public void on(LocationMapRefreshEventTask e) {
            got.add(e.getClass());
        }
    }
}
