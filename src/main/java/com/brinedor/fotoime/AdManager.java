/*
 * Keeps one process-wide instance that holds a native ad view and a visibility flag. Both are set
 * and read through plain accessors with no other logic.
 */
package com.brinedor.fotoime;

import android.support.v4.app.Fragment;

import com.brinedor.fotoime.ads.NativeAdViewLayout;

import java.util.ArrayList;

public class AdManager {
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private static AdManager instance;
	private NativeAdViewLayout adView;
	private boolean visible = false;
	
	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
	}

	/**
	 * The first check is unsynchronized, and createInstance checks again under the class lock, so
	 * two callers racing on first use still end up with one instance.
	 */
	public static AdManager getInstance() {
		if (instance == null)
			createInstance();
		return instance;
	}
	
	public void setAdView(NativeAdViewLayout adView) {
		this.adView = adView;
	}
	
	public NativeAdViewLayout getAdView() {
		return adView;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
}
