package com.brinezo.ads;

/** Report types sent to the ad server. */
public class ShortcutConstants {
	public static final int TYPE_1 = 1; // list shown
	public static final int TYPE_2 = 2; // item opened
}
