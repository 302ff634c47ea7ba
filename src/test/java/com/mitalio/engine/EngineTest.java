package com.mitalio.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitalio.jniHelper.GameTestBase;
import com.mitalio.jniHelper.MitalioBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EngineTest extends GameTestBase {
    @Test
    public void landscapeDesignSwapsPortraitSurface() throws Exception {
        startGame();
        syncGL();
        // Robolectric's window is 320x470, portrait.
        assertTrue(logged("onSurfaceCreated 470x320"));
    }

    @Test
    public void pauseAndResumeReachChannelRendererAndHeldLuaAnswers() throws Exception {
        startGame();
        controller.pause();
        syncGL();
        assertTrue(logged("handleOnPause"));
        assertTrue(logged("onPause"));
        MitalioBridge.singleton().respondLogin("first");
        MitalioBridge.singleton().respondLogout();
        syncGL();
        assertFalse(logged("lua_nativeSetOPLoginResult"));

        controller.resume();
        syncGL();
        syncGL();
        int login = -1, logout = -1, i = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals("lua_nativeSetOPLoginResult(first)")) {
                login = i;
            } else if (item.msg.equals("lua_nativeLogout()")) {
                logout = i;
            }
            i++;
        }
        assertTrue(login >= 0 && logout > login);
    }
}
