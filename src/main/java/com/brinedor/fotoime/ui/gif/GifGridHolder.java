/*
 * Holds one grid cell's views, kept as the cell's tag for reuse.
 */
package com.brinedor.fotoime.ui.gif;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class GifGridHolder {
    SimpleDraweeView image;
    TextView infoText;
    ImageView backImage;
}
