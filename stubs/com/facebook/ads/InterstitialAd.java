// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network, not served by any
// registry). Plain: every load answers "no fill", unless a test has handed it an ad with
// fill(true); only a test may call fill. show() reports the ad as displayed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private static boolean handedAd;

    public static void fill(boolean ad) {
        handedAd = ad;
    }

    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean offer = handedAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = offer;
                if (adListener == null) return;
                if (offer) adListener.onAdLoaded(InterstitialAd.this);
                else adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        if (adListener != null) adListener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
