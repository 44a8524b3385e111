/*
 * Robolectric tests for the ad list screen, run against a local AdServer that records every report
 * the activity sends. Each test goes through open, which passes the intent extras and then calls
 * settle so that background loads and their main-thread callbacks have run. The tests cover the
 * header and figure views, report order, row actions and clicks, a package install relabelling a
 * row, and destroy dropping queued refreshes. They also check that an unknown list or a stopped
 * server leaves the list with no adapter.
 */
package com.brinezo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinezo.ads.SdkSettings;
import com.brinezo.ads.ShortcutItem;
import com.brinezo.ads.SpConfig;
import com.brinezo.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WomiAdListActivityTest {
	private AdServer server;
	private WomiAdListActivity a;
	private ActivityController<WomiAdListActivity> screen;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server pick a free port, which port() reads back.
		server = AdServer.start(0);
		SdkSettings.getInstance().serverUrl = "http://localhost:" + server.port();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void open(boolean clean, String speed, String listId, ShortcutItem detail) throws Exception {
		Intent i = new Intent().putExtra("fromclean", clean).putExtra("resultSpeed", speed)
				.putExtra("resultMemory", "<b>200</b>MB").putExtra("listId", listId).putExtra("title", "游戏")
				.putExtra("ad_detail", detail);
		// screen is kept so a test can drive the lifecycle later.
		a = (screen = Robolectric.buildActivity(WomiAdListActivity.class, i)).setup().get();
		settle();
	}

	private void settle() throws Exception {
		// The order matters: the shared pool is waited on first, then the main looper is idled so
		// the callbacks the background work posted are run.
		SdkSettings.getInstance().threadPool.submit(() -> {}).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	private String text(View root, String id) {
		return ((TextView) root.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
	}

	/**
	 * Formats the i-th recorded report as type, id and package, e.g. "1 games games".
	 */
	private String report(int i) {
		Map<String, String> r = server.reports.get(i);
		return r.get("type") + " " + r.get("id") + " " + r.get("pkg");
	}

	@Test
	public void opensLoadsListAndActs() throws Exception {
		ShortcutItem detail = new ShortcutItem();
		detail.setId("d1");
		detail.setPackageName("com.example.d");
		open(true, "12%", "games", detail);
		assertEquals("游戏", text(a.getWindow().getDecorView(), "womi_head_title"));
		assertEquals("12%", text(view("womi_detail_group"), "womi_detail_speed"));
		// The memory extra carries bold markup, and the view shows only its text, 200MB.
		assertEquals("200MB", text(view("womi_detail_group"), "womi_detail_memory"));
		assertEquals(View.GONE, view("womi_loading").getVisibility());
		// The detail item is reported with type 2 before the list load is reported with type 1.
		assertEquals("2 d1 com.example.d", report(0));
		assertEquals("1 games games", report(1));
		assertEquals("4", server.reports.get(1).get("state"));
		assertNotNull(server.reports.get(1).get("channel"));

		ListView list = (ListView) view("womi_ad_listview");
		assertEquals(3, list.getChildCount());
		assertEquals("Runner 打开", text(list.getChildAt(0), "womi_item_name") + " " + text(list.getChildAt(0), "womi_item_action"));
		assertEquals("下载", text(list.getChildAt(1), "womi_item_action"));

		list.getChildAt(0).performClick();
		// The first row is an installed app, so clicking it launches an activity inside this
		// package.
		assertEquals(a.getPackageName(), shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		list.getChildAt(1).performClick();
		// The second row is not installed, so clicking it opens its download link.
		assertEquals("http://localhost:8081/apk/g2.apk", shadowOf(a).getNextStartedActivity().getDataString());
		settle();
		assertEquals("2 g1 com.lorrinia.mengniaokuaipao", report(2));
		assertEquals("2 g2 com.example.stackblocks", report(3));
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.stackblocks";
		shadowOf(a.getPackageManager()).installPackage(p);
		// Idling one second lets the screen see the new package and relabel the row from download
		// to open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("打开", text(list.getChildAt(1), "womi_item_action"));

		view("womi_detail").performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		// Once a shortcut package is stored, the detail click targets that package instead of
		// sending a view intent.
		SpConfig.setShortcutPackageName(a, a.getPackageName());
		view("womi_detail").performClick();
		assertEquals(a.getPackageName(), shadowOf(a).getNextStartedActivity().getPackage());
		view("womi_head_back").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void destroyDropsPendingRefreshes() throws Exception {
		open(false, null, "games", null);
		int[] refreshes = { 0 };
		WomiAdListActivity.getAdapter(a).registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				refreshes[0]++;
			}
		});
		// After destroy, no change notification may arrive during the next five seconds.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, refreshes[0]);
	}

	@Test
	public void showsFiguresOnlyWhenGivenAfterClean() throws Exception {
		open(false, "12%", "games", null);
		// Figures show only when fromclean is true, whatever the speed extra holds.
		assertEquals(View.GONE, view("womi_detail_group").getVisibility());
		assertEquals(View.GONE, view("womi_detail_speed").getVisibility());
		assertEquals(View.GONE, view("womi_memory_text_head").getVisibility());
		open(true, "", "games", null);
		assertEquals(View.VISIBLE, view("womi_detail_group").getVisibility());
		// An empty speed hides the speed heading, while memory still shows.
		assertEquals(View.GONE, view("womi_speed_text_head").getVisibility());
		assertEquals(View.VISIBLE, view("womi_detail_memory").getVisibility());
	}

	@Test
	public void unknownListOrNoServerShowsNoRows() throws Exception {
		open(false, null, "nope", null);
		assertNull(((ListView) view("womi_ad_listview")).getAdapter());
		assertEquals(View.GONE, view("womi_loading").getVisibility());
		// The list request is still reported, with the unknown id.
		assertEquals("1 nope nope", report(0));
		// With the server stopped, loading fails and the spinner is still hidden.
		server.stop();
		open(false, null, "games", null);
		assertNull(((ListView) view("womi_ad_listview")).getAdapter());
		assertEquals(View.GONE, view("womi_loading").getVisibility());
	}
}
