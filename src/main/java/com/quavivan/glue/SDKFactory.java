/*
 * Returns whatever GlueImpl.creator() supplies as the SdkOPDelegate; the class keeps no state.
 */
package com.quavivan.glue;

import com.quavivan.glue.protocol.SdkOPDelegate;
import com.quavivan.sdk.GlueImpl;

/** 创建当前渠道的OP实现 */
public final class SDKFactory {

	private SDKFactory() {
	}

	public static SdkOPDelegate createImplementation() {
		return GlueImpl.creator();
	}
}
