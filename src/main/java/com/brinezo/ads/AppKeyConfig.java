/*
 * Holds the SDK's app key as one compile-time string constant.
 */
package com.brinezo.ads;

public class AppKeyConfig {
	/** The SDK's built-in app key (placeholder). */
	public static final String appKey = "YOUR_WOMI_APPKEY";
}
