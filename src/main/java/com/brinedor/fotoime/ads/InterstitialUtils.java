package com.brinedor.fotoime.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads a full-screen interstitial and shows it as soon as it has loaded.
 */
public class InterstitialUtils {

	private static final String TAG = InterstitialUtils.class.getSimpleName();
	static final String INTERSTITIAL_ID = "YOUR_FB_PLACEMENT_ID_INTERSTITIAL";

	/**
	 * Creates the interstitial when none is given and loads it unless it is already loaded or there is
	 * no network. Returns the ad, which its owner destroys.
	 */
	public static InterstitialAd checkLoadInterstitial(Context context, InterstitialAd interstitialAd) {
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(context, INTERSTITIAL_ID);
			final InterstitialAd ad = interstitialAd;
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad a) {
					Log.d(TAG, "onInterstitialDisplayed");
				}

				@Override
				public void onInterstitialDismissed(Ad a) {
				}

				@Override
				public void onError(Ad a, AdError adError) {
					Log.d(TAG, "onError: " + adError.getErrorMessage());
				}

				@Override
				public void onAdLoaded(Ad a) {
					ad.show();
				}

				@Override
				public void onAdClicked(Ad a) {
				}
			});
		}
		if (!interstitialAd.isAdLoaded() && AdsRestClient.isNetWorkAvailable(context)) {
			interstitialAd.loadAd();
		}
		return interstitialAd;
	}
}
