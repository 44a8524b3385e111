/*
 * Builds one of two activities, depending on a system property, then draws that activity's decor
 * view into a bitmap of the same size and saves it as a PNG. The file goes under target in the
 * working directory, and opening it fails if that folder does not exist.
 */
package com.lorrinia.mengniaokuaipao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinezo.activity.WomiAdListActivity;
import com.brinezo.ads.SdkSettings;
import com.brinezo.server.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a phone would, as README says; the test command leaves it
 * out. -Dlaunch=game (the default) runs the game for -Dseconds and prints its HUD line;
 * -Dlaunch=ads starts the ad server stand-in and opens the ad list screen with the extras given
 * as properties, then prints its rows. Either way the screen is written to target/<launch>.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		// An unset property gives "game", and any value other than "ads" also runs the game.
		String launch = System.getProperty("launch", "game");
		Activity activity = launch.equals("ads") ? ads() : game();
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws when the width or height is 0, so this relies on setup having laid
		// out the window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + launch + ".png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/" + launch + ".png");
	}

	Activity game() {
		MyActivity activity = App.start();
		// When seconds is unset or not a number, the run is 10 s, which is 10000 ms of ticks.
		App.idle(1000 * Long.getLong("seconds", 10));
		System.out.println(MyCanvas.hudLine());
		return activity;
	}

	Activity ads() throws Exception {
		// Port 0 takes a free port; the SDK is pointed at it before the activity is built, so its
		// first requests reach this server.
		AdServer server = AdServer.start(0);
		SdkSettings.getInstance().serverUrl = "http://localhost:" + server.port();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WomiAdListActivity.class)
				.putExtra("fromclean", Boolean.getBoolean("fromclean"));
		for (String extra : new String[] { "resultSpeed", "resultMemory", "listId", "title" }) {
			// An unset property puts a null string extra.
			intent.putExtra(extra, System.getProperty(extra));
		}
		Activity activity = Robolectric.buildActivity(WomiAdListActivity.class, intent).setup().get();
		// The one worker thread has then sent the reports and fetched the list.
		SdkSettings.getInstance().threadPool.submit(new Runnable() {
			public void run() {
			}
		}).get();
		App.idle(0);
		ListView rows = activity.findViewById(R.id.womi_ad_listview);
		// A ListView's children are only the rows laid out on screen, not every item in its
		// adapter.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.womi_item_name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.womi_item_action)).getText());
		}
		server.stop();
		return activity;
	}
}
