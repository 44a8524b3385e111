/*
 * Only null and "" count as empty; " " does not.
 */
package com.brinezo.ads;

public class StringUtil {

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
