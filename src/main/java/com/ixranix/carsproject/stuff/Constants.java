/*
 * Holds fixed tables and mutable static state shared across the app, plus helpers for sounds and
 * locales. CATS and MAX_COUNT are parallel arrays indexed by category, and DbMain builds one table
 * per CATS entry with MAX_COUNT rows.
 */
package com.ixranix.carsproject.stuff;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.ixranix.carsroject.R;

import java.util.Locale;

public class Constants {

	public static final byte DB_VERSION = 1;
	public static final String CATS[] = { "small", "medium", "large",
			"executive", "luxury", "sports" };

	public static final int CATS_COUNT = CATS.length; // 6

	/**
	 * Items per category in CATS order, e.g. "large" has 14.
	 */
	public static final byte MAX_COUNT[] = { 10, 14, 14, 9, 9, 17 };

	public static final byte UNLOCK_VALUES[] = { 0, 3, 9, 14, 21, 26 };

	/**
	 * Index 0 is the reward DbMain.update adds per opened item.
	 */
	public static final byte COINS_COUNT[] = { 10, 30, 50, 15 };

	/**
	 * Indexed by the language preference in DbMain; index 0 means keep the system locale.
	 */
	public static final String LANG_CODES[] = { "", "en_US", "ru_RU", "uk_UA" };

	public static final byte ALPHA_MIN = 45;
	public static final int ALPHA_MAX = 255;

	public static int WIDTH = 0;
	public static int HEIGHT = 0;

	public static int catId = -1;
	public static int itemId = -1;

	public static boolean bonus = false;

	public static final byte RESULT_CLOSE_ALL = 77;

	public static Typeface typeface;
	
	public static SoundPool soundPool;
	public static SparseIntArray soundPoolMap;

	/**
	 * Returns true for an empty array.
	 */
	public static boolean allTrue(boolean arr[]) {
		for (boolean i : arr)
			if (!i)
				return false;
		return true;
	}

	public static void initSounds(Context context) {
		// At most two streams at once. soundPoolMap maps a raw resource id to the id returned by
		// load.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new SparseIntArray(2);
		soundPoolMap.put(R.raw.correct,
				soundPool.load(context, R.raw.correct, 1));
		soundPoolMap.put(R.raw.wrong, soundPool.load(context, R.raw.wrong, 1));
	}

	public static void playSound(Context context, int resId, float vol) {
		if (soundPool == null || soundPoolMap == null) {
			initSounds(context);
		}
		soundPool.play(soundPoolMap.get(resId), vol, vol, 1, 0, 1f);
	}

	/**
	 * A code such as "ru_RU" is a language and a region; one without "_" is a language alone.
	 */
	public static Locale localeOf(String code) {
		String[] parts = code.split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
	}

	public static void updateLanguage(Context context, String code) {

		if (!"".equals(code)) {
			// Two codes map to Spanish-region locales; others go to localeOf unchanged, e.g.
			// "uk_UA" gives language uk, region UA.
			if ("castella".equals(code)) {
				code = "es_ES";
			} else if ("catala".equals(code)) {
				code = "ca_ES";
			}

			Locale locale = localeOf(code);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, null);
		}
	}
}
