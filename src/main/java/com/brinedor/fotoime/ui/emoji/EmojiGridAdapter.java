/*
 * Fills an emoji grid from hexadecimal code point strings, showing each as its character. Taps go
 * to the owning EmojiView's listener, and recycled cells keep their holder in the view tag.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class EmojiGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	String[] emojis;

	final EmojiView owner;

	public EmojiGridAdapter(EmojiView owner, Context context, String[] emojis) {
		super();
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		this.emojis = emojis;
	}

	public int getCount() {
		return emojis.length;
	}

	public Object getItem(int position) {
		return emojis[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflated layout root must itself be a TextView, since it is cast directly into the
		// holder.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.foto_emoji_cell, null);

		if (convertView == null) {

			view.setTag(new EmojiViewHolder((TextView) view));

		}

		EmojiViewHolder holder = (EmojiViewHolder) view.getTag();

		owner.getResources().getIdentifier("emoji_u" + emojis[position], "drawable",
				owner.getContext().getPackageName());

		// For example "1F600" gives Integer.decode("0x1F600") = 128512, which is above 0xFFFF, so
		// toChars returns a two-char surrogate pair; a non-hex entry throws NumberFormatException.
		String text;

		// Each item is a hexadecimal code point
		text = String.valueOf(Character.toChars(Integer.decode("0x" + emojis[position])));
		holder.textView.setText(text);
		// Stores the raw hex string keyed by the view's own id, so a reader can fetch it with
		// getTag(getId()).
		holder.textView.setTag(holder.textView.getId(), emojis[position]);

		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (owner.listener != null) {
					// The listener receives the hex string, not the decoded character.
					owner.listener.onEmojiSelected(emojis[position]);
				}
			}
		});

		return view;
	}
}
