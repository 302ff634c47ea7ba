/*
 * Stand-in for the engine's activity (org.cocos2dx.lib, native and not served): a frame layout as
 * the content view and a GL thread of its own that runs the renderer. No native library is loaded.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;

    private HandlerThread mGLThread;
    private Handler mGLHandler;
    private Cocos2dxRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);

        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());

        mRenderer = createRenderer();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mRenderer.mScreenWidth = metrics.widthPixels;
        mRenderer.mScreenHeight = metrics.heightPixels;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // This passes null for the GL and the config, where the engine's GL view hands the
                // renderer real ones from EGL.
                mRenderer.onSurfaceCreated(null, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnResume();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnPause();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    /**
     * The body is empty here, while the engine's activity loads its native library in this method.
     */
    protected void onLoadNativeLibraries() {
    }

    protected Cocos2dxRenderer createRenderer() {
        return new Cocos2dxRenderer();
    }

    protected boolean testTaskRootEnabled() {
        return true;
    }
}
