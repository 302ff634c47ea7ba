package com.garrolin.zlb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.mitalio.jniHelper.GameTestBase;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends GameTestBase {
    /**
     * The exact set MainActivity must request; the tests compare it without regard to order.
     */
    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void splashOpensTheMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms of looper time is enough for the splash to start the next activity, while
        // startGame waits 2100 ms for the fade.
        idle(1100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameStartsOnceGrantedAndSplashDone() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Compared as sets, so the order in which the permissions were requested does not matter.
        assertEquals(new HashSet<>(Arrays.asList(NEEDED)), new HashSet<>(Arrays.asList(
                shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        // setup() has let the splash fade out; the game still waits for the permissions.
        assertFalse(logged("init success"));
        grantAsked(activity);
        assertTrue(logged("init success"));
    }

    @Test
    public void grantedPermissionsAreNotAsked() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(NEEDED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Nothing is requested when everything is already granted, and the game starts within
        // setup().
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(logged("init success"));
    }

    @Test
    public void refusalLeadsToSettingsUntilGranted() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                NEEDED, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(logged("init success"));

        // Cleared so the intent read below is the one the dialog's button starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The work the click posts to the main looper runs here.
        idle(10);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(activity.getApplication()).grantPermissions(NEEDED);
        // Handing back the settings result makes the activity check its permissions again, and
        // they now pass.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertTrue(logged("init success"));
    }

    @Test
    public void crashReportingStartsOnlyWithItsSetting() {
        startGame();
        // Without the meta-data entry the library reports "unknown" as its app ID.
        assertEquals("unknown", CrashReport.getAppID());
        // Tears the first game down by hand so that a second MainActivity can be built in the same
        // test.
        finishGame();

        // The meta-data is edited in the package info Robolectric serves, so the next activity
        // reads the new value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("mitalio.bugly", "900001234");
        // Keeps the library's reports on this machine.
        CrashReport.setServerUrl("http://localhost:18650/bugly");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("900001234", CrashReport.getAppID());
    }
}
