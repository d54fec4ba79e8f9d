package com.android.inputmethod.compat;

import android.os.Build;
import android.os.Looper;

/**
 * Stops a looper: safely (after the messages already due) where the platform offers it.
 */
public final class LooperCompat {
    private LooperCompat() {
    }

    public static void quit(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            looper.quitSafely();
        } else {
            looper.quit();
        }
    }
}
