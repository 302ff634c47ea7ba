/*
 * Stand-in for the channel SDK's extras (com.zlbxiaomi, not served): the channel's extra
 * settings are the application's meta-data.
 */
package com.zlbxiaomi;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public String getExtrasConfig(String key) {
        Application app = ActivityThread.currentApplication();
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getChannelType() {
        return 0;
    }
}
