/*
 * Builds a list of ShortcutItem from a JSON array fetched from the serverUrl list endpoint for the
 * activity's list id. It then stores the list on the activity and sends message 1, so
 * AdMessageCallback rebuilds the adapter.
 */
package com.brinezo.ads;

import android.net.Uri;

import com.brinezo.activity.WomiAdListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Fetches the screen's list from the ad server, hands it over and tells the handler. */
public class AdSubmitTask implements Runnable {
	private final WomiAdListActivity ct;

	public AdSubmitTask(WomiAdListActivity ct) {
		this.ct = ct;
	}

	public void run() {
		List<ShortcutItem> list = new ArrayList<ShortcutItem>();
		String url = SdkSettings.getInstance().serverUrl + "/list?listId=" + Uri.encode(WomiAdListActivity.getListId(ct));
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the whole body one token. An empty body throws here and, like
			// any failure, leaves only the items parsed so far.
			JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				ShortcutItem item = new ShortcutItem();
				item.setId(o.optString("id"));
				item.setPackageName(o.optString("pkg"));
				item.setName(o.optString("name"));
				item.setDownloadLink(o.optString("link"));
				list.add(item);
			}
		} catch (Exception e) {
			new AdHelper().log("AdSubmitTask", "w", "list failed: " + e);
		}
		// Storing comes before the message, so the handler always sees this list, even an empty
		// one after a failure.
		WomiAdListActivity.setAdList(ct, list);
		WomiAdListActivity.getHandler(ct).sendEmptyMessage(1);
	}
}
