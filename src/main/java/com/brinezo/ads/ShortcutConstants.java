/*
 * These values go out as the type parameter of AdTracker reports.
 */
package com.brinezo.ads;

/** Report types sent to the ad server. */
public class ShortcutConstants {
	public static final int TYPE_LIST_SHOWN = 1;
	public static final int TYPE_ITEM_OPENED = 2;
}
