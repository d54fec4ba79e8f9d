/*
 * Holds the views of one theme tile for ThemeAdapter. Only view type 0 looks up the center icon,
 * in-use icon and name views; for any other type they stay null. viewType is kept so
 * ThemeAdapter.bindItem can choose how to bind the tile.
 */
package com.brinedor.fotoime.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class ThemeViewHolder  extends RecyclerView.ViewHolder {
    final ThemeAdapter adapter;
    SimpleDraweeView centerIcon;
    TextView nameView;
    SimpleDraweeView usingIcon;
    public int viewType;

    public ThemeViewHolder(ThemeAdapter adapter, View itemView, int viewType) {
        super(itemView);
        this.adapter = adapter;
        this.viewType = viewType;

        if (viewType == 0) {
            centerIcon = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
            usingIcon = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_is_using_ic);
            nameView = (TextView) itemView.findViewById(R.id.res_theme_name);
        }



    }
    @Override
    public String toString() {
        return super.toString() + " '";
    }

}
