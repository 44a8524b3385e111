/*
 * Tests the game's billing flow end to end through App.start and the recording service. A
 * successful buy stores bought<i> = 1 in the game preferences, where i is the item's index in
 * NAMES. The tests cover every name, an unknown name, a failed pay, the confirm dialog of the
 * popup buy, and lifecycle calls reaching analytics and Upay, with back finishing the activity and
 * exiting the VM.
 */
package com.lorrinia.mengniaokuaipao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * The order matters: index i maps to the preference key bought i, so sb is bought3.
	 */
	static final String[] NAMES = { "hb", "yh", "sa", "sb", "sc", "sd", "hh", "dj", "ca", "cb",
			"cc", "cd", "ja", "jb", "jc", "jl", "bx", "qb" };

	// Upay ignores a pay inside its double-tap window.
	static void pause() throws InterruptedException {
		Thread.sleep(600);
	}

	static SharedPreferences bought(MyActivity activity) {
		return activity.getSharedPreferences("game", 0);
	}

	@Test
	public void buyByName() throws Exception {
		MyActivity activity = App.start();
		App.service.setPaid(true);
		for (int i = 0; i < NAMES.length; i++) {
			pause();
			activity.mokBillingManager.doBilling(NAMES[i]);
			App.idle(0);
			assertEquals(NAMES[i], 1, bought(activity).getInt("bought" + i, 0));
		}
		pause();
		// An unknown name buys nothing, so there is still exactly one key per name.
		activity.mokBillingManager.doBilling("zz");
		App.idle(0);
		assertEquals(NAMES.length, bought(activity).getAll().size());
		App.service.setPaid(false);
		pause();
		activity.mokBillingManager.doBilling("hb");
		App.idle(0);
		// A failed pay shows a toast and leaves the earlier purchase in place.
		assertEquals("计费失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bought(activity).getInt("bought0", 0));
	}

	@Test
	public void popupAsksBeforeBillingSb() throws Exception {
		MyActivity activity = App.start();
		App.service.setPaid(true);
		activity.mokBillingManager.doPopupBilling();
		assertEquals("000-0000-0000", ShadowLog.getLogsForTag("InitParam:").get(0).msg);
		// Cancelling shows a cancel toast and buys nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle(0);
		assertEquals("计费取消", ShadowToast.getTextOfLatestToast());
		pause();
		activity.mokBillingManager.doPopupBilling();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		// Confirming buys sb, index 3, and nothing else.
		assertEquals(1, bought(activity).getInt("bought3", 0));
		assertEquals(1, bought(activity).getAll().size());
	}

	@Test
	public void lifecycleReachesAnalyticsAndUpay() {
		MyActivity activity = App.start();
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("session start"));
		activity.onPause();
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.startsWith("session length"));
		activity.onDestroy();
		assertTrue(App.service.events.get(App.service.events.size() - 1).contains("upay_app_live"));
		// Turns the VM exit that back triggers into an exception, so the test survives and can
		// check that the activity is finishing.
		SecurityManager exit = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
				if (perm.getName().startsWith("exitVM")) {
					throw new SecurityException();
				}
			}
		};
		System.setSecurityManager(exit);
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail();
		} catch (SecurityException e) {
			assertTrue(activity.isFinishing());
		} finally {
			// Removed in finally so the manager does not stay in place after this test.
			System.setSecurityManager(null);
		}
	}
}
