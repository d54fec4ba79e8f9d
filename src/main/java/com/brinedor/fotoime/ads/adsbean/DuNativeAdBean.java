/*
 * Wraps one DU native ad behind NativeAdBase. loadAds builds and loads a fresh DuNativeAd and
 * turns its callbacks into onLoaded, onLoadError and onClick, which reach the current listener.
 * The getters and binding methods then read that ad, so loadAds must run before any of them, since
 * mNativeAd stays null until then.
 */
package com.brinedor.fotoime.ads.adsbean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A single DU native ad, requested by the du_id (pid) that NativeAdViewManager maps the Facebook id
 * to; "0" (an unknown id) or a non-number asks for pid 0.
 */
class DuNativeAdBean extends NativeAdBase {

	private DuNativeAd mNativeAd;

	DuNativeAdBean(Context ctx, IAdViewCallBackListener listener, String adsId, long intervalTime) {
		super(ctx, listener, adsId, intervalTime);
	}

	private int pid() {
		try {
			return Integer.parseInt(mAdsId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void loadAds() {
		// Each call replaces mNativeAd with a new request, so the getters read the latest ad.
		mNativeAd = new DuNativeAd(mCtx, pid());
		mNativeAd.setMobulaAdListener(new DuAdListener() {
			@Override
			public void onError(DuNativeAd ad, AdError error) {
				onLoadError();
			}

			@Override
			public void onAdLoaded(DuNativeAd ad) {
				onLoaded();
			}

			@Override
			public void onClick(DuNativeAd ad) {
				// Qualified with DuNativeAdBean.this because a bare onClick() here would call this
				// listener's own onClick(DuNativeAd) overload instead of the base class method.
				DuNativeAdBean.this.onClick();
			}
		});
		mNativeAd.load();
	}

	@Override
	public void destoryAdView() {
		// The null check covers an ad whose loadAds never ran. Clearing mLoadSuccess either way
		// stops getNativeAdByIndex and updateAdsUI from handing this ad out.
		if (mNativeAd != null) {
			mNativeAd.unregisterView();
			mNativeAd.destory();
		}
		mLoadSuccess = false;
	}

	@Override
	public String getTitle() {
		return mNativeAd.getTitle();
	}

	@Override
	public String getTextBody() {
		return mNativeAd.getShortDesc();
	}

	@Override
	public String getButton() {
		return mNativeAd.getCallToAction();
	}

	/**
	 * A null URL clears the view, so a reused row shows no stale image. Otherwise Universal Image
	 * Loader fetches the image asynchronously, which requires ImageLoader to have been initialised
	 * first.
	 */
	private static void showImage(String url, ImageView imageView) {
		if (url == null) {
			imageView.setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
	}

	@Override
	public void displayImageIcon(ImageView imageView) {
		showImage(mNativeAd.getIconUrl(), imageView);
	}

	/** DU ads carry no AdChoices icon. */
	@Override
	public void displayAdChoicesIcon(ImageView imageView) {
		imageView.setVisibility(View.GONE);
	}

	@Override
	public void registerViewGroup(View view) {
		mNativeAd.registerViewForInteraction(view);
	}

	@Override
	public void setMediaView(LinearLayout mediaContent) {
		// DU gives a cover image URL rather than a media view, so a center-cropped ImageView
		// replaces whatever the container held.
		ImageView cover = new ImageView(mediaContent.getContext());
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		showImage(mNativeAd.getImageUrl(), cover);
		mediaContent.removeAllViews();
		mediaContent.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
