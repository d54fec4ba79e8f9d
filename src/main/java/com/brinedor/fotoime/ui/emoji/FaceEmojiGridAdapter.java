/*
 * Fills a face-emoticon grid with one text cell per string, colored with the owning
 * FaceEmojiView's text color. Taps go to that view's listener, and cells are recycled with their
 * holder stored in the view tag.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class FaceEmojiGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	String[] emojis;

	final FaceEmojiView owner;

	public FaceEmojiGridAdapter(FaceEmojiView owner, Context context, String[] emojis) {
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

		View view = convertView != null ? convertView : inflater.inflate(R.layout.foto_emoji_cell_textview, null);

		if (convertView == null) {

			view.setTag(new FaceEmojiViewHolder((TextView) view));

		}

		FaceEmojiViewHolder holder = (FaceEmojiViewHolder) view.getTag();

		holder.textView.setText(emojis[position]);
		holder.textView.setTextColor(owner.textColor);
		// FaceEmojiView's grid item click listener reads this string back with getTag(getId()).
		holder.textView.setTag(holder.textView.getId(), emojis[position]);

		// Rebinding replaces the listener so the tap reports the string now shown at this
		// position.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (owner.listener != null) {
					owner.listener.onEmojiSelected(emojis[position]);
				}
			}
		});

		return view;
	}
}
