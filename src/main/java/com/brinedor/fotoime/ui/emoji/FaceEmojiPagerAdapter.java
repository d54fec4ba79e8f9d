/*
 * Pages FaceEmojiView's prebuilt grids into the pager by adding and removing the same view
 * instances, and gives each page a tab icon from the static pageIcons array.
 */
package com.brinedor.fotoime.ui.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FaceEmojiPagerAdapter extends PagerAdapter implements EmojiPageIconProvider {
	final FaceEmojiView owner;

	FaceEmojiPagerAdapter(FaceEmojiView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(owner.pageViews.get(position));
	}

	@Override
	public int getCount() {
		return owner.pageViews.size();
	}

	@Override
	public int getPageIcon(int position) {
		// pageViews is built with one grid per pageIcons entry, so every page position the pager
		// asks about indexes both.
		return FaceEmojiView.pageIcons[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = owner.pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
