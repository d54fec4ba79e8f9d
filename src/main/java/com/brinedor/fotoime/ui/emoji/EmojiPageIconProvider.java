/*
 * Maps a pager page position to its tab icon resource id.
 */
package com.brinedor.fotoime.ui.emoji;

public interface EmojiPageIconProvider {
	int getPageIcon(int position);
}
