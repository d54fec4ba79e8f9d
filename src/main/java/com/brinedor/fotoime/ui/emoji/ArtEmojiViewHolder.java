/*
 * Holds a cell's text view so rebinding skips findViewById lookups.
 */
package com.brinedor.fotoime.ui.emoji;

import android.widget.TextView;

class ArtEmojiViewHolder {
	public TextView textView;
	
	public ArtEmojiViewHolder(TextView v) {
		this.textView = v;
	}
}
