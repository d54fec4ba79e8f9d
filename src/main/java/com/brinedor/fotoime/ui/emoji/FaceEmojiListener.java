/*
 * Callbacks for a face pick, a backspace and a keyboard return.
 */
package com.brinedor.fotoime.ui.emoji;

public interface FaceEmojiListener {
	void onEmojiSelected(String text);

	void onBackspace();

	void onKeyboardClick();


}
