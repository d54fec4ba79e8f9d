/*
 * Pages an EmojiView's prebuilt grid views by adding them to and removing them from the pager
 * container, and supplies each page's tab icon from EmojiView's static icon array.
 */
package com.brinedor.fotoime.ui.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class EmojiPagerAdapter extends PagerAdapter implements EmojiPageIconProvider {
	final EmojiView owner;

	EmojiPagerAdapter(EmojiView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the container but stays in gridViews, so instantiateItem can add the
		// same instance back later.
		container.removeView(owner.gridViews.get(position));
	}

	@Override
	public int getCount() {
		return owner.gridViews.size();
	}

	@Override
	public int getPageIcon(int position) {
		return EmojiView.categoryIcons[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = owner.gridViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
