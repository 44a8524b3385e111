/*
 * Calls SpConfig.cacheInstalledApps, then has the adapter, if one exists yet, bind its rows again
 * so their labels are recomputed.
 */
package com.brinezo.ads;

import com.brinezo.activity.WomiAdListActivity;

/** Rebuilds the installed-app cache and refreshes the rows: an app may have been installed meanwhile. */
public class DelayedLoadTask implements Runnable {
	private final WomiAdListActivity ct;

	public DelayedLoadTask(WomiAdListActivity ct) {
		this.ct = ct;
	}

	public void run() {
		SpConfig.cacheInstalledApps(ct);
		AdListAdapter adapter = WomiAdListActivity.getAdapter(ct);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
