/*
 * Shows the splash screen inherited from GameSplashActivity on a white background. When the parent
 * calls onSplashStop, it starts the game's main activity and then closes itself.
 */
package com.quavivan.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.quavivan.util.Helper;
import com.zlbxiaomi.GameSplashActivity;

public class BaseSplashActivity extends GameSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("QuickSplashActivity", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashStop() {
        Class<?> mainActivityClass = null;
        try {
            // The main activity's class name comes from the activity meta-data key "sdk.app.main",
            // so the target can change without touching this class.
            String mainActivityName = Helper.getActivityMeta(this, "sdk.app.main");
            mainActivityClass = Class.forName(mainActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        startActivity(new Intent(this, mainActivityClass));
        // Finishing the splash keeps it out of the back stack, so Back from the main activity does
        // not return here.
        finish();
    }

    /**
     * 设置全屏图片填充色
     *
     * @return color
     */
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
