/*
 * Stand-in for the channel SDK's splash (com.zlbxiaomi, not served): fills the window with
 * getBackgroundColor() and calls onSplashStop() about a second later.
 */
package com.zlbxiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public abstract class GameSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, 1000L);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
