/*
 * Static helpers for the billing SDK. They store longs and ints in the "upay" preferences and read
 * files and assets as whole text. They also give the package file's modification time, delete
 * recursively, parse dates and debounce taps.
 */
package com.galriria.billing.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 计费sdk的工具方法
 */
public class Util {

    private static final String PREFS = "upay";
    private static long lastClick;

    public static void saveLong(Context context, String key, long value) {
        // commit writes synchronously, so the value is stored when the call returns.
        context.getSharedPreferences(PREFS, 0).edit().putLong(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, 0).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // A key that was never saved reads as 0.
        return context.getSharedPreferences(PREFS, 0).getLong(key, 0);
    }

    // 读不到时返回 null
    private static String read(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends at -1, the end of the stream. Bytes are decoded only once all of them
            // are read, so a multi-byte character split across reads stays whole.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadLocalText(String path) {
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadAssetsText(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean assetExist(Context context, String name) {
        try {
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // 应用安装包的修改时间
    public static long appLastModified(Context context) {
        // getPackageCodePath is the installed APK, so the time changes when the app is reinstalled
        // or updated.
        return new File(context.getPackageCodePath()).lastModified();
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, since File.delete does nothing to a directory that is not
                // empty.
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static Date parseDate(String pattern, String text) {
        try {
            // Locale.US makes month and day names parse the same whatever the device language.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String ifEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    // 距上次调用不足 500 毫秒时返回 false
    public static boolean unFastDoubleClick() {
        long now = System.currentTimeMillis();
        // lastClick is static, so taps anywhere in the process share one timer. It also moves on a
        // rejected tap: taps at 0, 300 and 600 ms return true, false and false.
        boolean ok = now - lastClick >= 500;
        lastClick = now;
        return ok;
    }
}
