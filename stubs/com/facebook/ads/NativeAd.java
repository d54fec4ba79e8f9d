// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network, not served by any registry).
// Plain: every load answers "no fill", unless a test has handed it an ad with fill(...); only a
// test may call fill. Results arrive later on the main thread, as the real network's do.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    /** Test hook: the ad (title, body, call to action) every later load gets; null = no fill. */
    private static String[] handedAd;

    public static void fill(String title, String body, String callToAction) {
        handedAd = title == null ? null : new String[]{title, body, callToAction};
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener adListener;
    private String[] content;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final String[] offer = handedAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (offer != null) {
                    content = offer;
                    if (adListener != null) adListener.onAdLoaded(NativeAd.this);
                } else if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return content != null;
    }

    public String getAdTitle() {
        return content == null ? null : content[0];
    }

    public String getAdBody() {
        return content == null ? null : content[1];
    }

    public String getAdCallToAction() {
        return content == null ? null : content[2];
    }

    /** A handed ad carries no images. */
    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
        }
    }

    /** A tap on the registered view is reported to the listener as a click. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content != null && adListener != null) adListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
        content = null;
    }
}
