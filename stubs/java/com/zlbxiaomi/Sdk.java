/*
 * Stand-in for the channel SDK's core (com.zlbxiaomi, not served): logs each lifecycle call and
 * answers init and exit at once through the platform's notifiers.
 */
package com.zlbxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final String TAG = "ChannelSdk";
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String code, String key) {
        Log.i(TAG, "init code=" + code);
        Platform.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        Platform.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }
}
