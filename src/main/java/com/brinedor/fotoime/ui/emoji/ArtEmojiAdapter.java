/*
 * Supplies a list or grid with one text cell per string in labels, reusing recycled cells through
 * a holder kept in each view's tag. Tapping a cell passes its string to the static listener held
 * by ArtEmojiView, if one is set.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class ArtEmojiAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;
	final ArtEmojiView owner;

	public ArtEmojiAdapter(ArtEmojiView owner, Context context, String[] labels) {
		super();
		this.owner = owner;
		this.context = context;
		this.labels = labels;
	}

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int position) {
		return labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh inflation builds a holder; a recycled convertView already carries one in
		// its tag, which the cast below relies on.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.foto_emoji_art_water_fall_item, null);
			ArtEmojiViewHolder holder = new ArtEmojiViewHolder((TextView) convertView
					.findViewById(R.id.emoji_art_water_fall_item));
			convertView.setTag(holder);
		}

		ArtEmojiViewHolder holder = (ArtEmojiViewHolder) convertView.getTag();

		final String label = labels[position];
		holder.textView.setText(label);

		// A new listener is attached on every bind so the tap reports the label at this position,
		// not the one the recycled view showed before.
		holder.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ArtEmojiView.eventListener != null) {
					ArtEmojiView.eventListener.onEmojiSelected(label);
				}

			}
		});

		return convertView;
	}

}
