/*
 * Callbacks for a chosen gif path, a backspace press, and a return to the keyboard.
 */
package com.brinedor.fotoime.ui.gif;

public interface GifActionListener {
    public void onGifSelected(String path);
    public void onBackspace();
    public void onBackToKeyboard();
}
