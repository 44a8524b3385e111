// Stands in for Umeng analytics' configuration: keeps the app key and channel that the app sets.
package com.umeng.analytics;

public class AnalyticsConfig {
	static String appkey;
	static String channel;

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setChannel(String channelId) {
		channel = channelId;
	}

}
