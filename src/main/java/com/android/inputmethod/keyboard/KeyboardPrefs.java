package com.android.inputmethod.keyboard;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * A preset keyboard theme: name names its preview drawable (ThemeUtils.getDrawableId), iconUrl is
 * the name shown, rank is the theme id saved under "pref_keyboard_layout_20110916", priority the
 * parent theme id (a preset is its own parent), and styleId the keyboard style it applies.
 */
public class KeyboardPrefs {

    public final String name;
    public final String iconUrl;
    public final int rank;
    public final int priority;
    public final int styleId;

    public KeyboardPrefs(String name, String iconUrl, int rank, int styleId) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.rank = rank;
        this.priority = rank;
        this.styleId = styleId;
    }

    /**
     * The preset themes in id order; ThemeFragment and ThemeManager.getDisplayThemes index 0..13.
     */
    public static final KeyboardPrefs[] PRESET_THEMES = {
            new KeyboardPrefs("foto_theme_classic", "Classic", 0, R.style.KeyboardTheme_Classic),
            new KeyboardPrefs("foto_theme_white", "White", 1, R.style.KeyboardTheme_White),
            new KeyboardPrefs("foto_theme_blue", "Blue", 2, R.style.KeyboardTheme_Blue),
            new KeyboardPrefs("foto_theme_cat", "Cat", 3, R.style.KeyboardTheme_Cat),
            new KeyboardPrefs("foto_theme_bear", "Bear", 4, R.style.KeyboardTheme_Bear),
            new KeyboardPrefs("foto_theme_bunny", "Bunny", 5, R.style.KeyboardTheme_Bunny),
            new KeyboardPrefs("foto_theme_forest", "Forest", 6, R.style.KeyboardTheme_Forest),
            new KeyboardPrefs("foto_theme_ocean", "Ocean", 7, R.style.KeyboardTheme_Ocean),
            new KeyboardPrefs("foto_theme_desert", "Desert", 8, R.style.KeyboardTheme_Desert),
            new KeyboardPrefs("foto_theme_night", "Night Sky", 9, R.style.KeyboardTheme_Night),
            new KeyboardPrefs("foto_theme_panda", "Panda", 10, R.style.KeyboardTheme_Panda),
            new KeyboardPrefs("foto_theme_fox", "Fox", 11, R.style.KeyboardTheme_Fox),
            new KeyboardPrefs("foto_theme_pink", "Pink", 12, R.style.KeyboardTheme_Pink),
            new KeyboardPrefs("foto_theme_gray", "Gray", 13, R.style.KeyboardTheme_Gray),
    };
}
