/*
 * Grid adapter for both gif grids: mode 0 lists categories and opens the matching pager page, and
 * mode 1 lists one category's gifs, with cell 0 as the back cell. Every bind reuses the cell's
 * holder, sets text and back-icon visibility, installs the click listener for the cell's mode and
 * position, and loads the url through Fresco with animation autoplay. Clicks act through
 * GifShowView's static viewPager, gridView and shareGifFromCache, so the panel must be built
 * before any cell is tapped.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class GifGridAdapter extends BaseAdapter {

    Context context;

    private List<GifItem> items;
    private int mode;//1: gifs of one category, the first cell leads back; 0: category list

    public GifGridAdapter(List<GifItem> items, Context context, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller's later edits to that list
     * show after the next refresh.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new cell gets a GifGridHolder as its tag; recycled cells reuse it, so the findViewById
        // lookups run once per cell.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.foto_gif_gridview_item, null);
            GifGridHolder holder = new GifGridHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.gif_draweeview);
            holder.infoText = (TextView) convertView.findViewById(R.id.gif_textview_info);
            holder.backImage = (ImageView) convertView.findViewById(R.id.gif_imagevew_back);
            convertView.setTag(holder);

        }

        GifGridHolder holder = (GifGridHolder) convertView.getTag();
        GifItem item = (GifItem) getItem(position);
        String name = item.getName();
        final String url = item.getUrl();

        // An empty name, as on the back cell, hides the label entirely.
        if (name.length() > 0) {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(name);
            holder.infoText.setTextColor(GifShowView.textColor);
        } else {
            holder.infoText.setVisibility(View.GONE);
        }

        // The back icon shows only on cell 0 of a gif grid; category cells and every other gif
        // cell hide it, which also resets recycled cells.
        if (position == 0 && mode == 1) {
            holder.backImage.setVisibility(View.VISIBLE);
            holder.infoText.setTextColor(GifShowView.textColor);
        } else {
            holder.backImage.setVisibility(View.GONE);
            holder.infoText.setTextColor(GifShowView.textColor);
        }

        // The three branches below together cover every mode and position, so each bind replaces
        // whatever listener a recycled cell carried.
        if (mode == 1 && position != 0) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GifShowView.shareGifFromCache(context, url);
                }
            });
        }

        if (mode != 1) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position doubles as the pager index, so the category list's order must match
                    // GifDataSource.categories.
                    GifShowView.viewPager.setVisibility(View.VISIBLE);
                    GifShowView.gridView.setVisibility(View.INVISIBLE);
                    GifShowView.viewPager.setCurrentItem(position);
                }
            });
        }

        if (mode == 1 && position == 0) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GifShowView.viewPager.setVisibility(View.GONE);
                    GifShowView.gridView.setVisibility(View.VISIBLE);

                }
            });
        }


        // setOldController lets Fresco reuse the recycled cell's controller; on the back cell the
        // empty url gives an empty Uri.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(holder.image.getController())
                .setAutoPlayAnimations(true)
                .build();
        holder.image.setController(controller);
        return convertView;
    }


}
