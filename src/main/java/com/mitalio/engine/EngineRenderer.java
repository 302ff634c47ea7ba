/*
 * Cocos2d-x renderer that makes the surface dimensions match a fixed design orientation and lets
 * the pause path keep the engine running in the background. It notifies MitalioBridge on pause and
 * resume.
 */
package com.mitalio.engine;

import com.mitalio.jniHelper.MitalioBridge;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class EngineRenderer extends Cocos2dxRenderer {
    public static final byte DESIGN_ORIENTATION_V = 1;
    public static final byte DESIGN_ORIENTATION_H = 2;

    public EngineRenderer(byte designOrientation) {
        _designOrientation = designOrientation;
        _drawInBackground = false;
    }

    public void setDrawInBackground(boolean drawInBackground) {
        _drawInBackground = drawInBackground;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        int temp;
        int width = mScreenWidth;
        int height = mScreenHeight;
        // Swaps the sides so the longer one follows the design: portrait with 1920x1080 becomes
        // width 1080, height 1920. Unknown orientations keep the reported size.
        switch (_designOrientation) {
        case DESIGN_ORIENTATION_V:
            if (height < width) {
                temp = width;
                width = height;
                height = temp;
            }
            break;
        case DESIGN_ORIENTATION_H:
            if (width < height) {
                temp = height;
                height = width;
                width = temp;
            }
            break;
        default:
            break;
        }

        mScreenWidth = width;

        mScreenHeight = height;

        // The adjusted size has to be stored before the base call, which passes mScreenWidth and
        // mScreenHeight to the native engine.
        super.onSurfaceCreated(gl10, eglConfig);
    }

    @Override
    public void handleOnPause() {
        // Pauses before native init has completed are ignored. When background drawing is on, only
        // the enter-background event is sent, and the base pause handling is skipped.
        if (mNativeInitCompleted) {
            if (_drawInBackground) {
                Cocos2dxHelper.onEnterBackground();
            } else {
                super.handleOnPause();
            }
            MitalioBridge.singleton().onPause();
        }
    }

    @Override
    public void handleOnResume() {
        // Unlike pause, resume notifies the bridge without checking native init.
        super.handleOnResume();
        MitalioBridge.singleton().onResume();
    }

    private byte _designOrientation;
    private boolean _drawInBackground;
}
