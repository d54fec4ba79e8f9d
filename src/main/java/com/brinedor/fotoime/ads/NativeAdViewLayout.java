/*
 * Hosts one native ad inside a RelativeLayout. Construction stores the style type, ad id, index
 * and cache settings, hides the view and, when the network is available, requests the ad from
 * NativeAdViewManager. A loaded NativeAdBase, whether returned at once or delivered to the
 * listener, makes createAndBindView build the style subclass for mCurrentType on first use; that
 * child's updateLayout binds the ad and reveals this view. Load, click and error events are
 * forwarded to an optional IAdViewCallBackListener, and mCurrentAdViewBase records the bound ad so
 * a returned ad that is already bound is skipped.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class NativeAdViewLayout extends RelativeLayout {

	private static final String TAG = NativeAdViewLayout.class.getSimpleName();
	/**
	 * NativeAdView 的元素显示样式
	 */
	public final static int adBIGVIEW_STYLE = 1;
	public final static int adAPPVIEW_STYLE = 2;// 小Icon类型
	public final static int adBANNER_STYLE = 3;
	public final static int adBIGADVIEW_IN_LIST = 4;// 用于主题列表
	public final static int adBIGADVIEW_IN_TOPCLICK = 5;
	public final static int adSHORTCUT_IN_DESK = 6;
	public final static int adTHEME_IN_SETTINGINDEX = 7;
	public final static int adBIGADVIEW_IN_TOPCLICK_YELLOWINDEX = 8;
	public final static int adBANNER_BIGCLICK_STYLE = 9;// bannerbigclick

	/**
	 * One of the style constants above; createAndBindView reads it to pick the child class.
	 */
	protected int mCurrentType;
	/**
	 * Passed unchanged with mNeedCache to every NativeAdViewManager load and reload call.
	 */
	protected int mCacheTime = 0;
	protected String mAdViewId = null;// adviewId
	/**
	 * Last ad bound into the child; null until the first successful bind.
	 */
	protected NativeAdBase mCurrentAdViewBase = null;
	/**
	 * Built lazily on the first bound ad, then reused for every later ad.
	 */
	protected AllTypeAdViewBaseLayout mCurrentAdViewBaseLayout = null;
	protected boolean mNeedCache = false;
	protected IAdViewCallBackListener mIAdViewCallBackListener = null;
	/**
	 * Stays -1 unless the index constructor sets it; forwarded as the index argument on every load
	 * and reload.
	 */
	protected int mAdIndex = -1;

	public int getAdIndex() {
		return mAdIndex;
	}

	/**
	 * Asks the child for a drawable and falls back to the bundled logo when no child exists yet or
	 * it returns null; ShortCutAppTypeLayout is the only style here that overrides getDrawable.
	 */
	public Drawable getAdDrawable() {
		Drawable drawable = null;
		if (mCurrentAdViewBaseLayout != null) {
			drawable = mCurrentAdViewBaseLayout.getDrawable();

			if (drawable != null) {
				return drawable;
			}

		}

		drawable = getResources().getDrawable(R.drawable.foto_about_us_logo);
		return drawable;
	}

	public NativeAdViewLayout(Context context, int currentType, String adViewId, IAdViewCallBackListener callBackListener) {
		super(context);
		// Set before initData, which may start a load at once. Constructors without a listener
		// leave it null, so forwarded events are dropped.
		mIAdViewCallBackListener = callBackListener;
		initData(currentType, adViewId, -1, false, 0);
	}

	/**
	 * Starts with no listener and an index of -1.
	 */
	public NativeAdViewLayout(Context context, int currentType, String adViewId, boolean needCache, int millisecond) {
		super(context);
		initData(currentType, adViewId, -1, needCache, millisecond);
	}

	/**
	 * Caching is always on in this variant.
	 */
	public NativeAdViewLayout(Context context, int currentType, String adViewId, int millisecond, IAdViewCallBackListener callBackListener) {
		super(context);
		mIAdViewCallBackListener = callBackListener;
		initData(currentType, adViewId, -1, true, millisecond);
	}

	/**
	 * The only constructor that sets an ad index other than -1.
	 */
	public NativeAdViewLayout(Context context, int currentType, String adViewId, int adIndex, boolean needCache, int millisecond) {
		super(context);
		initData(currentType, adViewId, adIndex, needCache, millisecond);
	}

	/**
	 * Fetches again for mAdIndex; a returned ad equal to the one already bound is not rebound.
	 */
	public void updateNativeAd() {
		loadAndBindView(mAdIndex);
	}

	/**
	 * Reloads for the same id and index. Unlike updateNativeAd, results arrive only through the
	 * listener, and there is no return value to bind.
	 */
	public void reloadAd() {

		NativeAdViewManager.getInstance().reloadAd(mAdViewId, mAdIndex, new IAdViewCallBackListener() {

			@Override
			public void adviewLoadError(NativeAdBase adviewBase) {
				if (mIAdViewCallBackListener != null) {
					mIAdViewCallBackListener.adviewLoadError(adviewBase);
				}

			}

			@Override
			public void adviewLoad(NativeAdBase adviewBase) {
				// The child is created only when an ad arrives, so a load that never succeeds
				// leaves this view empty and hidden.
				if (mCurrentAdViewBaseLayout == null) {
					createAndBindView();
				}
				// updateLayout runs before mCurrentAdViewBase is replaced, and it ends by making
				// this view visible.
				mCurrentAdViewBaseLayout.updateLayout(adviewBase);
				mCurrentAdViewBase = adviewBase;
				if (mIAdViewCallBackListener != null) {
					mIAdViewCallBackListener.adviewLoad(adviewBase);
				}

			}

			@Override
			public void adviewClick(NativeAdBase adviewBase) {
				if (mIAdViewCallBackListener != null) {
					mIAdViewCallBackListener.adviewClick(adviewBase);
				}

			}
		}, mCacheTime, mNeedCache);
	}

	/**
	 * Binds along two paths. The manager may return an available NativeAdBase directly, or report
	 * one later through adviewLoad. Both paths create the child if needed, bind it and record the
	 * ad.
	 */
	protected void loadAndBindView(int index) {
		NativeAdBase nativeAdBase = null;
		nativeAdBase = NativeAdViewManager.getInstance().getOrCreateNativeAdViewByID(mAdViewId, index, new IAdViewCallBackListener() {

			@Override
			public void adviewLoad(NativeAdBase adviewBase) {
				if (mCurrentAdViewBaseLayout == null) {
					createAndBindView();
				}
				mCurrentAdViewBaseLayout.updateLayout(adviewBase);
				mCurrentAdViewBase = adviewBase;
				if (mIAdViewCallBackListener != null) {
					mIAdViewCallBackListener.adviewLoad(adviewBase);
				}

			}

			@Override
			public void adviewClick(NativeAdBase adviewBase) {
				if (mIAdViewCallBackListener != null) {
					mIAdViewCallBackListener.adviewClick(adviewBase);
				}
			}
			@Override
			public void adviewLoadError(NativeAdBase adviewBase) {
				if (mIAdViewCallBackListener != null) {
					mIAdViewCallBackListener.adviewLoadError(adviewBase);
				}

			}
		}, mCacheTime, mNeedCache);
		// The direct result is bound only if it is non-null, differs from the bound ad and reports
		// isLoadSuccess. For example, a second updateNativeAd that gets back the same object does
		// nothing here.
		if (nativeAdBase != null && nativeAdBase != mCurrentAdViewBase) {
			if (nativeAdBase.isLoadSuccess()) {
				if (mCurrentAdViewBaseLayout == null) {
					createAndBindView();
				}
				mCurrentAdViewBaseLayout.updateLayout(nativeAdBase);
				mCurrentAdViewBase = nativeAdBase;
			}
		}

	}

	/**
	 * False before any ad is bound; afterwards it reflects the bound ad's isLoadSuccess.
	 */
	public boolean getIsLoadSuccessed() {
		return mCurrentAdViewBase != null ? mCurrentAdViewBase.isLoadSuccess() : false;

	}

	/**
	 * Maps mCurrentType to a style class: 1 BigAdViewLayout, 2 AppTypeAdViewLayout, 3
	 * BannerAdViewTypeLayout, 4 BigAdViewInThemeLayout, 5 BigAdViewInLockSceenLayout, 6
	 * ShortCutAppTypeLayout, 7 BigAdInThemeIndexLayout, 8 BigAdViewInLockSceenYellowIndexLayout, 9
	 * BannerAdViewBigClickTypeLayout. Each call builds and adds a new child, so callers first
	 * check that mCurrentAdViewBaseLayout is null.
	 */
	public void createAndBindView() {
		switch (mCurrentType) {
		case adBIGVIEW_STYLE:
			mCurrentAdViewBaseLayout = new BigAdViewLayout(this, getContext());
			break;
		case adBIGADVIEW_IN_LIST:
			mCurrentAdViewBaseLayout = new BigAdViewInThemeLayout(this, getContext());
			break;
		case adAPPVIEW_STYLE:
			mCurrentAdViewBaseLayout = new AppTypeAdViewLayout(this, getContext());
			break;
		case adBANNER_STYLE:
			mCurrentAdViewBaseLayout = new BannerAdViewTypeLayout(this, getContext());
			break;
		case adSHORTCUT_IN_DESK:
			mCurrentAdViewBaseLayout = new ShortCutAppTypeLayout(this, getContext());
			break;
		case adBIGADVIEW_IN_TOPCLICK:
			mCurrentAdViewBaseLayout = new BigAdViewInLockSceenLayout(this, getContext());
			break;
		case adTHEME_IN_SETTINGINDEX:
			mCurrentAdViewBaseLayout = new BigAdInThemeIndexLayout(this, getContext());
			break;
		case adBIGADVIEW_IN_TOPCLICK_YELLOWINDEX:
			mCurrentAdViewBaseLayout = new BigAdViewInLockSceenYellowIndexLayout(this, getContext());
			break;
		case adBANNER_BIGCLICK_STYLE:
			mCurrentAdViewBaseLayout = new BannerAdViewBigClickTypeLayout(this,  getContext());
			break;
		default:
			break;

		}
		addView(mCurrentAdViewBaseLayout);
	}

	protected void initData(int currentType, String adViewId, int adIndex, boolean needCache, int millisecond) {
		this.mCurrentType = currentType;
		this.mCacheTime = millisecond;
		this.mAdViewId = adViewId;
		this.mNeedCache = needCache;
		this.mAdIndex = adIndex;
		// 广告加载成功后才显示
		setVisibility(View.GONE);
		// Loading starts only when AdsRestClient reports a network; otherwise nothing loads until
		// updateNativeAd or reloadAd is called.
		if (AdsRestClient.isNetWorkAvailable(getContext())) {
			updateNativeAd();
		}
	}

	private void destoryNativeAdView() {
		mCurrentAdViewBase = null;
		mCurrentAdViewBaseLayout = null;
	}

}
