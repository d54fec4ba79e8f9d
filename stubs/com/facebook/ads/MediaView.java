// Stand-in for com.facebook.ads.MediaView (Facebook Audience Network, not served by any registry):
// shows the ad's cover image; a handed ad has none, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), this);
    }
}
