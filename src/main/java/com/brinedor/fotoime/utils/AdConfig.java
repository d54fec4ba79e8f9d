package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad settings the server's cache-time table hands out: the replacement for the lock screen's
 * Facebook placement id, and the cache time of the second placement.
 */
public class AdConfig {

	private static final String PREFS = "ad_config";
	private static final String KEY_REPLACED_FB_ID = "replaced_fb_id";
	private static final String KEY_AD_CACHE_TIME = "ad_cache_time";
	/** The lock screen's placement until the server names a replacement (r_fb_id). */
	static final String LOCK_SCREEN_FB_ID = "YOUR_FB_PLACEMENT_ID_1";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveReplacedFacebookId(Context ctx, String fbId) {
		prefs(ctx).edit().putString(KEY_REPLACED_FB_ID, fbId).apply();
	}

	/** In milliseconds. */
	public static void saveAdCacheTime(Context ctx, long cacheTime) {
		prefs(ctx).edit().putLong(KEY_AD_CACHE_TIME, cacheTime).apply();
	}

	/** The lock screen's placement id: the replacement if the server gave one. */
	public static String getAdUnitId(Context ctx) {
		return prefs(ctx).getString(KEY_REPLACED_FB_ID, LOCK_SCREEN_FB_ID);
	}
}
