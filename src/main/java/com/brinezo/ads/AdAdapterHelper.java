/*
 * Fills one ad list row from a ShortcutItem and makes a tap report the item and then start it.
 * bind sets the name and an open-or-download label and attaches the click listener. open chooses
 * between the installed app's launch intent and a view intent for the download link. Both use the
 * same SpConfig check with version 0, so the label always matches what a tap does.
 */
package com.brinezo.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/** Binds a row to its item and opens apps or their download links. */
public class AdAdapterHelper {
	private final Activity activity;
	private final AdHelper helper = new AdHelper();

	public AdAdapterHelper(Activity activity) {
		this.activity = activity;
	}

	public View bind(final ShortcutItem item, View row) {
		// A recycled row keeps its views and gets only new text and a new listener, so one
		// inflation serves many positions.
		if (row == null)
			row = helper.inflateLayout(activity, "womi_ad_item");
		((TextView) helper.findView(activity, "womi_item_name", row)).setText(item.getName());
		((TextView) helper.findView(activity, "womi_item_action", row)).setText(
				SpConfig.isPackageVersionAtLeast(activity, item.getPackageName(), 0) ? "打开" : "下载");
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdTracker.track(activity, ShortcutConstants.TYPE_ITEM_OPENED, item);
				open(item.getPackageName(), item.getDownloadLink());
			}
		});
		return row;
	}

	/** Launches the app if installed, else opens its download link. */
	public void open(String pkg, String link) {
		Intent intent = SpConfig.isPackageVersionAtLeast(activity, pkg, 0)
				? activity.getPackageManager().getLaunchIntentForPackage(pkg)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			helper.log("AdAdapterHelper", "w", "cannot open " + pkg + ": " + e);
		}
	}
}
