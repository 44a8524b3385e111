/*
 * Shows a list of ads, with an optional block that reports cleanup results passed in by the
 * launching Intent. onCreate inflates the layout and hides the detail views, then reads the
 * extras, which reveal those views and record tracking events. It then wires the back button,
 * submits a task to the shared thread pool and, only in debug mode, starts a load thread; each
 * resume also posts a load 500 ms later on the handler. The static accessors give helper classes
 * access to private state: setAdList stores a fetched list, and rebuildAdapter then attaches it to
 * the ListView.
 */
package com.brinezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinezo.ads.AdAdapterHelper;
import com.brinezo.ads.AdHelper;
import com.brinezo.ads.AdListAdapter;
import com.brinezo.ads.AdLoadTask;
import com.brinezo.ads.AdMessageCallback;
import com.brinezo.ads.AdSubmitTask;
import com.brinezo.ads.AdTracker;
import com.brinezo.ads.BackClickListener;
import com.brinezo.ads.DelayedLoadTask;
import com.brinezo.ads.DetailClickListener;
import com.brinezo.ads.SdkSettings;
import com.brinezo.ads.ShortcutConstants;
import com.brinezo.ads.ShortcutItem;
import com.brinezo.ads.StringUtil;

import java.util.List;

public class WomiAdListActivity extends Activity {

	private View rootView;
	private ListView listView;

	/**
	 * The handler and its callback share this activity's lifetime; onDestroy clears every pending
	 * post and message on it.
	 */
	private Handler handler = new Handler(new AdMessageCallback(this));
	/**
	 * Stays null until setAdList is called, so setupAdapter has nothing to show on its first run.
	 */
	private List adList = null;
	private boolean fromClean = false;
	private String listId;
	private String resultSpeed = "10.3%";
	private String resultMemory = "143";
	private TextView titleView, speedView, memoryView;
	private ProgressBar loadingBar;
	private View speedHeadView = null, memoryHeadView = null;
	private View detailGroup;
	private String title;
	private AdAdapterHelper adapterHelper;
	private Activity activity;
	private AdHelper helper = new AdHelper();
	private AdListAdapter adapter;

	/**
	 * Returns the list it stored so a caller can assign and use it in one expression; it does not
	 * rebuild the adapter, so call rebuildAdapter afterwards.
	 */
	public static List setAdList(WomiAdListActivity ct, List list) {
		ct.adList = list;
		return list;
	}

	public static AdAdapterHelper getAdapterHelper(WomiAdListActivity ct) {
		return ct.adapterHelper;
	}

	public static Handler getHandler(WomiAdListActivity ct) {
		return ct.handler;
	}

	public static Activity getActivity(WomiAdListActivity ct) {
		return ct.activity;
	}

	public static List getAdList(WomiAdListActivity ct) {
		return ct.adList;
	}

	public static boolean isFromClean(WomiAdListActivity ct) {
		return ct.fromClean;
	}

	public static String getListId(WomiAdListActivity ct) {
		return ct.listId;
	}

	public static AdListAdapter getAdapter(WomiAdListActivity ct) {
		return ct.adapter;
	}

	public static ProgressBar getLoadingBar(WomiAdListActivity ct) {
		return ct.loadingBar;
	}

	/**
	 * Lets outside code re-run the private setupAdapter, normally right after setAdList has
	 * supplied a new list.
	 */
	public static void rebuildAdapter(WomiAdListActivity ct) {
		ct.setupAdapter();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = WomiAdListActivity.this;
		rootView = helper.inflateLayout(this, "womi_ad_list");
		setContentView(rootView);
		// initViews must run before loadIntentData, which writes to the views it looks up and
		// would throw on null fields otherwise.
		initViews();
		loadIntentData();
		initBackButton();
		submitLoadTask();
		startAdLoad();

	}

	protected void onResume() {
		super.onResume();
		scheduleDelayedLoad();

	}

	protected void onPause() {
		super.onPause();
		// The activity finishes as soon as it is paused, so it never stays in the back stack
		// behind another screen.
		closeActivity();

	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops the 500 ms delayed load and the delayed message 3, so neither runs against a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key have a nonzero repeat
		// count and go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void submitLoadTask() {
		SdkSettings.getInstance().threadPool.submit(new AdSubmitTask(this));
	}

	private void startAdLoad() {
		// The extra load thread starts only when the shared SdkSettings has debug enabled.
		if (SdkSettings.getInstance().debugEnabled)
			new Thread(new AdLoadTask(WomiAdListActivity.this)).start();
	}

	private void scheduleDelayedLoad() {
		// Posted on every resume, so resuming twice within 500 ms queues two loads.
		handler.postDelayed(new DelayedLoadTask(WomiAdListActivity.this),
				500);
	}

	private void closeActivity() {
		finish();
	}

	private void setupAdapter() {
		// The progress bar is hidden even when the list is null or empty, in which case the
		// ListView keeps its old adapter or none.
		loadingBar.setVisibility(View.GONE);
		if (adList != null && adList.size() > 0) {
			adapter = new AdListAdapter(adList, WomiAdListActivity.this);
			listView.setAdapter(adapter);
			// Message 3 goes to AdMessageCallback through the handler 3000 ms after a non-empty
			// list is attached.
			handler.sendEmptyMessageDelayed(3, 3000);
		}
	}

	private void initViews() {
		listView = (ListView) helper.findView(this, "womi_ad_listview",
				rootView);
		titleView = (TextView) helper.findView(this, "womi_head_title",
				rootView);
		loadingBar = (ProgressBar) helper.findView(this, "womi_loading",
				rootView);
		speedView = (TextView) helper.findView(this, "womi_detail_speed",
				rootView);
		speedView.setVisibility(View.GONE);

		speedHeadView = helper.findView(
				this, "womi_speed_text_head", rootView);
		speedHeadView.setVisibility(View.GONE);

		memoryView = (TextView) helper.findView(this,
				"womi_detail_memory", rootView);
		memoryView.setVisibility(View.GONE);

		memoryHeadView = helper.findView(
				this, "womi_memory_text_head", rootView);
		memoryHeadView.setVisibility(View.GONE);

		detailGroup = helper.findView(
				this, "womi_detail_group", rootView);
		detailGroup.setVisibility(View.GONE);

		helper.findView(this, "womi_detail",
				rootView).setOnClickListener(new DetailClickListener(
				WomiAdListActivity.this));

	}

	private void loadIntentData() {
		// The fromclean extra must be present: the Boolean cast and unboxing throw if it is
		// missing, and getExtras throws if the Intent has no extras.
		fromClean = (Boolean) getIntent().getExtras().get("fromclean");
		if (fromClean) {
			// When fromClean is true, these overwrite the field defaults, so a missing extra
			// leaves the field null and its row hidden.
			resultSpeed = (String) getIntent().getExtras()
					.get("resultSpeed");

			resultMemory = (String) getIntent().getExtras().get(
					"resultMemory");

			detailGroup.setVisibility(View.VISIBLE);
			if (StringUtil.isNotEmpty(resultSpeed)) {
				speedView.setText(resultSpeed);
				speedView.setVisibility(View.VISIBLE);
				speedHeadView.setVisibility(View.VISIBLE);

			}

			if (StringUtil.isNotEmpty(resultMemory)) {
				// The memory text is parsed as HTML, so it may carry markup, unlike the speed
				// text, which is set as plain text.
				memoryView.setText(Html.fromHtml(resultMemory));
				memoryView.setVisibility(View.VISIBLE);
				memoryHeadView.setVisibility(View.VISIBLE);

			}
		}

		listId = (String) getIntent().getExtras().get("listId");
		title = (String) getIntent().getExtras().get("title");
		final ShortcutItem item = (ShortcutItem) getIntent().getExtras().get(
				"ad_detail");
		// The opened event is tracked only when the launching Intent carried an ad_detail item.
		if (item != null)
			AdTracker.track(activity, ShortcutConstants.TYPE_ITEM_OPENED, item);

		// A synthetic item whose package name and id are both listId stands for the whole list in
		// the list-shown event.
		final ShortcutItem listItem = new ShortcutItem();
		listItem.setPackageName(listId);
		listItem.setId(listId);
		listItem.setState(4);
		AdTracker.track(activity, ShortcutConstants.TYPE_LIST_SHOWN, listItem);
		titleView.setText(title);
		// adapterHelper is created before setupAdapter and before any later rebuild, so
		// getAdapterHelper returns it once onCreate has run.
		adapterHelper = new AdAdapterHelper(activity);
		setupAdapter();

	}

	private void initBackButton() {
		helper.findView(this, "womi_head_back",
				rootView).setOnClickListener(new BackClickListener(
				WomiAdListActivity.this));
	}

}
