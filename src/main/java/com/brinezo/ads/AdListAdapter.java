/*
 * Backs the ad list view with a raw List of ShortcutItem, using positions as ids and handing each
 * row to the activity's AdAdapterHelper to fill. The constructor keeps the list reference itself,
 * so replacing the list needs a new adapter.
 */
package com.brinezo.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinezo.activity.WomiAdListActivity;

import java.util.List;

public class AdListAdapter extends BaseAdapter {
	private final List list;
	private final WomiAdListActivity activity;

	public AdListAdapter(List list, WomiAdListActivity activity) {
		this.list = list;
		this.activity = activity;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return WomiAdListActivity.getAdapterHelper(activity).bind((ShortcutItem) list.get(position), convertView);
	}
}
