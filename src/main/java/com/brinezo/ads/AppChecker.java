/*
 * Checks for a finished download by file name alone.
 */
package com.brinezo.ads;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppChecker {

	/** Whether the file named by the link's last segment is in the download folder. */
	public static boolean isDownloaded(Context context, String link) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Example: "a/b/app.apk" gives "app.apk"; a link with no slash uses the whole string,
		// since lastIndexOf returns -1.
		return new File(dir, link.substring(link.lastIndexOf('/') + 1)).isFile();
	}
}
