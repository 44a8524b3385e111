/*
 * Called on every service connection with the outcome of opening the session.
 */
package com.galriria.billing.sdk;

/**
 * 初始化结果回调
 */
public interface UpayInitCallback {
	void onInitResult(int resultCode, String msg);
}
