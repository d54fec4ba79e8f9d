/*
 * Pager adapter that shows one prebuilt category grid per page of the gif panel's ViewPager. It
 * takes its grids from the owning GifShowView's gridViews list. It fetches each category's gifs
 * from GifDataSource the first time a page is shown.
 */
package com.brinedor.fotoime.ui.gif;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brinedor.fotoime.ui.gif.remote.GifDataSource;
import com.brinedor.fotoime.ui.gif.remote.GifLoadCallback;

import java.util.List;

class GifCategoryPagerAdapter extends PagerAdapter {
    final GifShowView owner;

    GifCategoryPagerAdapter(GifShowView view) {
        owner = view;
    }

    @Override
    public int getCount() {
        // One page per entry in GifDataSource.categories, so owner.gridViews must hold at least
        // that many grids.
        return GifDataSource.categories.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid; the owner's list keeps it, so its adapter and loaded items
        // survive for the next instantiateItem.
        container.removeView(owner.gridViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final GridView view = owner.gridViews.get(position);
        container.addView(view);

        // A fetch starts only while the grid has fewer than 50 items. Once a result of 49 or more
        // gifs plus the back cell arrives, revisiting the page does not fetch again; smaller
        // results are fetched again each time the page is instantiated.
        if (view.getAdapter().getCount() < 50) {
            GifDataSource.fetch(1, GifDataSource.categories[position], new GifLoadCallback() {
                @Override
                public void onLoaded(final List<GifItem> list) {
                    // Both the list change and the adapter update are posted to uiHandler, which
                    // runs on the main looper.
                    owner.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // first cell serves as the back button
                            list.add(0,new GifItem("",""));
                            ((GifGridAdapter)view.getAdapter()).updateItems(list);
                        }
                    });
                }
            });
        }

        return view;
    }
}
