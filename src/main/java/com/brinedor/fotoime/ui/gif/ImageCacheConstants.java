package com.brinedor.fotoime.ui.gif;

/**
 * Limits of Fresco's bitmap memory cache (FrescoConfigProvider).
 */
class ImageCacheConstants {

    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /** A quarter of the heap the process may use. */
    static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
}
