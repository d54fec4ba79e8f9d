package com.android.inputmethod.keyboard;

/**
 * Receives the text of each key the keyboard sends.
 */
public interface TextListener {
    void onText(String text);
}
