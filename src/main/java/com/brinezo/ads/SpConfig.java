/*
 * Stores ad display rules, an installed-app cache, tip strings, shortcut state, a cookie and
 * package watch lists in several SharedPreferences files opened in multi-process mode, and decides
 * whether an ad may be shown right now. canShowNow combines the stored last show time, first
 * delay, interval, daily time sections and probability. setLastShowTime also writes a
 * "time§package" record into CacheStore, and isHostActive reads that record back to decide whether
 * this app counts as the active host. Package lists are joined with "§" and edited through
 * removeEntry and hasEntry, and every write is saved synchronously with commit.
 */
package com.brinezo.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds only static methods; the Context passed in is used to open the preference files and is
 * never kept.
 */
public class SpConfig {
	/**
	 * Set by isHostActive from the time half of the CacheStore record; in this class it is only
	 * read inside isHostActive.
	 */
	private static long lastServerTime = 0;

	/**
	 * Returns true only when the host is active, a last show time exists, at least one interval
	 * has passed since it, the current time lies inside one configured section, and the
	 * probability draw passes. The first call with no stored time only seeds the last show time
	 * and returns false.
	 */
	public static boolean canShowNow(Context context) {
		boolean bRet = false;
		try {
			long lastShowTime = getLastShowTime(context);// 上次展示时间

			if (isHostActive(context)) {
				new AdHelper().log("", "w", "currhost is Active");
				// Stored delays are in minutes and are multiplied in int arithmetic, so the
				// default 20 becomes 1,200,000 ms; values above about 35,791 minutes wrap around.
				int firstDelay = getFirstDelay(context) * 60 * 1000;// 第一次展示延迟
				int interval = getInterval(context) * 60 * 1000;// 展示间隔

				long now = System.currentTimeMillis();

				if (lastShowTime == 0) // 如果第一次展示，设置第一次时间
				{
					// Back-dates the stored time so that the interval check passes exactly
					// firstDelay from now: with firstDelay 20 and interval 5 it stores now+15 min,
					// and the check now' - (now+15) >= 5 holds from now+20 min. This call still
					// returns false.
					long firstTimeShow = now + firstDelay - interval;
					setLastShowTime(context, firstTimeShow);
				} else if (now - lastShowTime >= interval) {
					// Each section must be a well-formed "HH:mm-HH:mm" range; a non-numeric hour
					// or minute throws NumberFormatException, which the catch below turns into
					// false.
					String section = getSection(context);
					// 格式：HH:mm-HH:mm§HH:mm-HH:mm
					String section_times[] = section.split("§");

					// One Date keeps today's date, and only its hours, minutes and seconds are
					// overwritten, so start and end always fall on the current day. A range like
					// 22:00-02:00 therefore has its end before its start and can never match.
					Date curtime = new Date(System.currentTimeMillis());

					for (String time_section : section_times) {
						String[] times = time_section.split("-");
						String starttime = times[0];
						long start, end;
						String[] starttimes = starttime.split(":");
						Integer starth = Integer.valueOf(starttimes[0]);
						Integer startm = Integer.valueOf(starttimes[1]);

						curtime.setHours(starth);
						curtime.setMinutes(startm);
						curtime.setSeconds(0);
						start = curtime.getTime();

						String endtime = times[1];
						String[] endtimes = endtime.split(":");
						Integer endh = Integer.valueOf(endtimes[0]);
						Integer endm = Integer.valueOf(endtimes[1]);

						curtime.setHours(endh);
						curtime.setMinutes(endm);
						curtime.setSeconds(0);
						end = curtime.getTime();

						// Both ends are inclusive. With "09:00-12:00§20:00-23:30" and a current
						// time of 21:15, the first range fails and the second one matches.
						if (now >= start && now <= end) {
							int probability = getProbability(context);
							if (probability == 100)
								bRet = true;
							else {
								// Math.random()*1000 gives 0..999, and % 100 maps it onto 0..99
								// with each value appearing ten times, so a probability of 30
								// succeeds for residues 0..29, about 30% of calls.
								int nRandom = (int) (Math.random() * 1000);
								nRandom = nRandom % 100;
								bRet = nRandom < probability;
							}
							// Returns on the first matching section, so the sections after it are
							// never checked.
							return bRet;
						}
					}

				}
			} else {
				new AdHelper().log("", "w", "currhost is not Active");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return bRet;
	}

	// 缓存格式：时间§包名
	private static final String CACHE_FOR_HOSTACTIVE = "§";

	/**
	 * host是否已经激活，即上次服务器返回时间距离现在是否超过24小时
	 */
	public static Boolean isHostActive(Context context) {
		// Reads the "time§package" record from CacheStore. The result is true when the record is
		// missing, empty or not exactly two parts, when its package is this app, when AdHelper
		// reports a debug host, or when the record is more than 24 hours old. It is false when
		// another package wrote the record within the last 24 hours or when the time part is not a
		// number.
		AdHelper adHelper = new AdHelper();
		String spServer = CacheStore.getInstance(context).read();
		try {
			// 防止第一次读不到host的情况
			if (null == spServer || ("").equals(spServer))
				return true;
			// "§" has no special meaning in a regex, so split breaks the record on the literal
			// character.
			String[] times = spServer.split(CACHE_FOR_HOSTACTIVE);
			if (times == null || times.length != 2)
				return true;

			lastServerTime = Long.valueOf(times[0]);

			if (adHelper.getPackageName(context).equals(times[1]))
				return true;
			else if (adHelper.isDebugHost(context))
				return true;
			else if ((System.currentTimeMillis() - lastServerTime) > 24 * 60 * 60 * 1000)
				return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置展示规则参数
	 */
	public static void setWifiAutoDownload(Context context, boolean isDown) {
		// Each setter here writes one key into the shared "service_spname_show_rule" file, and the
		// matching getter reads it back with its own default.
		SharedPreferences wifiAutoDownLoad = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor wad = wifiAutoDownLoad.edit();
		wad.putBoolean("isWifiAutoDownload", isDown);
		wad.commit();
	}

	/**
	 * 获取展示规则参数
	 */
	public static boolean isWifiAutoDownload(Context context) {
		SharedPreferences wifiAutoDownLoad = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// Defaults to true when the key has never been written, as the next two getters also do.
		return wifiAutoDownLoad.getBoolean("isWifiAutoDownload", true);
	}

	/**
	 * 设置展示规则参数
	 */
	public static void setSetupEndAutoDownload(Context context, boolean isSetupEndAutoDownload) {
		SharedPreferences setupEndAutoDownLoad = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor wad = setupEndAutoDownLoad.edit();
		wad.putBoolean("isSetupEndAutoDownload", isSetupEndAutoDownload);
		wad.commit();
	}

	/**
	 * 获取展示规则参数
	 */
	public static boolean isSetupEndAutoDownload(Context context) {
		SharedPreferences setupEndAutoDownLoad = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		return setupEndAutoDownLoad.getBoolean("isSetupEndAutoDownload", true);
	}

	/**
	 * 设置展示规则参数
	 */
	public static void setShowSetupGuideTitle(Context context, boolean isShowSetupGuideTitle) {
		SharedPreferences showSetupGuideTitle = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor wad = showSetupGuideTitle.edit();
		wad.putBoolean("isShowSetupGuideTitle", isShowSetupGuideTitle);
		wad.commit();
	}

	/**
	 * 获取展示规则参数
	 */
	public static boolean isShowSetupGuideTitle(Context context) {
		SharedPreferences showSetupGuideTitle = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		return showSetupGuideTitle.getBoolean("isShowSetupGuideTitle", true);
	}
	

	/**
	 * 设置展示规则参数
	 */
	public static void setDuration(Context context, long duration) {
		SharedPreferences spDuration = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor wad = spDuration.edit();
		wad.putLong("duration", duration);
		wad.commit();
	}

	/**
	 * 获取展示规则参数
	 */
	public static long getDurationMillis(Context context) {
		SharedPreferences spDuration = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// The value is stored in seconds and returned in milliseconds; with nothing stored, the
		// default 20 gives 20,000 ms.
		return spDuration.getLong("duration", 20) * 1000;
	}

	/**
	 * 设置展示规则参数
	 */
	public static void setSetupAppSpace(Context context, int space) {
		SharedPreferences spSetupAppSpace = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor wad = spSetupAppSpace.edit();
		wad.putInt("show_setup_app_space", space);
		wad.commit();
	}

	public static int getSetupAppSpace(Context context) {
		SharedPreferences spSetupAppSpace = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// Read by isShortcutDue as a number of minutes, with a default of 10.
		return spSetupAppSpace.getInt("show_setup_app_space", 10);
	}
	
	/**
	 * 设置展示规则参数
	 */
	public static void setShowShortcutDelay(Context context, int delay) {
		SharedPreferences showShortcutDelay = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor editor = showShortcutDelay.edit();
		editor.putInt("show_shortcut_delay", delay);
		editor.commit();
	}

	public static int getShortcutDelay(Context context) {
		SharedPreferences showShortcutDelay = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// A number of minutes with a default of 10, used by updateLastShortcutTime to compute how
		// long to wait after an empty shortcut fetch.
		return showShortcutDelay.getInt("show_shortcut_delay", 10);
	}

	/**
	 * 更新广告规则的sp
	 */
	public static void setInterval(Context context, int interval) {
		SharedPreferences spInterval = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor ei = spInterval.edit();
		ei.putInt("interval", interval);
		ei.commit();
	}

	public static void setFirstDelay(Context context, int firstDelay) {
		SharedPreferences spFirstDelay = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor efd = spFirstDelay.edit();
		efd.putInt("first_delay", firstDelay);
		efd.commit();
	}

	public static int getFirstDelay(Context context) {
		SharedPreferences spFirstDelay = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		return spFirstDelay.getInt("first_delay", 20);
	}

	public static void setProbability(Context context, int probability) {
		SharedPreferences spProbability = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor epr = spProbability.edit();
		epr.putInt("probability", probability);
		epr.commit();
	}

	public static void setSection(Context context, String section) {
		SharedPreferences spSection = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		Editor es = spSection.edit();
		es.putString("section", section);
		es.commit();
	}

	public static void setWhiteList(Context context, String whitelist) {
		SharedPreferences spWhiteList = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		Editor ewl = spWhiteList.edit();
		ewl.putString("whiteList", whitelist);
		ewl.commit();
	}

	/**
	 * 获取广告规则的sp
	 */
	public static int getInterval(Context context) {
		SharedPreferences spInterval = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// Defaults to 5 minutes, which canShowNow converts to milliseconds.
		return spInterval.getInt("interval", 5);

	}

	public static int getProbability(Context context) {
		SharedPreferences spProbability = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// A percentage; the default of 100 makes canShowNow skip the random draw.
		return spProbability.getInt("probability", 100);
	}

	public static String getSection(Context context) {
		SharedPreferences spSection = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		// An empty default leaves canShowNow with no valid range to parse.
		return spSection.getString("section", "");
	}

	public static long getLastShowTime(Context context) {
		SharedPreferences spLastShowTime = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		// 0 means no ad has been shown yet, which makes canShowNow seed the value instead of
		// showing.
		return spLastShowTime.getLong("last_show_time", 0L);
	}

	/**
	 * 软件启动的第一次时间戳
	 */
	public static void recordAppActiveTime(Context context) {
		// Writes only when no positive time is stored yet, so the first recorded activation is
		// kept across later calls.
		long time = getAppActiveTime(context);
		if (time <= 0) {
			time = System.currentTimeMillis();
			AdHelper adHelper = new AdHelper();
			SharedPreferences activeTime = context.getSharedPreferences("service_spname_show_rule",
					Context.MODE_MULTI_PROCESS);
			Editor editor = activeTime.edit();

			editor.putLong("app_active_time", time);
			String strTime = adHelper.formatTime(time);
			// The formatted copy sits next to the raw value and is only written, never read back
			// in this class.
			editor.putString("app_active_time_debug_view", strTime);
			adHelper.log("spservice", "w", "show rule app active time" + strTime);

			editor.commit();
		}
	}

	public static long getAppActiveTime(Context context) {
		SharedPreferences activeTime = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		return activeTime.getLong("app_active_time", 0L);
	}
	
	/**
	 * 保护应用
	 */
	public static void addProtectedApp(Context context, String pkg) {
		// When the key is missing, the stored default list is used and the new name is appended to
		// it. Nothing checks for duplicates, so adding the same name twice stores it twice.
		SharedPreferences protectedApp = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		String packages = protectedApp.getString("protect_app_in_clean", "com.tencent.mm§com.tencent.mobileqq");
		protectedApp.edit().putString("protect_app_in_clean", packages + "§" + pkg).commit();
	}
	
	/**
	 * 保护应用
	 */
	public static void removeProtectedApp(Context context, String pkg) {
		SharedPreferences protectedApp = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		String packages = protectedApp.getString("protect_app_in_clean", "com.tencent.mm§com.tencent.mobileqq");
		// removeEntry drops every copy of pkg, including any duplicates left by addProtectedApp.
		protectedApp.edit().putString("protect_app_in_clean",removeEntry(packages, pkg)).commit();
	}

	/**
	 * The §-joined list without each whole entry equal to name, and without a leading separator.
	 */
	private static String removeEntry(String packages, String name) {
		// Pattern.quote makes dots in package names literal, and the lookahead keeps the following
		// separator. Removing "b" from "a§b§c" deletes "§b" and leaves "a§c". Removing "a" leaves
		// "§b§c", and the second replace turns that into "b§c".
		return packages.replaceAll("(^|§)" + Pattern.quote(name) + "(?=§|$)", "").replaceFirst("^§", "");
	}

	/**
	 * Whether name is one whole entry of the §-joined list.
	 */
	private static boolean hasEntry(String packages, String name) {
		// Wrapping both sides in separators stops partial matches: "a" is not found in "ab§c",
		// because "§ab§c§" does not contain "§a§". An empty list becomes "§§" and contains no
		// non-empty name.
		return ("§" + packages + "§").contains("§" + name + "§");
	}
	
	/**
	 * 保护应用
	 */
	public static boolean isProtectedApp(Context context, String pkg) {
		SharedPreferences protectedApp = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		String packages = protectedApp.getString("protect_app_in_clean", "com.tencent.mm§com.tencent.mobileqq");
		// Matches whole entries of the §-joined list. It uses the same default as
		// addProtectedApp.
		return hasEntry(packages, pkg);
	}

	/**
	 * 最后一次展示轻应用的时间
	 */
	public static void recordSetupAppShowTime(Context context) {
		// Unlike recordAppActiveTime, this overwrites the stored value on every call.
		long time = System.currentTimeMillis();
		AdHelper adHelper = new AdHelper();
		SharedPreferences lastShowSetupAppTime = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor editor = lastShowSetupAppTime.edit();

		editor.putLong("last_show_setup_app_time", time);
		String strTime = adHelper.formatTime(time);
		editor.putString("last_show_setup_app_time_date_debug", strTime);
		adHelper.log("spservice", "w", "show rule app active time" + strTime);

		editor.commit();
	}

	public static long getLastSetupAppShowTime(Context context) {
		SharedPreferences lastShowSetupAppTime = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		return lastShowSetupAppTime.getLong("last_show_setup_app_time", 0L);
	}

	/**
	 * 记录上次展示时间
	 */
	public static void setLastShowTime(Context context, long time) {
		AdHelper adHelper = new AdHelper();
		// The CacheStore record is replaced only while this app counts as host active, so a fresh
		// record from another package stays in place. The preference value below is written in
		// either case.
		if (SpConfig.isHostActive(context)) {
			CacheStore.getInstance(context).write(String.valueOf(time) + CACHE_FOR_HOSTACTIVE + adHelper.getPackageName(context));
		}
		SharedPreferences spLastShowTime = context.getSharedPreferences("service_spname_show_rule",
				Context.MODE_MULTI_PROCESS);
		Editor editor = spLastShowTime.edit();
		editor.putLong("last_show_time", time);
		String strTime = adHelper.formatTime(time);
		editor.putString("last_show_time_debug_view", strTime);
		adHelper.log("spservice", "w", "show rule last showtime" + strTime);
		editor.commit();
	}

	public static String getAppId(Context context) {
		SharedPreferences spAppID = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		// Falls back to AppKeyConfig.appKey when no id has been stored; getChannelId compares
		// against that same default.
		return spAppID.getString("sp_appid", AppKeyConfig.appKey);
	}

	public static void setAppId(Context context, String appId) {
		SharedPreferences spAppID = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		Editor epk = spAppID.edit();
		epk.putString("sp_appid", appId);
		epk.commit();
	}

	public static String getChannelId(Context context) {
		SharedPreferences spAppID = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String cid = spAppID.getString("sp_channel_id", "");
		// With no stored channel and the app id still at its default, the channel becomes
		// "develop" before encryption.
		if ("".equals(cid) && getAppId(context).equals(AppKeyConfig.appKey)) {
			cid = "develop";
		}

		try {
			SdkSettings.getInstance();
			// If encryption throws, the exception is printed and the unencrypted cid goes on to
			// formatChannelId.
			cid = EncryptUtil.encrypt(cid, "CHANNEL_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new AdHelper().formatChannelId(cid);
	}

	public static String getRawChannelId(Context context) {
		SharedPreferences spAppID = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		return spAppID.getString("sp_channel_id", "");
	}

	public static void setChannelId(Context context, String channelId) {
		// Empty values are ignored, so an existing channel id cannot be cleared through this
		// method.
		if (StringUtil.isNotEmpty(channelId)) {
			SharedPreferences spAppID = context.getSharedPreferences("service_sp_name_common",
					Context.MODE_MULTI_PROCESS);
			Editor epk = spAppID.edit();
			epk.putString("sp_channel_id", channelId);
			epk.commit();
		}
	}

	public static void setGuideDialogShown(Context context, String packageName, boolean isShown) {
		SharedPreferences spName = context.getSharedPreferences("service_sp_name_app_tips", Context.MODE_MULTI_PROCESS);
		// The key is suffixed with the package name, so each package keeps its own shown flag,
		// which isGuideDialogShown reads.
		spName.edit().putBoolean("sp_service_have_show_guide_dialog_" + packageName, isShown).commit();
	}

	public static void setSetupOpenGuideDialogShown(Context context, boolean isShown) {
		SharedPreferences spName = context.getSharedPreferences("service_sp_name_app_tips", Context.MODE_MULTI_PROCESS);
		spName.edit().putBoolean("sp_service_is_show_setup_open_guide_dialog", isShown).commit();
	}

	public static boolean isGuideDialogShown(Context context, String packageName) {
		SharedPreferences spName = context.getSharedPreferences("service_sp_name_app_tips", Context.MODE_MULTI_PROCESS);
		return spName.getBoolean("sp_service_have_show_guide_dialog_" + packageName, false);
	}

	public static boolean isOpenGuideDialogShown(Context context) {
		SharedPreferences spName = context.getSharedPreferences("service_sp_name_app_tips", Context.MODE_MULTI_PROCESS);
		return spName.getBoolean("sp_service_is_show_setup_open_guide_dialog", false);
	}

	public static void setSetupTips(Context context, String packageName, String msg) {
		SharedPreferences shortcut = context.getSharedPreferences("service_sp_name_app_tips",
				Context.MODE_MULTI_PROCESS);
		Editor ep = shortcut.edit();
		ep.putString("sp_service_setup_tips_" + packageName, msg);
		ep.commit();
	}

	public static String getSetupTips(Context context, String packageName) {
		SharedPreferences shortcut = context.getSharedPreferences("service_sp_name_app_tips",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("sp_service_setup_tips_" + packageName, "");
	}

	public static void setShowGuideTitle(Context context, String title) {
		SharedPreferences shortcut = context.getSharedPreferences("service_sp_name_app_tips",
				Context.MODE_MULTI_PROCESS);
		Editor ep = shortcut.edit();
		// Appends a fixed suffix to the title; the default returned by getShowGuideTitle already
		// ends in that same suffix.
		ep.putString("sp_service_show_guide_title", title + "推荐");
		ep.commit();
	}

	public static String getShowGuideTitle(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_sp_name_app_tips",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("sp_service_show_guide_title", "系统推荐");
	}

	public static void setOpenTips(Context context, String packageName, String msg) {
		SharedPreferences shortcut = context.getSharedPreferences("service_sp_name_app_tips",
				Context.MODE_MULTI_PROCESS);
		Editor ep = shortcut.edit();
		ep.putString("sp_service_open_tips_" + packageName, msg);
		ep.commit();
	}

	public static String getOpenTips(Context context, String packageName) {
		SharedPreferences shortcut = context.getSharedPreferences("service_sp_name_app_tips",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("sp_service_open_tips_" + packageName, "");
	}

	public static void setShortcutCleanRootChecked(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		Editor ep = shortcut.edit();
		ep.putBoolean("shortcut_clean_root_check", true);
		ep.commit();
	}

	public static boolean isShortcutCleanRootChecked(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getBoolean("shortcut_clean_root_check", false);
	}

	/**
	 * Returns true when the cached versionCode for packageName is at least version; a stored 120
	 * with a requested 100 gives true. A package missing from the cache gives false.
	 */
	public static boolean isPackageVersionAtLeast(Context context, String packageName, long version) {
		boolean bRet = false;

		AdHelper adHelper = new AdHelper();
		adHelper.log("appInfo", "d", "havePackageNameInstall");

		SharedPreferences shortcut = context.getSharedPreferences("service_spname_apps", Context.MODE_MULTI_PROCESS);

		// The cache is built only once, when the "isHave" flag is absent. Apps installed or
		// removed later are not reflected until cacheInstalledApps runs again.
		boolean isBuffer = shortcut.getBoolean("isHave", false);

		if (!isBuffer) {
			cacheInstalledApps(context);
		}

		String packageInfo = shortcut.getString(packageName, "");
		if (StringUtil.isNotEmpty(packageInfo)) {
			// The entry must split into exactly three parts. String.split drops trailing empty
			// strings, so an app cached without a label ("120§1.2§") yields two parts and returns
			// false.
			String[] infos = packageInfo.split("§");
			if (infos.length == 3) {

				// A first field that is not a number throws NumberFormatException to the caller,
				// since this method has no catch.
				long ver = Long.parseLong(infos[0]);

				if (StringUtil.isNotEmpty("" + version) && StringUtil.isNotEmpty("" + ver) && version <= ver) {
					bRet = true;
				}
			}
		}

		return bRet;
	}

	public static void setShortcutWomiAppExist(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		Editor ep = shortcut.edit();
		ep.putBoolean("shortcut_womi_app_exist", true);
		ep.commit();
	}

	public static boolean isShortcutWomiAppExist(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getBoolean("shortcut_womi_app_exist", false);
	}

	public static String getShortcutWomiAppPackageName(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("shortcut_womi_app_package_name", "");
	}

	public static void setShortcutPackageName(Context context, String packageName) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		shortcut.edit().putString("shortcut_womi_app_package_name", packageName).commit();
	}

	public static String getShortcutWomiAppDownloadLink(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("shortcut_womi_app_download_link", "");
	}

	public static void setShortcutDownloadLink(Context context, String link) {
		String fileName = getShortcutWomiAppDownloadLink(context);
		// 已经在本地就不用再下了
		if (!(StringUtil.isNotEmpty(fileName) && AppChecker.isDownloaded(context, fileName))) {
			SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
					Context.MODE_MULTI_PROCESS);
			shortcut.edit().putString("shortcut_womi_app_download_link", link).commit();
		}
	}

	public static String getShortcutWomiAppSlogan(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("shortcut_womi_app_slogan", "");
	}

	public static void setShortcutSlogan(Context context, String slogan) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		shortcut.edit().putString("shortcut_womi_app_slogan", slogan).commit();
	}

	public static String getShortcutWomiAppTipsTitle(Context context) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		return shortcut.getString("shortcut_womi_app_tips_title", "");
	}

	public static void setShortcutTipsTitle(Context context, String tipsTitle) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		shortcut.edit().putString("shortcut_womi_app_tips_title", tipsTitle).commit();
	}

	public static void setAutoSetupFlag(Context context, String packageName, boolean flag) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		// The package name itself is the key inside the "service_spname_download_auto_setup" file,
		// so it shares that file with the fixed keys used by the other shortcut methods.
		shortcut.edit().putBoolean(packageName, flag).commit();
	}

	public static boolean isAutoSetupEnabled(Context context, String packageName) {
		SharedPreferences shortcut = context.getSharedPreferences("service_spname_download_auto_setup",
				Context.MODE_MULTI_PROCESS);
		// Defaults to true, so auto setup is enabled for any package that has no stored flag.
		return shortcut.getBoolean(packageName, true);
	}

	/**
	 * Valid only when the value stored under "shortcut"+id equals AdHelper's signature plus
	 * packageName, which is exactly what setShortcutSignature writes. A missing key gives "" and
	 * never matches a non-empty signature.
	 */
	public static boolean isShortcutValid(Context context, int id, String packageName) {
		SharedPreferences commonShortcut = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String signature = new AdHelper().getSignature(context) + packageName;
		String shortcuts = commonShortcut.getString("shortcut" + id, "");
		return shortcuts.equals(signature);
	}

	public static void setShortcutSignature(Context context, int id, String packageName) {
		SharedPreferences commonSp = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String signature = new AdHelper().getSignature(context) + packageName;
		Editor ep = commonSp.edit();
		ep.putString("shortcut" + id, signature).commit();
	}

	/**
	 * 校验cookie是否存在
	 */
	public static boolean isCookieValid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("service_spname_cookie", Context.MODE_MULTI_PROCESS);
		String cookie = sp.getString("sp_cookie_key", "");
		AdHelper adHelper = new AdHelper();
		adHelper.log("cookie", "w", "cookie length:" + (cookie == null ? 0 : cookie.length()));
		// A cookie counts as present when it is neither empty nor the literal text "null".
		if (sp.getString("sp_cookie_key", "") != null && !sp.getString("sp_cookie_key", "").equals("")
				&& !sp.getString("sp_cookie_key", "").equals("null"))
			return true;
		return false;
	}

	public static void setCookie(Context context, String phoneCookie) {
		SharedPreferences sp = context.getSharedPreferences("service_spname_cookie", Context.MODE_MULTI_PROCESS);
		Editor ep = sp.edit();
		ep.putString("sp_cookie_key", phoneCookie);
		ep.commit();
	}

	public static String getCookie(Context context) {
		SharedPreferences sp = context.getSharedPreferences("service_spname_cookie", Context.MODE_MULTI_PROCESS);
		return sp.getString("sp_cookie_key", "");
	}

	/**
	 * 获取需要监控安装包名的列表
	 */
	public static String[] getOpenCheckPackages(Context context) {
		SharedPreferences mSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String packages = mSP.getString("sp_open_check_package_name", "");
		String packageNames[] = null;
		if (StringUtil.isNotEmpty(packages)) {
			new AdHelper().log("", "w", "打开上报  监控包名为：" + packages);
			packageNames = packages.split("§");
		}
		return packageNames;
	}

	/**
	 * 添加需要监控的包名
	 */
	public static void addCheckPackage(Context context, String packageName) {
		SharedPreferences mSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String packages = mSP.getString("sp_open_check_package_name", "");
		new AdHelper().log("", "w", "打开上报  添加前监控包名为：" + packages);
		// Names are appended without any duplicate check; an empty list receives the name alone,
		// with no leading separator.
		if (!("").equals(packages))
			packages = packages + "§" + packageName;
		else
			packages = packageName;

		Editor ep = mSP.edit();
		ep.putString("sp_open_check_package_name", packages);
		ep.commit();
		new AdHelper().log("", "w", "打开上报  添加监控包名为：" + packages);
	}

	/**
	 * 删除监控列表中的需要删除的包
	 */
	public static void removeCheckPackage(Context context, String packageName) {
		SharedPreferences mSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String packages = mSP.getString("sp_open_check_package_name", "");
		new AdHelper().log("", "w", "打开上报  删除前监控包名为：" + packages);

		// Removes every whole entry equal to packageName. Removing "b" from "b§c" leaves "c"
		// rather than "§c".
		packages = removeEntry(packages, packageName);

		new AdHelper().log("", "w", "打开上报  删除后监控包名为：" + packages);

		Editor ep = mSP.edit();
		ep.putString("sp_open_check_package_name", packages);
		ep.commit();
	}

	/**
	 * 监控列表中是否不包含该包名
	 */
	public static boolean isNotMonitored(Context context, String packageName) {
		boolean bRet = false;
		SharedPreferences mSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		String packages = mSP.getString("sp_open_check_package_name", "");
		// True when the list is empty or the name is not one of its entries.
		if (!StringUtil.isNotEmpty(packages) || !hasEntry(packages, packageName))
			bRet = true;
		return bRet;
	}

	/**
	 * 记录获取快捷方式数据的时间
	 */
	public static void updateLastShortcutTime(Context context, boolean isNoData) {
		long time = System.currentTimeMillis();

		if (isNoData) {
			String downPkg = getShortcutWomiAppPackageName(context);
			if (!downPkg.equals(new AdHelper().getPackageName(context))) {
				// space is one more than the number of whole days in the delay. The wait before
				// isShortcutDue passes is the delay modulo one day: a delay of 10 minutes gives
				// space 1, stores now-24h+10min and is due in 10 minutes, while 3000 minutes gives
				// space 3 and is due in 120 minutes.
				long space = getShortcutDelay(context) / (24 * 60);
				space = space + 1;
				time = System.currentTimeMillis() - space * 24 * 60 * 60 * 1000 + getShortcutDelay(context) * 60 * 1000;
			} else {
				// When the shortcut package is this app, the time is back-dated by a full day, so
				// isShortcutDue is true as soon as any further time passes.
				time = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
			}

		}

		SharedPreferences timeSP = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		Editor e = timeSP.edit();
		e.putLong("last_get_shortcut_time", time);
		e.putString("last_get_shortcut_time_debug_view", new AdHelper().formatTime(time));
		e.commit();
	}

	/**
	 * 上次获取超过一天，或无数据后超过安装间隔，才可以重新获取快捷方式
	 */
	public static boolean isShortcutDue(Context context) {
		SharedPreferences timeSP = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		long dueTime = timeSP.getLong("last_get_shortcut_time", 0);
		long nodataTime = timeSP.getLong("last_get_shortcut_no_data_time", 0);
		// The first clause covers a stored fetch time more than 24 hours old. The second applies
		// only when no fetch time was ever stored, and compares the no-data time against
		// getSetupAppSpace minutes; a no-data time of 0 makes it true.
		return (dueTime > 0 && ((System.currentTimeMillis() - dueTime) > (24 * 60 * 60 * 1000)))
				|| (dueTime == 0 && (System.currentTimeMillis() - nodataTime) > getSetupAppSpace(context) * 60 * 1000);
	}

	public static void recordRuleFetchTime(Context context) {
		long time = System.currentTimeMillis();

		SharedPreferences timeSP = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		Editor e = timeSP.edit();
		e.putLong("last_get_rule_time", time);
		e.putString("last_get_rule_time_debug_view", new AdHelper().formatTime(time));
		e.commit();
	}

	public static boolean isRuleExpired(Context context) {
		SharedPreferences timeSP = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		long dueTime = timeSP.getLong("last_get_rule_time", 0);

		// A rule fetch time that was never recorded reads as 0, so the rules count as expired.
		return (System.currentTimeMillis() - dueTime) > (24 * 60 * 60 * 1000);
	}

	public static void recordNoDataShortcutTime(Context context) {
		long time = System.currentTimeMillis();

		SharedPreferences timeSP = context.getSharedPreferences("service_spname_show_rule", Context.MODE_MULTI_PROCESS);
		Editor e = timeSP.edit();
		e.putLong("last_get_shortcut_no_data_time", time);
		e.putString("last_get_shortcut_no_data_time_debug_view",
				new AdHelper().formatTime(time));
		e.commit();
	}

	public static void setBannerDataTime(Context context, long timeMilliSecond) {
		SharedPreferences bannerSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		Editor e = bannerSP.edit();
		e.putLong("sp_get_banner_data_time", timeMilliSecond);
		e.commit();
	}

	public static int getCommonInt(Context context, String key) {
		SharedPreferences bannerSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		// Reads any int key from the common file with a default of 0; a notification id written by
		// saveNotifyId can be read back by passing the same package name.
		return bannerSP.getInt(key, 0);
	}

	public static void cacheInstalledApps(Context context) {

		new AdHelper().log("appInfo", "d", "do getAppsHashMap");

		SharedPreferences appsSP = context.getSharedPreferences("service_spname_apps", Context.MODE_MULTI_PROCESS);

		Editor appsEditor = appsSP.edit();

		PackageManager mPackageManager = null;
		List<PackageInfo> mPackageList = null;
		int len = 0;
		PackageInfo mPackage = null;

		try {

			mPackageManager = context.getPackageManager();
			mPackageList = mPackageManager.getInstalledPackages(0);

			if (mPackageList != null && mPackageList.size() > 0) {

				// The clear is committed before the loop, which also removes "isHave". If an
				// exception stops the loop, the final commit never runs, so the file is left empty
				// and isPackageVersionAtLeast rebuilds it on its next call.
				appsEditor.clear();
				appsEditor.commit();

				len = mPackageList.size();

				for (int i = 0; i < len; ++i) {
					mPackage = mPackageList.get(i);
					if (mPackage != null) {
						/**
						 * 搜集版本号、版本名、应用名称
						 */
						StringBuilder infosb = new StringBuilder();
						long version = mPackage.versionCode;
						infosb.append(version);
						infosb.append("§");
						infosb.append(mPackage.versionName);
						infosb.append("§");
						if (mPackage.applicationInfo != null && mPackage.applicationInfo.loadLabel(mPackageManager) != null) {
							infosb.append(mPackage.applicationInfo.loadLabel(mPackageManager).toString());
						}

						appsEditor.putString(mPackage.packageName, infosb.toString());

					}
				}

				// Committed together with the entries, so the flag is set only after a complete
				// pass over the list.
				appsEditor.putBoolean("isHave", true);

				appsEditor.commit();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveNotifyId(Context context, String packageName, int id) {

		SharedPreferences mSP = context.getSharedPreferences("service_sp_name_common", Context.MODE_MULTI_PROCESS);
		Editor ep = mSP.edit();
		// The package name is used directly as the key, in the same common file that holds the
		// fixed keys above.
		ep.putInt(packageName, id);
		ep.commit();

		new AdHelper().log("", "w", "打开上报  添加监控包名和通知id为：" + packageName + id);
	}

}
