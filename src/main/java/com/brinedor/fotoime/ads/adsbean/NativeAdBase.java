package com.brinedor.fotoime.ads.adsbean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.brinedor.fotoime.ads.NativeAdViewManager;

/**
 * One native ad of the network NativeAdViewManager chose (Facebook or DU), or a list of them. It
 * reports load, load error and click to its current listener, and binds itself into the ad
 * layouts (title, body, button, icons, media view, click target).
 *
 * The interval time is how long (ms) a loaded ad may be shown before it counts as expired; -1 marks
 * a single ad preloaded by NativeAdViewManager.cacheNativeAd, which does not expire until it is
 * handed out and given its real interval.
 */
public abstract class NativeAdBase {

	protected final Context mCtx;
	protected final String mAdsId;
	protected IAdViewCallBackListener mListener;
	protected long mIntervalTime;
	protected long mLastTime = 0;
	protected boolean mLoadSuccess = false;

	protected NativeAdBase(Context ctx, IAdViewCallBackListener listener, String adsId, long intervalTime) {
		mCtx = ctx;
		mListener = listener;
		mAdsId = adsId;
		mIntervalTime = intervalTime;
	}

	/**
	 * A single ad of the given network type (NativeAdViewManager.atONLY_BAIDU for DU, else Facebook).
	 */
	public static NativeAdBase createAds(Context ctx, int adType, IAdViewCallBackListener listener, String adsId, long intervalTime) {
		if (adType == NativeAdViewManager.atONLY_BAIDU) {
			return new DuNativeAdBean(ctx, listener, adsId, intervalTime);
		}
		return new FacebookNativeAdBean(ctx, listener, adsId, intervalTime);
	}

	/**
	 * A list of up to listCount ads of the given network type, for list rows that take them by index.
	 */
	public static NativeAdBase createCompositeAds(Context ctx, int adType, int listCount, IAdViewCallBackListener listener, String adsId, long intervalTime) {
		return new CompositeNativeAdBean(ctx, adType, listCount, listener, adsId, intervalTime);
	}

	public abstract void loadAds();

	public abstract void destoryAdView();

	public abstract String getTitle();

	public abstract String getTextBody();

	public abstract String getButton();

	public abstract void displayImageIcon(ImageView imageView);

	public abstract void displayAdChoicesIcon(ImageView imageView);

	/** Taps on this view open the ad and are reported as adviewClick. */
	public abstract void registerViewGroup(View view);

	public abstract void setMediaView(LinearLayout mediaContent);

	/** An ad that never loaded has expired; one with the interval -1 does not expire. */
	public boolean isExpire() {
		if (mIntervalTime == -1) {
			return false;
		}
		return System.currentTimeMillis() - mLastTime > mIntervalTime;
	}

	/** Starts the interval again, so a failed reload keeps the current ad for another interval. */
	public void resetLastTime() {
		mLastTime = System.currentTimeMillis();
	}

	/** Hands the loaded ad to its listener again, so the view bound to it binds it anew. */
	public void updateAdsUI() {
		if (mLoadSuccess && mListener != null) {
			mListener.adviewLoad(this);
		}
	}

	/** Moves this ad's listener to the ad that replaces it. */
	public void updateAdsListener(NativeAdBase newAd) {
		newAd.setCurrentListener(mListener);
	}

	public int getListCount() {
		return 1;
	}

	public long getIntervalTime() {
		return mIntervalTime;
	}

	public void setIntervalTime(long intervalTime) {
		mIntervalTime = intervalTime;
	}

	public void setCurrentListener(IAdViewCallBackListener listener) {
		mListener = listener;
	}

	/** A single ad is its own only entry. */
	public NativeAdBase getNativeAdByIndex(int index) {
		return index == 0 && mLoadSuccess ? this : null;
	}

	public boolean isLoadSuccess() {
		return mLoadSuccess;
	}

	protected void onLoaded() {
		mLoadSuccess = true;
		mLastTime = System.currentTimeMillis();
		if (mListener != null) {
			mListener.adviewLoad(this);
		}
	}

	protected void onLoadError() {
		if (mListener != null) {
			mListener.adviewLoadError(this);
		}
	}

	protected void onClick() {
		if (mListener != null) {
			mListener.adviewClick(this);
		}
	}
}
