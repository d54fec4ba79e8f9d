package com.brinedor.fotoime.ui;

import com.android.inputmethod.latin.LatinIME;

/**
 * Lets the theme screens tell the running keyboard that the saved theme changed.
 */
public class ThemeChangeNotifier {

    private static final ThemeChangeNotifier instance = new ThemeChangeNotifier();

    private LatinIME latinIME;

    public static ThemeChangeNotifier getInstance() {
        return instance;
    }

    /**
     * LatinIME registers itself in onCreate and clears itself with null in onDestroy.
     */
    public void setLatinIME(LatinIME latinIME) {
        this.latinIME = latinIME;
    }

    /**
     * The keyboard restyles itself in the saved theme; with no keyboard running there is nothing
     * to do, it reads the theme when it starts.
     */
    public void notifyThemeChanged() {
        if (latinIME != null) {
            latinIME.refreshKeyboardTheme();
        }
    }
}
