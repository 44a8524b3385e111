/*
 * Sends the shortcut app's package name and download link, both read from SpConfig, through
 * AdAdapterHelper.open, the same path a list row takes.
 */
package com.brinezo.ads;

import android.view.View;

import com.brinezo.activity.WomiAdListActivity;

/** Opens the shortcut app, or its download link. */
public class DetailClickListener implements View.OnClickListener {
	private final WomiAdListActivity ct;

	public DetailClickListener(WomiAdListActivity ct) {
		this.ct = ct;
	}

	public void onClick(View v) {
		WomiAdListActivity.getAdapterHelper(ct).open(SpConfig.getShortcutWomiAppPackageName(ct),
				SpConfig.getShortcutWomiAppDownloadLink(ct));
	}
}
