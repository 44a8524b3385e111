/*
 * Runs on the handler's thread and always reports the message as handled; message 3 that arrives
 * before any adapter exists does nothing.
 */
package com.brinezo.ads;

import android.os.Handler;
import android.os.Message;

import com.brinezo.activity.WomiAdListActivity;

/** Message 3 refreshes the rows; any other (the list arrived) rebuilds the adapter. */
public class AdMessageCallback implements Handler.Callback {
	private final WomiAdListActivity ct;

	public AdMessageCallback(WomiAdListActivity ct) {
		this.ct = ct;
	}

	public boolean handleMessage(Message msg) {
		AdListAdapter adapter = WomiAdListActivity.getAdapter(ct);
		// AdSubmitTask sends 1 after storing a new list, which takes the rebuild branch.
		if (msg.what != 3)
			WomiAdListActivity.rebuildAdapter(ct);
		else if (adapter != null)
			adapter.notifyDataSetChanged();
		return true;
	}
}
