package com.brinedor.fotoime.ads.adsbean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.fotoime.ads.IAdViewCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of up to listCount single ads for list rows, which take them by index. It has loaded once
 * every request has answered and at least one ad came; it failed when none came. Binding goes
 * through the entries, so the list's own binding members use its first ad.
 */
class CompositeNativeAdBean extends NativeAdBase {

	private final int mAdType;
	private final int mListCount;
	private final List<NativeAdBase> mLoadedAds = new ArrayList<>();
	private int mAnswered = 0;

	CompositeNativeAdBean(Context ctx, int adType, int listCount, IAdViewCallBackListener listener, String adsId, long intervalTime) {
		super(ctx, listener, adsId, intervalTime);
		mAdType = adType;
		mListCount = listCount;
	}

	@Override
	public void loadAds() {
		mLoadedAds.clear();
		mAnswered = 0;
		if (mListCount <= 0) {
			onLoadError();
			return;
		}
		IAdViewCallBackListener entryListener = new IAdViewCallBackListener() {
			@Override
			public void adviewLoad(NativeAdBase adBase) {
				mLoadedAds.add(adBase);
				answered();
			}

			@Override
			public void adviewLoadError(NativeAdBase adBase) {
				answered();
			}

			@Override
			public void adviewClick(NativeAdBase adBase) {
				onClick();
			}
		};
		for (int i = 0; i < mListCount; i++) {
			NativeAdBase.createAds(mCtx, mAdType, entryListener, mAdsId, mIntervalTime).loadAds();
		}
	}

	private void answered() {
		if (++mAnswered < mListCount) {
			return;
		}
		if (mLoadedAds.isEmpty()) {
			onLoadError();
		} else {
			onLoaded();
		}
	}

	@Override
	public void destoryAdView() {
		for (NativeAdBase ad : mLoadedAds) {
			ad.destoryAdView();
		}
		mLoadedAds.clear();
		mLoadSuccess = false;
	}

	@Override
	public int getListCount() {
		return mListCount;
	}

	@Override
	public void setIntervalTime(long intervalTime) {
		super.setIntervalTime(intervalTime);
		for (NativeAdBase ad : mLoadedAds) {
			ad.setIntervalTime(intervalTime);
		}
	}

	@Override
	public NativeAdBase getNativeAdByIndex(int index) {
		return index >= 0 && index < mLoadedAds.size() ? mLoadedAds.get(index) : null;
	}

	/** Each row bound to an entry binds it anew. */
	@Override
	public void updateAdsUI() {
		for (NativeAdBase ad : mLoadedAds) {
			ad.updateAdsUI();
		}
	}

	/** The rows bound to this list's entries move to the same entries of the new list. */
	@Override
	public void updateAdsListener(NativeAdBase newAd) {
		for (int i = 0; i < mLoadedAds.size(); i++) {
			NativeAdBase newEntry = newAd.getNativeAdByIndex(i);
			if (newEntry != null) {
				newEntry.setCurrentListener(mLoadedAds.get(i).mListener);
			}
		}
	}

	@Override
	public String getTitle() {
		return mLoadedAds.get(0).getTitle();
	}

	@Override
	public String getTextBody() {
		return mLoadedAds.get(0).getTextBody();
	}

	@Override
	public String getButton() {
		return mLoadedAds.get(0).getButton();
	}

	@Override
	public void displayImageIcon(ImageView imageView) {
		mLoadedAds.get(0).displayImageIcon(imageView);
	}

	@Override
	public void displayAdChoicesIcon(ImageView imageView) {
		mLoadedAds.get(0).displayAdChoicesIcon(imageView);
	}

	@Override
	public void registerViewGroup(View view) {
		mLoadedAds.get(0).registerViewGroup(view);
	}

	@Override
	public void setMediaView(LinearLayout mediaContent) {
		mLoadedAds.get(0).setMediaView(mediaContent);
	}
}
