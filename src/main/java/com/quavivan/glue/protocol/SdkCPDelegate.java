package com.quavivan.glue.protocol;

import java.util.Map;

/** 当前Product应实现的SDK事件响应 */
public interface SdkCPDelegate {

	/* 根据Key获取SDK参数 */
	public String getSdkParamater(String fKey);

	/* 根据Key获取商品ID */
	public String getSdkProductId(String fKey);

	/* SDK初始化所需Meta字段 */
	public String[] getSdkMetaFields();

	/* SDK加载，附带参数 */
	public void onSdkLoad(Map<String, String> params);

	/* SDK初始化完成 */
	public void onSdkInit();

	/* 登录回调 */
	public void onSdkLogin(String userId, String token, String ext);

	/* 已登出SDK */
	public void onSdkLogout();

	/* SDK发起支付完成 */
	public void onSdkPurchase();

	/* 退出游戏 */
	public void onSdkExit();

}
