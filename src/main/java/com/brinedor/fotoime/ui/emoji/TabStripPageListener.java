/*
 * Keeps a PagerSlidingTabStrip in step with its pager. While pages move it records the indicator
 * position and scrolls the strip, it marks the selected tab, and it forwards every event to the
 * strip's delegate listener.
 */
package com.brinedor.fotoime.ui.emoji;

import android.support.v4.view.ViewPager;

class TabStripPageListener implements ViewPager.OnPageChangeListener {
	final PagerSlidingTabStrip strip;

	TabStripPageListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;

		final int tabWidth = strip.tabsContainer.getChildAt(position).getWidth();
		// For example an offset of 0.5 on a 200 px tab gives 100 px, scrolling the strip halfway
		// toward the next tab.
		final int offset = (int) (positionOffset * tabWidth);
		strip.scrollToChild(position, offset);

		strip.invalidate();

		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int pageState) {
		// 0 is the idle scroll state
		if (pageState == ViewPager.SCROLL_STATE_IDLE) {
			// Once scrolling stops, snap the strip to the current page with no partial offset.
			strip.scrollToChild(strip.pager.getCurrentItem(), 0);
		}

		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrollStateChanged(pageState);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageSelected(position);
		}

		// Only the tab at the selected position is marked selected, so selector drawables show one
		// active tab.
		for (int i = 0; i < strip.tabsContainer.getChildCount(); i++) {
			strip.tabsContainer.getChildAt(i).setSelected(position == i);
		}
	}
}
