/*
 * Robolectric tests for SpConfig, the ad SDK's store of show rules, shortcut data, protected apps,
 * ids and cached packages. Each test starts from a fresh application, so defaults are checked
 * first and then changed through setters. Several checks read raw preference files or CacheStore
 * directly to pin down the stored format, where list values are joined with §. The host tests show
 * that the last show time lives in CacheStore as time§package, and that another package owns that
 * record while its time is recent.
 */
package com.brinezo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SpConfigTest {
	/**
	 * MIN is one minute and DAY one day, both in milliseconds.
	 */
	private static final long MIN = 60 * 1000, DAY = 24 * 60 * MIN;
	private final Context c = RuntimeEnvironment.getApplication();
	private final String me = c.getPackageName();
	private final SharedPreferences rules = c.getSharedPreferences("service_spname_show_rule", 0);

	@Test
	public void canShowNowWaitsFirstDelayThenShowsInWindow() {
		long before = System.currentTimeMillis();
		// The first call only schedules: it stores a show time 15 minutes ahead and returns false.
		assertFalse(SpConfig.canShowNow(c));
		long first = SpConfig.getLastShowTime(c);
		assertTrue(first >= before + 15 * MIN && first <= System.currentTimeMillis() + 15 * MIN);
		// The record is saved in the shared cache as time§package.
		assertEquals(first + "§" + me, CacheStore.getInstance(c).read());
		SpConfig.setSection(c, "00:00-24:00");
		// Even with an all-day window, nothing shows before the scheduled time.
		assertFalse(SpConfig.canShowNow(c));
		// With the last show five minutes back, the default rules allow a show.
		SpConfig.setLastShowTime(c, System.currentTimeMillis() - 5 * MIN);
		assertTrue(SpConfig.canShowNow(c));
	}

	@Test
	public void canShowNowBranches() {
		// A last show time of 1 ms puts the interval far in the past, so only the section and
		// probability checks decide.
		SpConfig.setLastShowTime(c, 1);
		assertFalse(SpConfig.canShowNow(c)); // empty section
		// The empty range 00:00-00:00 never matches.
		SpConfig.setSection(c, "00:00-00:00");
		assertFalse(SpConfig.canShowNow(c));
		// Ranges are joined with §, and matching any one of them is enough.
		SpConfig.setSection(c, "00:00-00:00§00:00-24:00");
		assertTrue(SpConfig.canShowNow(c));
		// Probability 0 blocks a show even inside the window, while the default is 100.
		SpConfig.setProbability(c, 0);
		assertFalse(SpConfig.canShowNow(c));
	}

	@Test
	public void isHostActiveBranches() {
		// With no cache record yet, the host counts as active.
		assertTrue(SpConfig.isHostActive(c));
		CacheStore cache = CacheStore.getInstance(c);
		long now = System.currentTimeMillis();
		// A record for this package counts as active however old it is, e.g. five days.
		cache.write(now - 5 * DAY + "§" + me);
		assertTrue(SpConfig.isHostActive(c));
		// A record from another package that is less than a day old makes this host inactive: it
		// cannot show, and it reads a show time of 0.
		String other = now - DAY + MIN + "§other.host";
		cache.write(other);
		assertFalse(SpConfig.isHostActive(c));
		assertFalse(SpConfig.canShowNow(c));
		assertEquals(0, SpConfig.getLastShowTime(c));
		// The write is kept where this host reads it, as the next lines show, while the cache
		// keeps the other package's record.
		SpConfig.setLastShowTime(c, 5);
		assertEquals(other, cache.read());
		assertEquals(5, SpConfig.getLastShowTime(c));
		// With the debuggable flag set, the same record counts as active.
		c.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(SpConfig.isHostActive(c));
		c.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		// One minute older than a day, the other record is stale, so this host takes over and its
		// next write replaces the record.
		cache.write(now - DAY - MIN + "§other.host");
		assertTrue(SpConfig.isHostActive(c));
		SpConfig.setLastShowTime(c, 7);
		assertEquals("7§" + me, cache.read());
		// A time that does not parse as a number leaves the other package owning the record.
		cache.write("x§other.host");
		assertFalse(SpConfig.isHostActive(c));
	}

	@Test
	public void ruleSettingsAndTimings() throws Exception {
		// The defaults, in order, are interval, first delay, probability, setup app space,
		// shortcut delay and duration. The duration is set in seconds and read back times 1000, so
		// 7 gives 7000.
		assertEquals("5 20 100 10 10 20000", settings());
		SpConfig.setInterval(c, 1);
		SpConfig.setFirstDelay(c, 2);
		SpConfig.setProbability(c, 3);
		SpConfig.setSetupAppSpace(c, 4);
		SpConfig.setShowShortcutDelay(c, 6);
		SpConfig.setDuration(c, 7);
		assertEquals("1 2 3 4 6 7000", settings());
		assertTrue(SpConfig.isWifiAutoDownload(c) && SpConfig.isSetupEndAutoDownload(c) && SpConfig.isShowSetupGuideTitle(c));
		SpConfig.setWifiAutoDownload(c, false);
		SpConfig.setSetupEndAutoDownload(c, false);
		SpConfig.setShowSetupGuideTitle(c, false);
		assertFalse(SpConfig.isWifiAutoDownload(c) || SpConfig.isSetupEndAutoDownload(c) || SpConfig.isShowSetupGuideTitle(c));

		// Both are due before any time has been recorded.
		assertTrue(SpConfig.isShortcutDue(c) && SpConfig.isRuleExpired(c));
		SpConfig.recordNoDataShortcutTime(c);
		SpConfig.recordRuleFetchTime(c);
		assertFalse(SpConfig.isShortcutDue(c) || SpConfig.isRuleExpired(c));
		long now = System.currentTimeMillis();
		// With no shortcut package set, the stored time is now minus a day plus six minutes, the
		// shortcut delay set above.
		SpConfig.updateLastShortcutTime(c, true);
		assertEquals(now - DAY + 6 * MIN, rules.getLong("last_get_shortcut_time", 0), 1000);
		SpConfig.setShortcutPackageName(c, me);
		// Once the shortcut package is this app, the delay is dropped and only a day is
		// subtracted.
		SpConfig.updateLastShortcutTime(c, true);
		assertEquals(now - DAY, rules.getLong("last_get_shortcut_time", 0), 1000);

		// Recording twice keeps the first time, and the sleep makes a second write visible if one
		// happened.
		SpConfig.recordAppActiveTime(c);
		long active = SpConfig.getAppActiveTime(c);
		Thread.sleep(2);
		SpConfig.recordAppActiveTime(c);
		assertEquals(active, SpConfig.getAppActiveTime(c));
	}

	private String settings() {
		return SpConfig.getInterval(c) + " " + SpConfig.getFirstDelay(c) + " " + SpConfig.getProbability(c) + " "
				+ SpConfig.getSetupAppSpace(c) + " " + SpConfig.getShortcutDelay(c) + " " + SpConfig.getDurationMillis(c);
	}

	@Test
	public void protectedApps() {
		// Two packages are in the default protected list, and removing one and adding it back
		// restores it.
		SpConfig.removeProtectedApp(c, "com.tencent.mm");
		assertTrue(SpConfig.isProtectedApp(c, "com.tencent.mobileqq") && !SpConfig.isProtectedApp(c, "com.tencent.mm"));
		SpConfig.addProtectedApp(c, "com.tencent.mm");
		assertTrue(SpConfig.isProtectedApp(c, "com.tencent.mm"));
		assertFalse(SpConfig.isProtectedApp(c, "a.b"));
		SpConfig.addProtectedApp(c, "a.b");
		assertTrue(SpConfig.isProtectedApp(c, "a.b") && SpConfig.isProtectedApp(c, "com.tencent.mobileqq"));
		// a.bc is added so that removing a.b has to match whole names, not prefixes.
		SpConfig.addProtectedApp(c, "a.bc");
		SpConfig.removeProtectedApp(c, "a.b");
		assertFalse(SpConfig.isProtectedApp(c, "a.b"));
		// Stored order is the defaults and then the additions, with the removed entry gone.
		assertEquals("com.tencent.mobileqq§com.tencent.mm§a.bc",
				c.getSharedPreferences("service_spname_download_auto_setup", 0).getString("protect_app_in_clean", ""));
	}

	@Test
	public void appAndChannelIds() throws Exception {
		assertEquals(AppKeyConfig.appKey, SpConfig.getAppId(c));
		assertEquals("develop", channel());
		SpConfig.setAppId(c, "app2");
		assertEquals("app2", SpConfig.getAppId(c));
		// After a new app id is set, the decoded channel reads empty.
		assertEquals("", channel());
		SpConfig.setChannelId(c, "ch 1");
		// An empty channel id is ignored, so the earlier value stays.
		SpConfig.setChannelId(c, "");
		assertEquals("ch 1", SpConfig.getRawChannelId(c));
		assertEquals("ch 1", channel());
	}

	/**
	 * Decodes the stored channel: URL-decode, then Base64-decode, then AES/ECB with the key text
	 * zero-padded or cut to 16 bytes.
	 */
	private String channel() throws Exception {
		Cipher d = Cipher.getInstance("AES/ECB/PKCS5Padding");
		d.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("CHANNEL_KEY_PLACEHOLDER".getBytes(), 16), "AES"));
		return new String(d.doFinal(Base64.getDecoder().decode(Uri.decode(SpConfig.getChannelId(c)))), "UTF-8");
	}

	@Test
	public void guideDialogsAndTips() {
		assertFalse(SpConfig.isGuideDialogShown(c, "p") || SpConfig.isOpenGuideDialogShown(c));
		SpConfig.setGuideDialogShown(c, "p", true);
		SpConfig.setSetupOpenGuideDialogShown(c, true);
		assertTrue(SpConfig.isGuideDialogShown(c, "p") && SpConfig.isOpenGuideDialogShown(c));
		assertFalse(SpConfig.isGuideDialogShown(c, "q"));
		// The title appends 推荐 to the stored word, which defaults to 系统.
		assertEquals("系统推荐", SpConfig.getShowGuideTitle(c));
		SpConfig.setShowGuideTitle(c, "游戏");
		assertEquals("游戏推荐", SpConfig.getShowGuideTitle(c));
		SpConfig.setSetupTips(c, "p", "装");
		SpConfig.setOpenTips(c, "p", "开");
		// Tips are kept per package, and q has none, which gives an empty string.
		assertEquals("装开", SpConfig.getSetupTips(c, "p") + SpConfig.getOpenTips(c, "p") + SpConfig.getOpenTips(c, "q"));
	}

	@Test
	public void shortcutAppDataAndSignatures() throws Exception {
		assertFalse(SpConfig.isShortcutWomiAppExist(c) || SpConfig.isShortcutCleanRootChecked(c));
		SpConfig.setShortcutWomiAppExist(c);
		SpConfig.setShortcutCleanRootChecked(c);
		assertTrue(SpConfig.isShortcutWomiAppExist(c) && SpConfig.isShortcutCleanRootChecked(c));
		SpConfig.setShortcutPackageName(c, "p");
		SpConfig.setShortcutSlogan(c, "s");
		SpConfig.setShortcutTipsTitle(c, "t");
		assertEquals("pst", SpConfig.getShortcutWomiAppPackageName(c) + SpConfig.getShortcutWomiAppSlogan(c)
				+ SpConfig.getShortcutWomiAppTipsTitle(c));
		assertTrue(SpConfig.isAutoSetupEnabled(c, "p"));
		SpConfig.setAutoSetupFlag(c, "p", false);
		assertFalse(SpConfig.isAutoSetupEnabled(c, "p"));

		// A new link replaces the old one only while the old file is absent from the public
		// Downloads folder, so c.apk is refused once b.apk exists.
		SpConfig.setShortcutDownloadLink(c, "http://h/a.apk");
		SpConfig.setShortcutDownloadLink(c, "http://h/b.apk");
		assertEquals("http://h/b.apk", SpConfig.getShortcutWomiAppDownloadLink(c));
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "b.apk").createNewFile();
		SpConfig.setShortcutDownloadLink(c, "http://h/c.apk");
		assertEquals("http://h/b.apk", SpConfig.getShortcutWomiAppDownloadLink(c));

		PackageInfo info = shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(me);
		// A signature stored for id 1 and package p is checked against this app's signatures.
		// Changing the id, the package or the signatures makes the check fail.
		info.signatures = new Signature[] { new Signature("0a0b") };
		SpConfig.setShortcutSignature(c, 1, "p");
		assertTrue(SpConfig.isShortcutValid(c, 1, "p"));
		assertFalse(SpConfig.isShortcutValid(c, 1, "q") || SpConfig.isShortcutValid(c, 2, "p"));
		info.signatures = new Signature[] { new Signature("0c0d") };
		assertFalse(SpConfig.isShortcutValid(c, 1, "p"));
	}

	@Test
	public void installedAppCacheAndVersionCheck() {
		assertTrue(SpConfig.isPackageVersionAtLeast(c, me, 1));
		assertFalse(SpConfig.isPackageVersionAtLeast(c, me, 2));
		PackageInfo p = new PackageInfo();
		p.packageName = "a.b";
		p.versionCode = 3;
		shadowOf(c.getPackageManager()).installPackage(p);
		// The app is installed but not yet cached, and the check reads the cache, so it fails
		// until cacheInstalledApps runs.
		assertFalse(SpConfig.isPackageVersionAtLeast(c, "a.b", 0));
		SpConfig.cacheInstalledApps(c);
		assertTrue(SpConfig.isPackageVersionAtLeast(c, "a.b", 3));
		shadowOf(c.getPackageManager()).deletePackage("a.b");
		// After the package is removed, caching again drops it.
		SpConfig.cacheInstalledApps(c);
		assertFalse(SpConfig.isPackageVersionAtLeast(c, "a.b", 0));
	}

	@Test
	public void cookieMonitoredPackagesAndNotifyIds() {
		assertFalse(SpConfig.isCookieValid(c));
		// The text null counts as no cookie.
		SpConfig.setCookie(c, "null");
		assertFalse(SpConfig.isCookieValid(c));
		SpConfig.setCookie(c, "k=v");
		assertTrue(SpConfig.isCookieValid(c));
		assertEquals("k=v", SpConfig.getCookie(c));

		// With no monitored packages, the result is null rather than an empty array.
		assertNull(SpConfig.getOpenCheckPackages(c));
		SpConfig.addCheckPackage(c, "a.one");
		SpConfig.addCheckPackage(c, "b.two");
		assertArrayEquals(new String[] { "a.one", "b.two" }, SpConfig.getOpenCheckPackages(c));
		assertFalse(SpConfig.isNotMonitored(c, "a.one"));
		SpConfig.removeCheckPackage(c, "a.one");
		assertTrue(SpConfig.isNotMonitored(c, "a.one"));
		assertFalse(SpConfig.isNotMonitored(c, "b.two"));
		SpConfig.saveNotifyId(c, "b.two", 7);
		// The notify id is read back by package name from the common int store.
		assertEquals(7, SpConfig.getCommonInt(c, "b.two"));
	}
}
