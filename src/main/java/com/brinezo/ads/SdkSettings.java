/*
 * Process-wide SDK settings in one eagerly created instance, shared by every caller of
 * getInstance.
 */
package com.brinezo.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SdkSettings {
	private static final SdkSettings instance = new SdkSettings();

	/** One daemon worker: tasks run in the order they were submitted. */
	public final ExecutorService threadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "womi-ads");
			// Daemon, so this worker never holds the JVM open on its own.
			t.setDaemon(true);
			return t;
		}
	});
	public boolean debugEnabled = false;
	/** The ad server's address. */
	public String serverUrl = "http://localhost:8081";

	public static SdkSettings getInstance() {
		return instance;
	}
}
