/*
 * Holds the thumbnail and check-mark views of one theme row and sizes both from the list's height;
 * a holder that wraps the adapter's header view finds no views and leaves both fields null.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.utils.DebugLog;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class ThemeViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView imageView;
    SimpleDraweeView checkView;
    final SettingIndexAdapter adapter;

    public ThemeViewHolder(SettingIndexAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // the header view is bound by its owner; only item views are set up here
        if (itemView != adapter.headerView) {

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.draweeview_theme_item);
            checkView = (SimpleDraweeView) itemView.findViewById(R.id.draweeview_theme_item_choosed);
            // Width is a percentage of the list's current height, e.g. height 200 and
            // adWidthPercent 60 give 120. The height is read when the holder is created, so a list
            // not yet laid out gives 0.
            int height = adapter.settingIndexView.recyclerView.getHeight();
            int width = (int) (height * adapter.settingIndexView.adWidthPercent / 100.0);
            DebugLog.log(adapter.logTag , "img---height: " +height);
            DebugLog.log(adapter.logTag , "img---width: " +width);
            // One params object is shared by both views, so the check mark gets the same width and
            // the full height as the thumbnail.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            checkView.setLayoutParams(layoutParams);

        }
    }
}
