/*
 * Grid adapter for preview gifs: each cell shows a .png thumbnail derived from the gif url and
 * shares the full gif when tapped. Items are replaced wholesale through updateItems, and every
 * cell hides its label and back icon.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class GifPreviewAdapter extends BaseAdapter {


    Context context;
    private List<GifItem> items;

    public GifPreviewAdapter(List<GifItem> items, Context context) {
        this.items = items;
        this.context = context;

    }

    /**
     * Stores the given list without copying it and redraws the grid.
     */
    public void updateItems(List<GifItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The cell layout is shared with GifGridAdapter; the holder is built once per new cell and
        // reused on recycling.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.foto_gif_gridview_item, null);
            GifPreviewHolder holder = new GifPreviewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.gif_draweeview);
            holder.infoText = (TextView) convertView.findViewById(R.id.gif_textview_info);
            holder.backImage = (ImageView) convertView.findViewById(R.id.gif_imagevew_back);
            convertView.setTag(holder);

        }

        GifPreviewHolder holder = (GifPreviewHolder) convertView.getTag();
        final GifItem item = (GifItem) getItem(position);
        // Both views are hidden on every bind, so recycled cells never show a label or back icon.
        holder.infoText.setVisibility(View.GONE);
        holder.backImage.setVisibility(View.GONE);

        // Only the thumbnail is loaded here; the click below passes the original url, not the
        // thumbnail's.
        holder.image.setImageURI(toThumbnailUri(item.getUrl()));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifNewShowView.shareGif(context,item.getUrl());
            }

        });

        return convertView;
    }


    /**
     * Swaps the last four characters for ".png", so "x/cat.gif" becomes "x/cat.png"; urls shorter
     * than four characters give a null Uri.
     */
    private Uri toThumbnailUri(String url){
        Uri uri = null;

        int length = url.length();
        if (url != null && length >= 4){
            uri = Uri.parse(url.substring(0, length - 4) + ".png");
        }

        return uri;
    }
}
