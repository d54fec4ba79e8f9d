/*
 * Caches a grid cell's drawee view so getView skips findViewById on recycled cells.
 */
package com.brinedor.fotoime.ui.picture;

import com.facebook.drawee.view.SimpleDraweeView;

class PictureViewHolder{

    SimpleDraweeView image;
}
