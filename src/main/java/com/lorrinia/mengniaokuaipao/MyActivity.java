/*
 * Sets up sound, the game view and billing, then forwards pause, resume, destroy and the back key
 * to MokBillingManager.
 */
package com.lorrinia.mengniaokuaipao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;

/**
 * The launcher activity: shows the run full screen and hands its lifecycle to billing.
 */
public class MyActivity extends Activity {
	static MyActivity myActivity;
	MokBillingManager mokBillingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before MyCanvas is built, because its image loading reaches the resources
		// through this static field.
		myActivity = this;
		Sound.loadSound(this);
		setContentView(new MyCanvas(this));
		mokBillingManager = new MokBillingManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mokBillingManager.onResume();
	}

	@Override
	protected void onPause() {
		// Billing pauses before the activity does, and on resume it starts after the activity.
		mokBillingManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mokBillingManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mokBillingManager.onExit();
			// Back is consumed here, so leaving is up to onExit.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void vibrateAction(int ms) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}

}
