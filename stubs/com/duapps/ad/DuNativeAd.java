// Stand-in for com.duapps.ad.DuNativeAd (DU ad network SDK, not served by any registry).
// Plain: every load answers "no fill", unless a test has handed it an ad with fill(...); only a
// test may call fill. Results arrive later on the main thread, as the real network's do.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {

    /** Test hook: the ad (title, description, call to action) every later load gets; null = no fill. */
    private static String[] handedAd;

    public static void fill(String title, String shortDesc, String callToAction) {
        handedAd = title == null ? null : new String[]{title, shortDesc, callToAction};
    }

    private DuAdListener listener;
    private String[] content;
    private View registeredView;

    public DuNativeAd(Context context, int pid) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String[] offer = handedAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (offer != null) {
                    content = offer;
                    if (listener != null) listener.onAdLoaded(DuNativeAd.this);
                } else if (listener != null) {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return content != null;
    }

    public String getTitle() {
        return content == null ? null : content[0];
    }

    public String getShortDesc() {
        return content == null ? null : content[1];
    }

    public String getCallToAction() {
        return content == null ? null : content[2];
    }

    /** A handed ad carries no images. */
    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /** A tap on the registered view is reported to the listener as a click. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content != null && listener != null) listener.onClick(DuNativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destory() {
        unregisterView();
        listener = null;
        content = null;
    }
}
