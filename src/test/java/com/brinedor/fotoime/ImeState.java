/*
 * Fakes the input-method system for tests: registers one InputMethodInfo for this package's
 * LatinIME, lists it as enabled or not, and sets the secure default input method to its id or to a
 * different keyboard's id.
 */
package com.brinedor.fotoime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Test helper: makes this keyboard enabled and/or the current input method. */
final class ImeState {
    static void set(boolean enabled, boolean current) {
        Context ctx = RuntimeEnvironment.getApplication();
        InputMethodInfo info = new InputMethodInfo(ctx.getPackageName(),
                "com.android.inputmethod.latin.LatinIME", "keyboard", null);
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        // The two flags are applied independently, so a test can make the keyboard current without
        // listing it as enabled.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? info.getId() : "com.example.other/.OtherIme");
    }
}
