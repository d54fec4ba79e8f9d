package com.brinedor.fotoime.ui.gif;

/**
 * One cell of the GIF and picture grids: a label (empty for none) and the image URL.
 */
public class GifItem {

    private String name;
    private String url;

    public GifItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Makes the URL ready for loading: the lists it comes from may pad it with white space, which
     * the image request would keep.
     */
    public void prepare() {
        url = url.trim();
    }
}
