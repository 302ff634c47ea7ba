/*
 * Game-side facade that the game calls into: a lazily created singleton that hands lifecycle,
 * login, payment and role events to one SdkOPDelegate, which SDKFactory builds when the instance
 * is constructed. setup must run before the delegate is used. It creates the OPKit singleton that
 * SDK callbacks report through, records the debug flag, then asks the delegate to load. onCreate
 * keeps the activity for getActivity. onKeyDown layers a double-press Back-to-exit rule over the
 * delegate's own Back handling.
 */
package com.quavivan.glue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavivan.glue.protocol.SdkActivitySupport;
import com.quavivan.glue.protocol.SdkCPDelegate;
import com.quavivan.glue.protocol.SdkOPDelegate;
import com.quavivan.util.Helper;

import java.util.Set;

import org.json.JSONObject;

public final class CPKit {

	/**
	 * Set on the first singleton() call; every later call returns that same instance.
	 */
	private static CPKit _singleton = null;

	public static CPKit singleton() {
		if (_singleton == null) {
			_singleton = new CPKit();
		}
		return _singleton;
	}

	private boolean _isDebug = false;
	private Activity _activity = null;
	private long _backPressedTime = 0L;
	/**
	 * Built once per CPKit instance by SDKFactory; most methods below only forward to it.
	 */
	private SdkOPDelegate _opDelegate = SDKFactory.createImplementation();

	private CPKit() {
	}

	public boolean isDebug() {
		return _isDebug;
	}

	public Activity getActivity() {
		return _activity;
	}

	/**
	 * Order matters: OPKit.initialize must come before load, because SdkOPDelegate's default load
	 * calls OPKit.singleton(), which stays null until initialize has run.
	 */
	public void setup(SdkCPDelegate cpDelegate, SdkActivitySupport support, boolean isDebug) {
		OPKit.initialize(cpDelegate, support, isDebug);
		_isDebug = isDebug;
		_opDelegate.load();
	}

	/** 获取运行时权限列表 */
	public Set<String> getPermissions() {
		return _opDelegate.getPermissions();
	}

	/**
	 * getActivity returns null until the first onCreate, and afterwards the most recently created
	 * activity.
	 */
	public void onCreate(Activity activity) {
		_activity = activity;
		_opDelegate.onCreate(activity);
	}

	public void onResume(Activity activity) {
		_opDelegate.onResume(activity);
	}

	public void onPause(Activity activity) {
		_opDelegate.onPause(activity);
	}

	public void onStart(Activity activity) {
		_opDelegate.onStart(activity);
	}

	public void onRestart(Activity activity) {
		_opDelegate.onRestart(activity);
	}

	public void onStop(Activity activity) {
		_opDelegate.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		_opDelegate.onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		_opDelegate.onNewIntent(activity, intent);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		_opDelegate.onRestoreInstanceState(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle bundle) {
		_opDelegate.onSaveInstanceState(bundle);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		_opDelegate.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		_opDelegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		_opDelegate.onConfigurationChanged(activity, newConfig);
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		_opDelegate.onWindowFocusChanged(activity, hasFocus);
	}

	/** 监听系统Back键，两秒内连按两次则退出 */
	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		// Every Back key event returns true, auto-repeats included, so the system never handles
		// Back itself; only the first event of a press (repeat count 0) is offered to the
		// delegate, and the exit rule runs only if the delegate returns false; any other key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				if (!_opDelegate.onBackPressed(activity)) {
					// _backPressedTime starts at 0, so the first press always shows the tip.
					// Example: a press at 10000 ms shows the tip and stores 10000; a press at
					// 11500 (1500 ms later) calls onSdkExit; one at 12500 would show the tip
					// again.
					if ((System.currentTimeMillis() - _backPressedTime) > 2000) {
						_backPressedTime = System.currentTimeMillis();
						Helper.shortResTips(activity, "yousdk_exit_tips");
					} else {
						OPKit.singleton().onSdkExit();
					}
				}
			}
			return true;
		}
		return false;
	}

	/** SDK登录 */
	public void login(Activity activity) {
		_opDelegate.login(activity);
	}

	/** SDK登出 */
	public void logout(Activity activity) {
		_opDelegate.logout(activity);
	}

	/**
	 * SDK支付
	 * 
	 * @param activity
	 *            上下文
	 * @param orderId
	 *            游戏的订单号
	 * @param params
	 *            其它支付参数
	 */
	public void payment(Activity activity, String orderId, JSONObject params) {
		_opDelegate.payment(activity, orderId, params);
	}

	/** SDK单项的统计节点 */
	public void onRoleCreated(Activity activity, JSONObject paramaters) {
		_opDelegate.onRoleCreated(activity, paramaters);
	}

	/** SDK单项的统计节点 */
	public void onRoleLogin(Activity activity, JSONObject paramaters) {
		_opDelegate.onRoleLogin(activity, paramaters);
	}

	/** SDK单项的统计节点 */
	public void onRoleUpgrade(Activity activity, JSONObject paramaters) {
		_opDelegate.onRoleUpgrade(activity, paramaters);
	}

	/** SDK单项的统计节点 */
	public void onRoleUseGift(Activity activity, JSONObject paramaters) {
		_opDelegate.onRoleUseGift(activity, paramaters);
	}

	public void openUserCenter(Activity activity) {
		_opDelegate.openUserCenter(activity);
	}

	public final boolean hasUserCenter(Activity activity) {
		return _opDelegate.hasUserCenter(activity);
	}
}
