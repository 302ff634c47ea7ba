/*
 * Stand-in for the engine's helper (org.cocos2dx.lib, native and not served).
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static void onEnterBackground() {
        Log.i("Cocos2dxHelper", "onEnterBackground");
    }
}
