/*
 * Starts the app's launcher activity under Robolectric and checks its two outcomes. With no stored
 * token, the screen stays and shows a login button that opens LoginActivity. With a token, it
 * starts HomeActivity and finishes. Both tests go through start(), which grants permissions,
 * resolves the launch intent from the package manager and advances the main looper before
 * returning the activity.
 */
package com.vellenia.cmc.chlogistical.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.TestSupport;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen shows the login button without a token and opens Home with one. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Grants phone-state and fine-location up front so LoadActivity already holds them when
     * created. The intent comes from the package manager, so the assertion below checks that the
     * manifest makes LoadActivity the launcher entry.
     */
    private LoadActivity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoadActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class, main).setup();
        TestSupport.waitFor(() -> true);
        // Moves the main looper clock on by 1300 ms so delayed work posted during startup has run
        // before the caller inspects what was started.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return c.get();
    }

    @Test
    public void withoutTokenShowsLoginButton() throws Exception {
        LoadActivity a = start();
        View login = a.findViewById(R.id.btLogin);
        assertEquals(View.VISIBLE, login.getVisibility());
        // Nothing is started before the tap, so the LoginActivity intent checked after the click
        // can only come from the button.
        assertNull(shadowOf(a).getNextStartedActivity());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        System.out.println("Launch screen:\n" + TestSupport.screen(a));
    }

    @Test
    public void withTokenOpensHome() throws Exception {
        // The token is stored before start() so it is in place when LoadActivity is set up.
        BaseUtils.setPreference(RuntimeEnvironment.getApplication(), "token", "t");
        LoadActivity a = start();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
