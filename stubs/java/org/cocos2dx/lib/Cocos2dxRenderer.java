/*
 * Stand-in for the engine's renderer (org.cocos2dx.lib, native and not served): it draws nothing
 * and logs the surface size it would hand to the engine.
 */
package org.cocos2dx.lib;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {
    private static final String TAG = "Cocos2dxRenderer";

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected boolean mNativeInitCompleted = false;

    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        Log.i(TAG, "onSurfaceCreated " + mScreenWidth + "x" + mScreenHeight);
        mNativeInitCompleted = true;
    }

    public void handleOnPause() {
        // This only logs; the engine's version returns early until native init completes, then
        // calls the background and native pause hooks.
        Log.i(TAG, "handleOnPause");
    }

    public void handleOnResume() {
        Log.i(TAG, "handleOnResume");
    }
}
