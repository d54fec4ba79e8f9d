package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charge lock's own flags: "isNeedChargeLock" (the last answer of ChargeLockChecker) and
 * "isFirstUploadChargeLock", which reads true until it is first written.
 */
public final class ChargeLockPrefs {

    static final String PREFS_NAME = "com.brinedor.fotoime.chargelock";
    static final String KEY_FIRST_UPLOAD = "isFirstUploadChargeLock";

    private ChargeLockPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, KEY_FIRST_UPLOAD.equals(key));
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
