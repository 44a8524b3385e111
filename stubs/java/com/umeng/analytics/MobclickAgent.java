// Stands in for Umeng analytics' session agent: logs each session's start and length instead of
// reporting them.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static long sessionStart;

	public static void onResume(Context context) {
		sessionStart = SystemClock.elapsedRealtime();
		Log.i(TAG, "session start " + context.getClass().getSimpleName() + " key "
				+ AnalyticsConfig.appkey + " channel " + AnalyticsConfig.channel);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "session length " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
	}

}
