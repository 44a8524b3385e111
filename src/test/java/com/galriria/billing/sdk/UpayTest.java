/*
 * Robolectric tests for the Upay billing facade, bound to an in-process LocalService that records
 * events and reports trades as paid or unpaid. init builds the singleton and drains the main
 * looper so its asynchronous init callback runs. results collects both init and pay callbacks as
 * strings. The tests check where keys come from, trade records and SMS verification, event JSON,
 * and that a second pay or a stray broadcast triggers no further callback.
 */
package com.galriria.billing.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galriria.billing.LocalService;
import com.galriria.billing.bean.Trade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpayTest {
	Application app = RuntimeEnvironment.getApplication();
	LocalService svc;
	List<String> results = new ArrayList<>();
	/**
	 * Records the goods key, trade id, code and extra, leaving out the message.
	 */
	UpayCallback cb = (g, t, c, m, e) -> results.add(g + " " + t + " " + c + " " + e);

	@Before
	public void bind() {
		svc = Robolectric.setupService(LocalService.class);
		// Binding to LocalService's component returns this instance's binder, so Upay talks to
		// svc.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class), svc.onBind(null));
	}

	Upay init(String key, String secret, String channel, String date) {
		Upay upay = Upay.initInstance(app, key, secret, channel, date, (c, m) -> results.add("init " + c));
		idle();
		return upay;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initTakesArgumentsMetaDataOrAsset() {
		// With null arguments, key, secret and channel come from manifest metadata or an asset,
		// and the init callback reports 200.
		Upay upay = init(null, null, null, null);
		assertEquals("YOUR_UPAY_APPKEY YOUR_UPAY_APPSECRET demo-channel-001", upay.appKey + " " + upay.appSecret + " " + upay.channelKey);
		assertEquals(new GregorianCalendar(2024, 0, 1).getTimeInMillis(), upay.buildDate);
		assertEquals("[init 200]", results.toString());
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.galriria.billing.UpayCallback")));
		// getInstance(null) returns the current singleton.
		assertSame(upay, Upay.getInstance(null));
		upay = init("k", "s", "c-1", "20150102");
		assertEquals("k s c-1", upay.appKey + " " + upay.appSecret + " " + upay.channelKey);
		// A yyyyMMdd date string becomes local midnight of that day in milliseconds.
		assertEquals(new GregorianCalendar(2015, 0, 2).getTimeInMillis(), upay.buildDate);
		assertSame(upay, Upay.getInstance("k"));
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// A null channel argument falls back to the metadata value.
		meta.putString("UPAY_CHANNELKEY", "meta");
		meta.remove("UPAY_APPSECRET");
		assertEquals("meta", init("k", "s", null, null).channelKey);
		// With no secret argument and the metadata secret removed, init throws
		// NullPointerException.
		assertThrows(NullPointerException.class, () -> init("k", null, null, null));
	}

	@Test
	public void tradesAndSmsVerifyFromServiceRecords() throws Exception {
		Upay upay = init(null, null, null, null);
		// Upay ignores a pay made shortly after the previous one, so the test waits 600 ms before
		// each pay.
		Thread.sleep(600);
		String unpaid = upay.pay("hb", "x", cb);
		Trade trade = upay.getTrade(unpaid);
		// An unpaid trade has status 0.
		assertEquals("hb x 0", trade.goodsKey + " " + trade.extra + " " + trade.status);
		assertEquals(0, upay.verifySmsPay(unpaid));
		Thread.sleep(600);
		svc.setPaid(true);
		String paid = upay.pay("sb", null, cb);
		idle();
		// An unpaid trade reports code 500 and a paid one 200, and both callbacks arrive by the
		// time the main looper is idled.
		assertEquals("[init 200, hb " + unpaid + " 500 x, sb " + paid + " 200 null]", results.toString());
		assertEquals(1, upay.verifySmsPay(paid));
		assertEquals(0, upay.verifySmsPay(unpaid));
		assertNull(upay.getTrade("none"));
	}

	@Test
	public void eventLogsReachServiceAsJson() {
		Upay upay = init(null, null, null, null);
		// Period times are divided by 1000, so 5000 and 9999 become 5 and 9, and a null uid is
		// sent as an empty string.
		upay.logConsumeEvent("u", "gem", 2, 600, 3, 4, "s");
		upay.logIncidentEvent(null, "boss", 1, 3, 0, "");
		upay.logPeriodicEvent("u", "run", 1, 2, 5000, 9999, 0, "");
		assertEquals("[custom_consume {\"cp_uid\":\"u\",\"item\":\"gem\",\"number\":2,\"price\":600,\"levels\":3,\"int_extra\":4,\"str_extra\":\"s\"}, "
				+ "custom_incident {\"cp_uid\":\"\",\"names\":\"boss\",\"result\":1,\"levels\":3,\"int_extra\":0,\"str_extra\":\"\"}, "
				+ "custom_periodic {\"cp_uid\":\"u\",\"names\":\"run\",\"result\":1,\"levels\":2,\"start_time\":5,\"end_time\":9,\"int_extra\":0,\"str_extra\":\"\"}]",
				svc.events.toString());
	}

	@Test
	public void doubleTapUnknownTradeAndCallbackUsedOnce() throws Exception {
		Upay upay = init(null, null, null, null);
		Thread.sleep(600);
		String id = upay.pay("hb", null, cb);
		// An immediate second pay returns null.
		assertNull(upay.pay("hb", null, cb));
		// A broadcast for an unknown trade adds nothing, and neither does one for the finished
		// trade, whose callback was already used.
		app.sendBroadcast(new Intent("com.galriria.billing.UpayCallback").putExtra("trade_id", "none"));
		idle();
		app.sendBroadcast(new Intent("com.galriria.billing.UpayCallback").putExtra("trade_id", id));
		idle();
		assertEquals("[init 200, hb " + id + " 500 null]", results.toString());
	}
}
