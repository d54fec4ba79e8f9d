// Stand-in for com.duapps.ad.DuAdListener (DU ad network SDK, not served by any registry).
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
