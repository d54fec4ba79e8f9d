package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;

/**
 * The saved keyboard theme: its id, the style the keyboard views take their look from, and a
 * photo theme's background.
 */
public class KeyboardTheme {

    public static final String KEYBOARD_THEME_KEY = "pref_keyboard_layout_20110916";

    public static final KeyboardPrefs[] KEYBOARD_THEMES = KeyboardPrefs.PRESET_THEMES;

    /**
     * The one writer of the theme id; ThemeFragment, LocalThemeFragment and SettingIndexView read
     * it back as a string.
     */
    public static void saveKeyboardThemeId(String themeId, SharedPreferences prefs) {
        prefs.edit().putString(KEYBOARD_THEME_KEY, themeId).apply();
    }

    /**
     * A value that is not a number reads as theme 0, as the theme screens read it.
     */
    static int readKeyboardThemeId(SharedPreferences prefs) {
        try {
            return Integer.valueOf(prefs.getString(KEYBOARD_THEME_KEY, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The style of the saved theme. A photo theme takes its parent preset's style; an unknown id
     * falls back to the first preset.
     */
    public static int getThemeStyle(Context ctx) {
        int themeId = readKeyboardThemeId(PreferenceManager.getDefaultSharedPreferences(ctx));
        int presetId = ThemeManager.getInstance().resolveParentId(themeId);
        for (KeyboardPrefs theme : KEYBOARD_THEMES) {
            if (theme.rank == presetId) {
                return theme.styleId;
            }
        }
        return KEYBOARD_THEMES[0].styleId;
    }

    /**
     * The picture saved under "diy_background_path" when the saved theme is a photo theme, else
     * null (also when the file cannot be read).
     */
    public static Drawable getCustomBackground(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        int themeId = readKeyboardThemeId(prefs);
        if (ThemeManager.getInstance().resolveParentId(themeId) == themeId) {
            return null;
        }
        String path = prefs.getString("diy_background_path", "");
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap bitmap = ThemeUtils.loadBitmap(path);
        return bitmap == null ? null : new BitmapDrawable(ctx.getResources(), bitmap);
    }
}
