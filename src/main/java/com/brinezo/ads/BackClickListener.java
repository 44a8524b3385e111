/*
 * Closes the given activity when its view is clicked, as a back button would.
 */
package com.brinezo.ads;

import android.app.Activity;
import android.view.View;

public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
