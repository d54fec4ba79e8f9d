/*
 * Holds the child views of one grid cell, looked up by the view type given at creation: theme
 * cells get the icon, in-use badge and name, title cells only the name, and ad cells none. type is
 * kept so the adapter's bindItemSpan can switch on it.
 */
package com.brinedor.fotoime.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * Holds the views of a theme item, a section title or an ad row.
 */
public class ThemeGroupViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView centerIcon;
    TextView nameView;
    final ThemeGroupAdapter adapter;
    SimpleDraweeView usingIcon;
    /**
     * The adapter returns and switches on these values as view types, so the three must stay
     * distinct.
     */
    public static final int TYPE_RES = -1;
    public static final int TYPE_AD =0;
    public static final int TYPE_TITLE =-2;

    public int type;


    public ThemeGroupViewHolder(ThemeGroupAdapter adapter, View itemView, int type) {
        super(itemView);

        this.adapter = adapter;
        this.type = type;

        if (this.type == TYPE_RES) {
            centerIcon = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);
            usingIcon = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_is_using_ic);
            nameView = (TextView) itemView.findViewById(R.id.res_theme_name);
        } else if (this.type == TYPE_TITLE) {
            nameView = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
        }
    }
}
