/*
 * Callbacks for an emoji pick, a backspace and a keyboard return.
 */
package com.brinedor.fotoime.ui.emoji;

public interface EmojiListener {
	void onEmojiSelected(String text);

	void onBackspace();

	void onKeyboardClick();


}
