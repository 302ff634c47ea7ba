package com.mitalio.app.quick;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ydn.qmyx.huawei";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "garrolin_zlb";
    public static final int VERSION_CODE = 1005039;
    public static final String VERSION_NAME = "1.5.39";
}
