/*
 * Covers how the game activity runs its GL side: the surface size under a landscape design, and
 * how pause and resume hold answers meant for Lua and release them in order. The last test calls
 * SafeUICallGL directly from two threads, so that concurrent onResume calls must deliver each held
 * answer exactly once. syncGL waits until GL-thread work has run before the log is read.
 */
package com.mitalio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitalio.engine.thread.SafeUICallGL;
import com.mitalio.jniHelper.GameTestBase;
import com.mitalio.jniHelper.MitalioBridge;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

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
        // While paused the answers are held, so nothing has reached Lua yet.
        assertFalse(logged("lua_nativeSetOPLoginResult"));

        controller.resume();
        syncGL();
        // A second round trip lets anything posted to the GL thread during the first one run
        // before the log is read.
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
        // Both answers must arrive, login before logout, in the order they were pushed.
        assertTrue(login >= 0 && logout > login);
    }

    @Test
    public void twoFlushesAtOnceDeliverEachHeldAnswerOnceWithoutFailing() throws Exception {
        AtomicInteger delivered = new AtomicInteger();
        SafeUICallGL calls = new SafeUICallGL() {
            @Override
            protected void execAction(byte type, String message) {
                delivered.incrementAndGet();
            }
        };
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        Runnable resume = () -> {
            try {
                calls.onResume();
            } catch (RuntimeException e) {
                // Keeps only the first exception thrown by either thread.
                failure.compareAndSet(null, e);
            }
        };
        // Each round holds one answer while paused, then both threads resume at the same moment.
        int rounds = 20000;
        AtomicInteger step = new AtomicInteger();
        Thread other = new Thread(() -> {
            for (int i = 0; i < rounds; i++) {
                // Spins until the main thread has paused, pushed its answer and moved the step to
                // 2i+1.
                while (step.get() != 2 * i + 1) {
                }
                resume.run();
                // Moving the step to 2i+2 lets the main thread start the next round.
                step.incrementAndGet();
            }
        });
        other.start();
        for (int i = 0; i < rounds; i++) {
            calls.onPause();
            calls.pushAction(MitalioBridge.RESPONSE_LOGIN, "login");
            step.incrementAndGet();
            resume.run();
            // Waits for the other thread's onResume to finish, so a round never overlaps the next
            // pause.
            while (step.get() != 2 * i + 2) {
            }
        }
        other.join();
        assertNull(failure.get());
        // Each round pushed one answer, so 20000 rounds must deliver exactly 20000; a double or a
        // lost delivery changes the count.
        assertEquals(rounds, delivered.get());
    }
}
