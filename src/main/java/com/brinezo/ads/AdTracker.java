/*
 * Sends one report per call to the ad server's track endpoint, with the item's id, package and
 * state plus the host's app id and channel in the query string.
 */
package com.brinezo.ads;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

public class AdTracker {

	/** Reports an item to the ad server on the thread pool. */
	public static void track(Context context, int type, ShortcutItem item) {
		final String url = SdkSettings.getInstance().serverUrl + "/track?type=" + type + "&id=" + Uri.encode(item.getId())
				+ "&pkg=" + Uri.encode(item.getPackageName()) + "&state=" + item.getState()
				+ "&appId=" + Uri.encode(SpConfig.getAppId(context)) + "&channel=" + SpConfig.getChannelId(context);
		// The URL is built on the caller's thread, and the single worker sends reports in the
		// order they were submitted.
		SdkSettings.getInstance().threadPool.submit(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					// Reading the response code makes the request go out; the body is never read.
					c.getResponseCode();
					c.disconnect();
				} catch (Exception e) {
					new AdHelper().log("AdTracker", "w", "track failed: " + e);
				}
			}
		});
	}
}
