/*
 * When run, writes the activity's list id and from-clean flag to the log at debug level.
 */
package com.brinezo.ads;

import com.brinezo.activity.WomiAdListActivity;

/** Debug only: logs what the screen was opened with. */
public class AdLoadTask implements Runnable {
	private final WomiAdListActivity ct;

	public AdLoadTask(WomiAdListActivity ct) {
		this.ct = ct;
	}

	public void run() {
		new AdHelper().log("WomiAdList", "d", "listId " + WomiAdListActivity.getListId(ct)
				+ ", fromclean " + WomiAdListActivity.isFromClean(ct));
	}
}
