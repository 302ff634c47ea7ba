package com.garrolin.zlb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import gamebackend.GameBackend;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start, not a test: opens the launcher activity that the manifest names in the
 * Android host (Robolectric), with the back end stand-in running, follows the splash to the game,
 * grants the permissions it asks for and prints the app's log to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Started before any activity is built, so the app's first requests have something to
        // answer them.
        GameBackend.start("src/main/AndroidManifest.xml", "stubs/backend/products.json");
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first match is taken; if the manifest declares no launcher activity, get(0) throws
        // here.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        System.out.println("AppStart: launcher activity " + launcher);
        // setup() drives create, start, post-create, resume and visible in one call.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
                .setup().get();
        // The main looper runs in paused mode, so delayed messages such as the splash's handover
        // only fire when its clock is advanced; two seconds covers that wait.
        mainLooper.idleFor(Duration.ofSeconds(2));

        // Robolectric only records started activities, so the game activity has to be built from
        // this intent by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("AppStart: splash finished=" + splash.isFinishing() + ", opens " + next.getComponent());
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // Null when the game asked for nothing, as when every permission is already granted.
        if (asked != null) {
            System.out.println("AppStart: granting " + Arrays.toString(asked.requestedPermissions));
            // Granting on the application first makes later permission checks agree with the
            // result delivered below.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // Three more seconds of looper time let the game's delayed startup work run.
        mainLooper.idleFor(Duration.ofSeconds(3));
        // Lets the startup tracking's answer arrive before the host stops.
        Thread.sleep(1000);
        mainLooper.idle();
    }
}
