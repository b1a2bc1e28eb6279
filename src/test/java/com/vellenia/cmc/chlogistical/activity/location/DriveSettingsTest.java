/*
 * Checks the screen that lists system settings for background running. With the device maker set,
 * it asks for battery-optimisation exemption, deletes the stored phone-status rows, and lists that
 * maker's setting rows plus a footer, whose step images open on tap. A second test drives
 * AndroidbackstageAdapter directly to check that a row view reused for an entry without step
 * images hides its tag and grid.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.adapter.AndroidbackstageAdapter;
import com.vellenia.cmc.chlogistical.db.DaoManager;
import com.vellenia.cmc.chlogistical.db.dao.PhoneStatusDBHelper;
import com.vellenia.cmc.chlogistical.model.system.AndroidBackstageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The maker's settings list with step images, the battery prompt, today's phone-status rows cleared. */
@RunWith(RobolectricTestRunner.class)
public class DriveSettingsTest {
    static { TestSupport.server.port(); } // app pointed at the stand-in before ContentUtil loads

    @Test
    public void showsMakerSettingsAndAsksBatteryExemption() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The maker is set before the activity is built so the list it loads matches. The resolve
        // info is registered so the battery-exemption intent resolves to an activity the screen
        // can start.
        ShadowBuild.setManufacturer("Xiaomi");
        Intent battery = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + pkg));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(battery, ri);
        // One phone-status row is stored first, so a count of zero after opening shows the screen
        // removed it.
        new PhoneStatusDBHelper().insertPhoneStatus(true);

        SystemDriveSettingsActivity a = Robolectric.buildActivity(SystemDriveSettingsActivity.class).setup().get();

        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + pkg, asked.getDataString());
        assertEquals(0, DaoManager.getInstance().getSession().getPhoneStatusBeanDao().count());

        final ListView lv = a.findViewById(R.id.lv_main);
        // The adapter is set only once the list arrives, hence the wait. Two or more child views
        // means rows have been laid out.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() >= 2);
        assertEquals(3, lv.getAdapter().getCount()); // 2 rows for Xiaomi + footer
        View row = lv.getChildAt(0);
        GridView grid = row.findViewById(R.id.gv_imgs);
        row.findViewById(R.id.tv_tag).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Tapping the tag shows the grid. The wait is for both step images, the second one with
        // its drawable loaded.
        TestSupport.waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.ItemImage)).getDrawable() != null);
    }

    @Test
    public void recycledRowWithoutStepImagesHidesTheOpenGrid() {
        // Only the first entry has step images; the second keeps its defaults.
        AndroidBackstageBean steps = new AndroidBackstageBean(), plain = new AndroidBackstageBean();
        steps.stepImgs = "/attached/backstage/autostart_1.png";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(a);
        AndroidbackstageAdapter adapter = new AndroidbackstageAdapter(a, Arrays.asList(steps, plain));
        // Passing the first row's view back in as convertView is how the list reuses it. The row
        // must reset the tag and grid it had shown for the earlier entry.
        View row = adapter.getView(0, null, lv);
        row.findViewById(R.id.tv_tag).performClick(); // steps shown
        row = adapter.getView(1, row, lv); // scrolled: the list hands the view to the row without images
        assertEquals(View.GONE, row.findViewById(R.id.tv_tag).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.gv_imgs).getVisibility());
    }
}
