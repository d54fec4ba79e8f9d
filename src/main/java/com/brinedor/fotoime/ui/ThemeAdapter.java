/*
 * Binds fragment.themes into grid tiles with a single view type, reading the list through the
 * fragment each time so a replaced list is picked up. Each bind sets the icon by entry kind, the
 * name text, and the in-use mark by comparing the entry's rank with fragment.themeId. It also
 * attaches a new ThemeItemClickListener holding the entry and holder.
 */
package com.brinedor.fotoime.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.appinfo.AppEntry;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class ThemeAdapter extends RecyclerView.Adapter {
    final LocalThemeFragment fragment;
    private final int viewType = 0;

    public ThemeAdapter(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0, the only type that createItemView and ThemeViewHolder handle.
        return 0;
    }

    public ThemeViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_resource_list_item_local, parent, false);
                break;
        }
        return new ThemeViewHolder(this, itemView, viewType);
    }

    public void bindItem(ThemeViewHolder holder, int position) {
        switch (holder.viewType) {
            case 0:
                bindThemeItem(holder, position);
                break;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((ThemeViewHolder)holder,position);

    }

    @Override
    public int getItemCount() {
        // Counts the fragment's current list, so a list swapped in by reloadThemes is used after
        // notifyDataSetChanged.
        return fragment.themes.size();
    }


    private void bindThemeItem(ThemeViewHolder holder, int position) {
        AppEntry themeEntry = fragment.themes.get(position);
        // A recycled holder may still carry the customize tile's background.
        holder.centerIcon.setBackgroundResource(0);

        // Count 4 is a built-in tile whose label is resolved to a drawable by ThemeUtils; rank
        // 20000 further marks the customize tile, which gets the DIY selector background.
        if (themeEntry.getCount() == 4){

            int imageId = ThemeUtils.getDrawableId(fragment.getActivity(),themeEntry.getLabel());
            holder.centerIcon.setImageResource(imageId);
            holder.nameView.setTextColor(Color.parseColor("#333333"));

            if (themeEntry.getRank() == 20000){
                holder.centerIcon.setBackgroundResource(R.drawable.foto_selector_diy);
            }

        }
        else if (themeEntry.getCount() == 2) {           //DYI

            // Count 2 is a user-made theme: its label goes to ThemeUtils.loadBitmap, the bitmap is
            // shown directly, and the name uses a different text colour.
            Bitmap bitmap = ThemeUtils.loadBitmap(themeEntry.getLabel());
            holder.centerIcon.setImageBitmap(bitmap);
            holder.nameView.setTextColor(Color.parseColor("#aa565656"));
        }

        // The display name is stored in the icon-url field, set from a string resource for the
        // customize tile.
        holder.nameView.setText(themeEntry.getIconUrl());

        // Shows the in-use mark when rank equals themeId, and keeps the entry's visible flag in
        // step with it; for example, themeId 0 matches any entry whose rank is 0.
        if (themeEntry.getRank() == fragment.themeId) {
            holder.usingIcon.setVisibility(View.VISIBLE);
            holder.usingIcon.setImageResource(R.drawable.res_theme_using);
            themeEntry.setVisible(true);
        } else {
            holder.usingIcon.setVisibility(View.INVISIBLE);
            themeEntry.setVisible(false);
        }

        // A new listener on each bind, so it holds the entry now at this position rather than one
        // from an earlier bind.
        holder.itemView.setOnClickListener(new ThemeItemClickListener(this, themeEntry, holder));


    }

}
