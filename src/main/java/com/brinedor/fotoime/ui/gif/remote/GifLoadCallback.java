package com.brinedor.fotoime.ui.gif.remote;

import com.brinedor.fotoime.ui.gif.GifItem;

import java.util.List;

/**
 * Remote gif load callback, works with {@link GifDataSource}
 */
public interface GifLoadCallback {

    /**
     * Called on fetch's background thread, at most once per fetch, and only on success.
     */
    void onLoaded(List<GifItem> gifItems);
}
