/*
 * Callbacks that PictureShowView sends to its host: return to keyboard, share text, backspace.
 */
package com.brinedor.fotoime.ui.picture;

public interface PictureEventListener {

    public void onKeyboardBack();

    public void onShare(String content);

    public void onBackspace();
}
