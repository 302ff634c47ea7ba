package com.mitalio.home.protocol;

/**
 * Callbacks from the home layer to the engine side. MitalioBridge implements them.
 */
public interface MitalioProxy {
	/**
	 * 响应更新
	 * 
	 * @param resp
	 */
	void respondPatch(String resp);
	/**
	 * 获取资源版本
	 */
	String getResVersion();
	/**
	 * 响应登录
	 * 
	 * @param resp
	 */
	void respondLogin(String resp);
	
	void respondLogout();
	
	void respondExit();	
}
