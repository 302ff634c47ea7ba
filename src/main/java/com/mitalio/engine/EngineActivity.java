/*
 * Runs the Cocos2d-x game in a fullscreen, keep-screen-on activity and hands it to CPKit only
 * after two independent startup events have both happened: the splash view has faded out and the
 * permission check has passed. The flags _splashFinished and _permissionBack record each event,
 * and whichever arrives second calls onReady. The remaining lifecycle, result, configuration,
 * focus and key callbacks are forwarded to CPKit. The renderer is built from getDesignOrientation,
 * and the SdkActivitySupport methods let the SDK fix the screen orientation or keep the renderer
 * drawing in the background.
 */
package com.mitalio.engine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavivan.glue.CPKit;
import com.quavivan.glue.protocol.SdkActivitySupport;
import com.quavivan.util.Helper;

import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public abstract class EngineActivity extends Cocos2dxActivity implements SdkActivitySupport {
    /**
     * Asks once for the missing permissions, then after a denial shows a non-cancelable dialog
     * that opens the app's system settings page and rechecks when the user comes back. It reports
     * success only through onPermissionsGranted, so startup stays blocked until every needed
     * permission is granted.
     */
    private final class PermissionAgent {
        /**
         * The two request codes differ by one, so the agent can tell a runtime-permission answer
         * from a return from the settings screen.
         */
        private static final int PERMISSION_REQUEST_CODE
                = 20190506 * 100 + 18;
        private static final int PERMISSION_SETTING_CODE
                = 20190506 * 100 + 19;

        /**
         * Runs from EngineActivity.onCreate before super.onCreate, so below Android M, or with
         * everything already granted, onPermissionsGranted is called synchronously and
         * _permissionBack is set before the splash even starts.
         */
        public PermissionAgent() {
            _permissions = getNeedPermissions();
            checkPermissions(true);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == PERMISSION_SETTING_CODE) {
                checkPermissions(false);
            }
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                               int[] grantResults) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                checkPermissions(false);
            }
        }

        /**
         * request is true only for the first check from the constructor; later checks come after a
         * permission answer or a settings return and go to the settings dialog instead of asking
         * again.
         */
        private void checkPermissions(boolean request) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onPermissionsGranted();
                return;
            }

            final String[] missPermissions = getMissPermissions();
            if (missPermissions == null) {
                onPermissionsGranted();
            } else {
                Log.i("PermissionsAgent", "checkPermissions: " + missPermissions);
                if (request) {
                    requestPermissions(missPermissions, PERMISSION_REQUEST_CODE);
                } else {
                    openDetailsSettings("open permission settings");
                }
            }
        }

        /**
         * Returns null rather than an empty array when nothing is missing, which checkPermissions
         * treats as success. Example: if READ_PHONE_STATE is granted but both storage permissions
         * are not, the result holds just those two.
         */
        private String[] getMissPermissions() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            }

            final Set<String> missList = new HashSet<>();
            final int myPid = Process.myPid();
            final int myUid = Process.myUid();
            for (String permission : _permissions) {
                if (checkPermission(permission, myPid, myUid)
                        != PackageManager.PERMISSION_GRANTED) {
                    missList.add(permission);
                }
            }
            if (missList.isEmpty()) {
                return null;
            }

            final String[] missPermissions = new String[missList.size()];
            missList.toArray(missPermissions);
            return missPermissions;
        }

        /**
         * The dialog cannot be dismissed, so the only way forward is the settings page; its result
         * arrives in onActivityResult with PERMISSION_SETTING_CODE and triggers another check.
         */
        private void openDetailsSettings(String message) {
            new AlertDialog.Builder(EngineActivity.this)
                    .setMessage(message)
                    .setPositiveButton(getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, PERMISSION_SETTING_CODE);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        private String[] _permissions;
    }

    public static EngineActivity singleton() {
        return _singleton;
    }

    @Override
    public void onCreate(final Bundle instanceState) {
        // Window features have to be requested before super.onCreate sets up the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The flags are reset before the agent is created because its constructor may already set
        // _permissionBack; resetting them afterwards would lose that, and onReady would never run.
        _singleton = this;
        _splashFinished = false;
        _permissionBack = false;

        _permissionAgent = new PermissionAgent();

        super.onCreate(instanceState);

        // A resource ID of 0 skips the splash, and the splash step finishes at once. Otherwise the
        // view stays on top of the game for 1.5 s, fades out over 0.5 s, and is removed about 2 s
        // after creation.
        final int resID = Helper.getResID(this, "layout", "game_splash_view");
        if (resID != 0) {
            final View splashView = LayoutInflater.from(this).inflate(resID, null, false);
            mFrameLayout.addView(splashView);
            splashView.animate()
                    .alpha(0.0f)
                    .setStartDelay(1500)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mFrameLayout.removeView(splashView);
                            onSplashFinish(instanceState);
                        }
                    });
        } else {
            onSplashFinish(instanceState);
        }
    }

    /**
     * Called once per onCreate, either after the fade or immediately; onReady runs here only if
     * permissions were already granted.
     */
    protected void onSplashFinish(final Bundle instanceState) {
        _splashFinished = true;
        if (_permissionBack) {
            onReady();
        }
    }

    /**
     * Meeting point of the two startup conditions; CPKit receives its onCreate here rather than in
     * onCreate, and subclasses can override this to start more work.
     */
    protected void onReady() {
        CPKit.singleton().onCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CPKit.singleton().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CPKit.singleton().onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        CPKit.singleton().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        CPKit.singleton().onRestart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CPKit.singleton().onStop(this);
    }

    @Override
    public void onDestroy() {
        // CPKit is torn down before the base activity destroys the engine.
        CPKit.singleton().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CPKit.singleton().onNewIntent(this, intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        CPKit.singleton().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CPKit.singleton().onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The agent reacts only to its own settings code, so other results pass on to CPKit and
        // then to the base class.
        _permissionAgent.onActivityResult(requestCode, resultCode, data);
        CPKit.singleton().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The agent acts only on PERMISSION_REQUEST_CODE; CPKit still sees each permission result,
        // including the agent's own.
        _permissionAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CPKit.singleton().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CPKit.singleton().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CPKit.singleton().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CPKit gets the first chance at each key; returning true consumes the key so the engine
        // never sees it.
        if (CPKit.singleton().onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLoadNativeLibraries() {
        // Called by the Cocos2d-x base activity to load the native game library.
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected final Cocos2dxRenderer createRenderer() {
        // The reference is kept so the SDK methods can switch background drawing; the method is
        // final, so subclasses change orientation only through getDesignOrientation.
        _renderer = new EngineRenderer(getDesignOrientation());
        return _renderer;
    }

    @Override
    protected boolean testTaskRootEnabled() {
        return false;
    }

    @Override
    public void sdkFixOrientation() {
        // Values other than DESIGN_ORIENTATION_V and DESIGN_ORIENTATION_H leave the requested
        // orientation unchanged; the sensor variants still allow flipping between the two portrait
        // or the two landscape directions.
        switch (getDesignOrientation()) {
        case EngineRenderer.DESIGN_ORIENTATION_V:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            break;
        case EngineRenderer.DESIGN_ORIENTATION_H:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            break;
        }
    }

    @Override
    public void sdkKeepRenderer() {
        // _renderer is null until the base activity has called createRenderer, so an earlier SDK
        // call has no effect.
        if (_renderer != null) {
            _renderer.setDrawInBackground(true);
        }
    }

    @Override
    public void sdkFreeRenderer() {
        if (_renderer != null) {
            _renderer.setDrawInBackground(false);
        }
    }

    /**
     * May run from the agent constructor before super.onCreate; in that case _splashFinished is
     * still false, and onReady waits for the splash.
     */
    protected void onPermissionsGranted() {
        _permissionBack = true;
        if (_splashFinished) {
            onReady();
        }
    }

    /**
     * CPKit's set is extended with the phone-state and external-storage permissions; a null set is
     * replaced by an empty one, and names CPKit already lists are not repeated.
     */
    protected String[] getNeedPermissions() {
        Set<String> permissionSet = CPKit.singleton().getPermissions();
        if (permissionSet == null) {
            permissionSet = new HashSet<>();
        }
        permissionSet.add(android.Manifest.permission.READ_PHONE_STATE);
        permissionSet.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionSet.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String[] permissions = new String[permissionSet.size()];
        permissionSet.toArray(permissions);
        return permissions;
    }

    /**
     * Defaults to portrait; a subclass returns DESIGN_ORIENTATION_H for a landscape game, which
     * both createRenderer and sdkFixOrientation then use.
     */
    protected byte getDesignOrientation() {
        return EngineRenderer.DESIGN_ORIENTATION_V;
    }

    private EngineRenderer _renderer = null;
    private PermissionAgent _permissionAgent = null;
    private boolean _splashFinished = false, _permissionBack = false;

    private static EngineActivity _singleton;
}
