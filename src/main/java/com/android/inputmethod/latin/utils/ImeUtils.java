/*
 * Answers whether this app's keyboard is enabled and whether it is the selected input method,
 * matching only by package name, so any input method service in this package counts.
 */
package com.android.inputmethod.latin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public final class ImeUtils {

    private ImeUtils() {
    }

    /** True when this keyboard is among the enabled input methods. */
    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** True when this keyboard is the selected (default) input method. */
    public static boolean isImeCurrent(Context context, InputMethodManager imm) {
        // Settings.Secure holds the selected method as a flattened component name such as
        // "pkg/.Service", and null when none is set.
        String current = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (current == null) {
            return false;
        }
        // unflattenFromString returns null for a string without a slash, which counts as not
        // current.
        ComponentName component = ComponentName.unflattenFromString(current);
        return component != null && component.getPackageName().equals(context.getPackageName());
    }
}
