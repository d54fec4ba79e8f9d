/*
 * Feeds a grid of GifItems, loading each cell's image from its URL through Fresco and sharing that
 * URL when the cell is tapped. getView reuses recycled cells through a PictureViewHolder kept as
 * the view tag, and calls prepare on each item before reading its URL. It passes the cell's old
 * controller to the new one so the drawee can reuse it. setPictures swaps the backing list by
 * reference and redraws.
 */
package com.brinedor.fotoime.ui.picture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brinedor.fotoime.ui.gif.GifItem;

import java.util.List;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class PictureAdapter extends BaseAdapter {

    private List<GifItem> pictures;
    Context context;

    public PictureAdapter(List<GifItem> pictures, Context context) {
        this.pictures = pictures;
        this.context = context;
    }

    public void setPictures(List<GifItem> pictures) {
        this.pictures = pictures;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item after setPictures
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Only a freshly inflated cell gets a holder; recycled cells keep the one set here.
            convertView = View.inflate(context, R.layout.foto_pic_gridview_item, null);
            PictureViewHolder holder = new PictureViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.pic_draweeview);
            convertView.setTag(holder);
        }

        PictureViewHolder holder = (PictureViewHolder) convertView.getTag();
        GifItem item = (GifItem) getItem(position);
        item.prepare();
        final String url = item.getUrl();
        ImageRequest request = ImageRequest.fromUri(url);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.image.getController())
                .build();
        holder.image.setController(controller);

        // The listener is replaced on every bind, so a recycled cell always shares the URL it
        // currently shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureShowView.sharePicture(context, url);
            }
        });


        return convertView;
    }

}
