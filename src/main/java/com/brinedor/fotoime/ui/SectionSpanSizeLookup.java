/*
 * Span lookup installed by SectionedAdapter.attachLayoutManager. Headers and every item of section
 * 1 fill the whole row, and other items take the count from getItemSpan after locatePosition maps
 * the position to {section, item}.
 */
package com.brinedor.fotoime.ui;

import android.support.v7.widget.GridLayoutManager;

class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final SectionedAdapter adapter;

    SectionSpanSizeLookup(SectionedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeaderPosition(position)) {
            return  adapter.layoutManager.getSpanCount();
        }
        int[] section = adapter.locatePosition(position);
        int row = position - (section[0] + 1);
        if(section[0] == 1){
            return adapter.layoutManager.getSpanCount();
        }
        else {
            return adapter.getItemSpan(adapter.layoutManager.getSpanCount(), section[0], section[1], row);
        }
    }
}
