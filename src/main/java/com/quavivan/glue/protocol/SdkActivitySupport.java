package com.quavivan.glue.protocol;

/** 游戏Activity为SDK提供的支持：横竖屏修正与Renderer保持 */
public interface SdkActivitySupport {

	/* 修正横竖屏 */
	public void sdkFixOrientation();

	/* 保持EGL Renderer */
	public void sdkKeepRenderer();

	/* 释放EGL Renderer */
	public void sdkFreeRenderer();
}
