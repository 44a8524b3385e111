/*
 * Wraps small host-app lookups for the SDK. It finds resource ids by name in the host package, so
 * layouts and views need no generated R class. It also logs by letter level, reads the debuggable
 * flag, formats times and ids, and hashes the signing certificate with MD5.
 */
package com.brinezo.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Resources by name, logging and facts about the host app. */
public class AdHelper {

	public View inflateLayout(Context context, String name) {
		return LayoutInflater.from(context).inflate(resId(context, name, "layout"), null);
	}

	public View findView(Context context, String idName, View root) {
		return root.findViewById(resId(context, idName, "id"));
	}

	private int resId(Context context, String name, String type) {
		// getIdentifier returns 0 when the host package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, getPackageName(context));
	}

	/** level: v, d, i, w or e. */
	public void log(String tag, String level, String msg) {
		// Log.VERBOSE is 2, so the letter's position gives the priority: "w" sits at index 3, and
		// 2 + 3 = 5, which is Log.WARN.
		Log.println(Log.VERBOSE + "vdiwe".indexOf(level), tag, msg);
	}

	public String getPackageName(Context context) {
		return context.getPackageName();
	}

	public boolean isDebugHost(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public String formatTime(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** URL-encoded for a request. */
	public String formatChannelId(String id) {
		return Uri.encode(id);
	}

	/** Hex MD5 of the signing certificate, "" when there is none. */
	public String getSignature(Context context) {
		try {
			byte[] cert = context.getPackageManager().getPackageInfo(getPackageName(context),
					PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			// BigInteger(1, ...) reads the digest as positive, and %032x pads with leading zeros,
			// so the result is always 32 hex digits even when the first byte is below 0x10.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
		} catch (Exception e) {
			return "";
		}
	}
}
