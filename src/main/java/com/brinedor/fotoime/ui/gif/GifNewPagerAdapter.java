/*
 * Pager adapter for GifNewShowView whose pages also give the tab icons through
 * EmojiPageIconProvider. Each page is a prebuilt grid from the owner's gridViews, and its preview
 * items are fetched the first time the page is shown.
 */
package com.brinedor.fotoime.ui.gif;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brinedor.fotoime.ui.emoji.EmojiPageIconProvider;
import com.brinedor.fotoime.ui.gif.remote.GifDataSource;
import com.brinedor.fotoime.ui.gif.remote.GifLoadCallback;

import java.util.List;

/**
 * Pager for GifNewShowView: one prebuilt grid per tab icon, loaded from
 * GifDataSource.hotKeywords at the same index.
 */
class GifNewPagerAdapter extends PagerAdapter implements EmojiPageIconProvider{
    final GifNewShowView owner;

    GifNewPagerAdapter(GifNewShowView view) {
        owner = view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Page count comes from tabIconResIds, so gridViews and hotKeywords need at least as many
        // entries.
        return GifNewShowView.tabIconResIds.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches without discarding, so the grid keeps its items for a later instantiateItem.
        container.removeView(owner.gridViews.get(position));
    }

    @Override
    public int getPageIcon(int index) {
        return GifNewShowView.tabIconResIds[index];
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final GridView view = owner.gridViews.get(position);
        container.addView(view);

        // No fetch runs once the grid holds 50 or more items. Unlike the category pager, no back
        // cell is prepended, so the result is shown exactly as fetched.
        if (view.getAdapter().getCount() < 50) {
            GifDataSource.fetch(2, GifDataSource.hotKeywords[position], new GifLoadCallback() {
                @Override
                public void onLoaded(final List<GifItem> list) {
                    // Posted to the owner's handler so the adapter changes on that handler's
                    // thread.
                    owner.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((GifPreviewAdapter) view.getAdapter()).updateItems(list);
                        }
                    });
                }
            });
        }

        return view;
    }

}
