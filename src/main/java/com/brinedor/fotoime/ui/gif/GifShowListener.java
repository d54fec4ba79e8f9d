/*
 * Callbacks for a chosen gif url, a backspace press, and a return to the keyboard.
 */
package com.brinedor.fotoime.ui.gif;

public interface GifShowListener {
    void onGifSelected(String gifUrl);
    void onBackspace();
    void onBackToKeyboard();
}
