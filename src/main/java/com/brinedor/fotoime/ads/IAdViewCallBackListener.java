package com.brinedor.fotoime.ads;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

/**
 * Callbacks of one native ad: loaded, failed to load (no fill or error), clicked.
 */
public interface IAdViewCallBackListener {

	void adviewLoad(NativeAdBase nativeAdBase);

	void adviewLoadError(NativeAdBase nativeAdBase);

	void adviewClick(NativeAdBase nativeAdBase);
}
