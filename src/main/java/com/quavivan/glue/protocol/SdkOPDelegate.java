package com.quavivan.glue.protocol;

import android.app.Activity;

import com.quavivan.glue.OPKit;

import java.util.Set;

import org.json.JSONObject;

/** Activity生命周期回调，由CP层转发。 此外还需要SDK提供支付、登录等 */
public abstract class SdkOPDelegate extends LifecycleDelegate implements Fields {

	/**
	 * 加载SDK
	 */
	public void load() {
		// 默认不携带参数
		OPKit.singleton().onSdkLoad(null);
	}

	/**
	 * 获取运行时权限列表，默认为null
	 */
	public Set<String> getPermissions() {
		// Null, not an empty set, and CPKit passes it through unchanged, so callers must handle
		// null.
		return null;
	}

	/**
	 * SDK登录
	 */
	public abstract void login(Activity activity);

	/**
	 * SDK登出
	 */
	public abstract void logout(Activity activity);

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
	public abstract void payment(Activity activity, String orderId, JSONObject params);

	/**
	 * SDK单项的统计节点, 角色创建
	 */
	public void onRoleCreated(Activity activity, JSONObject paramaters) {
	}

	/**
	 * SDK单项的统计节点, 角色登录
	 */
	public void onRoleLogin(Activity activity, JSONObject paramaters) {
	}

	/**
	 * SDK单项的统计节点, 角色升级
	 */
	public void onRoleUpgrade(Activity activity, JSONObject paramaters) {
	}

	/**
	 * SDK单项的统计节点, 使用礼包码
	 */
	public void onRoleUseGift(Activity activity, JSONObject paramaters) {
	}

	/**
	 * 是否提供用户中心
	 */
	public boolean hasUserCenter(Activity activity) {
		// Override this together with openUserCenter, whose default does nothing.
		return true;
	}

	/** 打开用户中心 */
	public void openUserCenter(Activity activity) {
	}

}
