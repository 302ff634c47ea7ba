package com.mitalio.jniHelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garrolin.zlb.MainActivity;

import gamebackend.GameBackend;

import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Android would, with the back end stand-in running on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Set by startGame or directly by a test; finishGame relies on both fields.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            GameBackend.start("src/main/AndroidManifest.xml", "stubs/backend/products.json");
        } catch (BindException alreadyRunning) {
            // started by an earlier test class in this JVM
        }
    }

    /** Creates MainActivity, grants what it asks and lets the splash fade out. */
    protected MainActivity startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        grantAsked(activity);
        // 2100 ms of looper time covers the splash fade before the test continues.
        idle(2100);
        return activity;
    }

    protected static void grantAsked(Activity activity) {
        // Needs a pending request: when nothing was asked, request is null and the next line
        // throws.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted on the application first, so permission checks made while handling the result
        // see the grant.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @After
    public void finishGame() {
        // Skips activities a test has already destroyed, e.g. by calling finishGame itself.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle(long millis) {
        // Advances the paused looper's clock and runs every message that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Substring match over every captured message; entries without text are skipped.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void waitForLog(String text) throws InterruptedException {
        waitFor(() -> logged(text), "never logged: " + text);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Each pass runs the messages other threads have posted, then sleeps 50 ms of real
            // time; 200 passes make up the limit.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // Fails the test with the given message once the time is up.
        fail(failure);
    }

    /** Waits until the GL thread has run what was posted to it before. */
    protected void syncGL() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The GL thread runs posted work in order, so reaching this countDown means everything
        // queued earlier has run.
        activity.runOnGLThread(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }
}
