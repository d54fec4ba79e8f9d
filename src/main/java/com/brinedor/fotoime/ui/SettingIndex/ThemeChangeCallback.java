package com.brinedor.fotoime.ui.SettingIndex;

/**
 * Receives the clicks on the settings panel's backspace and back-to-keyboard buttons.
 */
public interface ThemeChangeCallback {

    void onBackspaceClick();

    void onBackKeyboardClick();
}
