/*
 * Shared setup for the game's tests. start binds the recording billing service, builds MyActivity
 * through its lifecycle and drains the looper once. idle advances the main looper by the given
 * time so posted work runs.
 */
package com.lorrinia.mengniaokuaipao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.galriria.billing.LocalService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Does the host's part: registers the billing stand-in for Upay's bind, then starts MyActivity.
class App {
	/**
	 * Kept static so tests can switch paid results and read the recorded events.
	 */
	static LocalService service;

	static MyActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(LocalService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, LocalService.class), service.onBind(null));
		MyActivity activity = Robolectric.setupActivity(MyActivity.class);
		idle(0);
		return activity;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
