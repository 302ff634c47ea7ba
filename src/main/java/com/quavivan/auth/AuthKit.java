/*
 * Keeps a URL and an app key in static fields, which every init() call overwrites, and logs the
 * URL.
 */
package com.quavivan.auth;

import android.util.Log;

/** 实名认证服务 */
public final class AuthKit {
	private static String _url;
	private static String _appKey;

	private AuthKit() {
	}

	public static void init(String url, String appKey) {
		_url = url;
		_appKey = appKey;
		Log.i("AuthKit", "init:" + _url);
	}
}
