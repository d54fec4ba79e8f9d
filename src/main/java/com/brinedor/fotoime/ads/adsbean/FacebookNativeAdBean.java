/*
 * Wraps one Audience Network NativeAd. loadAds requests it by the placement id in mAdsId and turns
 * its callbacks into onLoaded, onLoadError and onClick. After that, the getters and binding
 * methods read the loaded ad. mNativeAd stays null until loadAds runs, so each getter needs that
 * call first.
 */
package com.brinedor.fotoime.ads.adsbean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

/**
 * A single Facebook Audience Network native ad, requested by placement id.
 */
class FacebookNativeAdBean extends NativeAdBase {

	private NativeAd mNativeAd;

	FacebookNativeAdBean(Context ctx, IAdViewCallBackListener listener, String adsId, long intervalTime) {
		super(ctx, listener, adsId, intervalTime);
	}

	@Override
	public void loadAds() {
		mNativeAd = new NativeAd(mCtx, mAdsId);
		mNativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				onLoadError();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				onLoaded();
			}

			@Override
			public void onAdClicked(Ad ad) {
				onClick();
			}
		});
		mNativeAd.loadAd();
	}

	@Override
	public void destoryAdView() {
		// unregisterView detaches the view bound by registerViewGroup before destroy, and the null
		// check covers an ad that was never requested. Clearing mLoadSuccess stops updateAdsUI and
		// getNativeAdByIndex from reusing it.
		if (mNativeAd != null) {
			mNativeAd.unregisterView();
			mNativeAd.destroy();
		}
		mLoadSuccess = false;
	}

	@Override
	public String getTitle() {
		return mNativeAd.getAdTitle();
	}

	@Override
	public String getTextBody() {
		return mNativeAd.getAdBody();
	}

	@Override
	public String getButton() {
		return mNativeAd.getAdCallToAction();
	}

	@Override
	public void displayImageIcon(ImageView imageView) {
		NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), imageView);
	}

	@Override
	public void displayAdChoicesIcon(ImageView imageView) {
		NativeAd.Image icon = mNativeAd.getAdChoicesIcon();
		// The view is hidden when the ad has no AdChoices icon and shown otherwise, so a reused
		// row does not keep a stale one.
		imageView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		NativeAd.downloadAndDisplayImage(icon, imageView);
	}

	@Override
	public void registerViewGroup(View view) {
		mNativeAd.registerViewForInteraction(view);
	}

	@Override
	public void setMediaView(LinearLayout mediaContent) {
		// A MediaView bound to this ad replaces whatever the container held and fills its width.
		MediaView mediaView = new MediaView(mediaContent.getContext());
		mediaView.setNativeAd(mNativeAd);
		mediaContent.removeAllViews();
		mediaContent.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
