/*
 * Channel from the SDK back to the game: holds the game's SdkCPDelegate and SdkActivitySupport and
 * hands SDK events and parameter lookups to them. The instance exists only after CPKit.setup calls
 * the package-private initialize; before that singleton() returns null, and each further
 * initialize replaces the instance.
 */
package com.quavivan.glue;

import com.quavivan.glue.protocol.SdkActivitySupport;
import com.quavivan.glue.protocol.SdkCPDelegate;

import java.util.Map;

/** 当前Product与OP SDK通信的通道 */
public final class OPKit {

	private static OPKit _singleton = null;

	public static OPKit singleton() {
		return _singleton;
	}

	/** 初始化单例 */
	static void initialize(SdkCPDelegate cpDelegate, SdkActivitySupport support, boolean isDebug) {
		_singleton = new OPKit(cpDelegate, support, isDebug);
	}

	private boolean _isDebug = false;
	private SdkCPDelegate _cpDelegate = null;
	private SdkActivitySupport _cpSupport = null;

	private OPKit(SdkCPDelegate cpDelegate, SdkActivitySupport support, boolean isDebug) {
		_isDebug = isDebug;
		_cpSupport = support;
		_cpDelegate = cpDelegate;
	}

	public boolean isDebug() {
		return _isDebug;
	}

	/** 修正横竖屏 */
	public void setOrientation() {
		// The support object is optional: with null support the orientation and renderer calls do
		// nothing, while the delegate calls below have no such null check.
		if (_cpSupport != null) {
			_cpSupport.sdkFixOrientation();
		}
	}

	/** 保持EGL Renderer */
	public void keepRenderer() {
		if (_cpSupport != null) {
			_cpSupport.sdkKeepRenderer();
		}
	}

	/** 释放EGL Renderer */
	public void freeRenderer() {
		if (_cpSupport != null) {
			_cpSupport.sdkFreeRenderer();
		}
	}

	/** 根据Key获取SDK参数值 */
	public String getParamater(String fKey) {
		// The lookup goes straight to the game's delegate, so the value returned for an unknown
		// key is whatever that implementation returns.
		return _cpDelegate.getSdkParamater(fKey);
	}

	public String getProductId(String fKey) {
		return _cpDelegate.getSdkProductId(fKey);
	}

	public String[] getMetaFields() {
		return _cpDelegate.getSdkMetaFields();
	}

	public void onSdkLoad(Map<String, String> params) {
		_cpDelegate.onSdkLoad(params);
	}

	public void onSdkInit() {
		_cpDelegate.onSdkInit();
	}

	/**
	 * Callers without extra login data get "1".
	 */
	public void onSdkLogin(String userId, String token) {
		onSdkLogin(userId, token, "1");
	}

	public void onSdkLogin(String userId, String token, String ext) {
		_cpDelegate.onSdkLogin(userId, token, ext);
	}

	public void onSdkLogout() {
		_cpDelegate.onSdkLogout();
	}

	public void onSdkPurchase() {
		_cpDelegate.onSdkPurchase();
	}

	public void onSdkExit() {
		_cpDelegate.onSdkExit();
	}

}
