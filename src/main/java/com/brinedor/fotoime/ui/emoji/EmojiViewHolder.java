/*
 * Keeps an emoji cell's text view for reuse across rebinds.
 */
package com.brinedor.fotoime.ui.emoji;

import android.widget.TextView;

class EmojiViewHolder {
	public TextView textView;
	
	public EmojiViewHolder(TextView v) {
		this.textView = v;
	}
}
