/*
 * Loads six effects into a pool that plays up to four streams at once, and plays them by game
 * sound id. loadSound must run before playSoundEffect, and an id not in SOUND_ID maps to 0 in
 * soundLoaded.
 */
package com.lorrinia.mengniaokuaipao;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short sound effects, loaded from res/raw into one SoundPool.
 */
public class Sound {
	// The ids the game plays, and the resource each one loads.
	static final int[] SOUND_ID = { 3, 7, 12, 13, 14, 15 };
	static final int[] SOUND_RES = { R.raw.sound3, R.raw.sound7, R.raw.sound12, R.raw.sound13,
			R.raw.sound14, R.raw.sound15 };
	static SoundPool soundPool;
	/**
	 * Indexed by game sound id 0..15, each entry holding the pool's sample id.
	 */
	static int[] soundLoaded = new int[16];

	static void loadSound(Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUND_ID.length; i++) {
			soundLoaded[SOUND_ID[i]] = soundPool.load(context, SOUND_RES[i], 1);
		}
	}

	static void playSoundEffect(int id) {
		soundPool.play(soundLoaded[id], 1, 1, 0, 0, 1);
	}

}
