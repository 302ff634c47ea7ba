/*
 * Base for SDK handlers of the activity events that CPKit passes on. Subclasses must implement
 * onCreate, onResume and onPause, and every other hook defaults to doing nothing. onBackPressed
 * defaults to false, which makes CPKit's onKeyDown apply its own double-press exit rule.
 */
package com.quavivan.glue.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** Activity生命周期及其它事件的响应 */
public abstract class LifecycleDelegate {
	
	// ------------------------------------------------------------------------
	// 生命周期
	public abstract void onCreate(Activity activity);
	
	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	// ------------------------------------------------------------------------
	// 其它事件
	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle bundle) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	/** 返回值：true 表示处理/拦截BackKey；false则表示系统默认处理 */
	public boolean onBackPressed(Activity activity) {
		// Returning true instead makes CPKit consume the Back press without showing the exit tip
		// or exiting.
		return false; // false表示没有拦截BackKey，系统默认处理
	}
}
