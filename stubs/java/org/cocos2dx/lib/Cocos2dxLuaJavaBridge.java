/*
 * Stand-in for the engine's Lua bridge (org.cocos2dx.lib, native and not served). No Lua runs
 * here: each call is logged with what Lua would receive, and answers 0.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String function, String value) {
        Log.i("Cocos2dxLuaJavaBridge", function + "(" + value + ")");
        // This always gives 0 here, where the engine returns what the Lua function returned.
        return 0;
    }
}
