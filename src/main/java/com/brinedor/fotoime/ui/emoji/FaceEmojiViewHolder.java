/*
 * Keeps a face cell's text view for reuse across rebinds.
 */
package com.brinedor.fotoime.ui.emoji;

import android.widget.TextView;

class FaceEmojiViewHolder {
	public TextView textView;
	
	public FaceEmojiViewHolder(TextView v) {
		this.textView = v;
	}
}
