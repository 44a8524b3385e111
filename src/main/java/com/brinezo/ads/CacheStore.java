/*
 * Reads and overwrites one hidden text file at the root of external storage. Nothing is held
 * beyond the file's path, and getInstance does not use the context it is passed.
 */
package com.brinezo.ads;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Scanner;

/** One text file on external storage that every host app of the SDK shares. */
public class CacheStore {
	private final File file = new File(Environment.getExternalStorageDirectory(), ".womi_host_cache");

	/** The file is the state, so each call gives a fresh handle. */
	public static CacheStore getInstance(Context context) {
		return new CacheStore();
	}

	/** "" while the file is missing. */
	public String read() {
		try (Scanner in = new Scanner(file, "UTF-8")) {
			// The \A delimiter reads the whole file; an empty file throws here too, so it also
			// reads as "".
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}

	public void write(String text) {
		// FileOutputStream truncates, so each write replaces the whole text.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			out.write(text);
		} catch (IOException e) {
			new AdHelper().log("CacheStore", "w", "write failed: " + e);
		}
	}
}
