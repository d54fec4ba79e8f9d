package com.brinedor.fotoime.ui.SettingIndex;

/**
 * Receives a notification when a theme is applied and when it is cleared.
 */
public interface ThemeChangeCallback {

    void onThemeApplied();

    void onThemeCleared();
}
