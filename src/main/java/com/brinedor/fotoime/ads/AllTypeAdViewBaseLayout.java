/*
 * Base class for every ad style layout: it keeps the owning NativeAdViewLayout and, once a
 * subclass has bound ad content, makes that parent visible.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

/**
 * 各类广告布局的base类的封装 方便重用代码
 */
public class AllTypeAdViewBaseLayout extends LinearLayout {

	final NativeAdViewLayout parentLayout;

	public AllTypeAdViewBaseLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(context);
		parentLayout = adViewLayout;
	}

	/**
	 * Subclasses call this last, so the parent turns visible only after every view is filled.
	 */
	public void updateLayout(NativeAdBase adViewBase) {
		parentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The default is null, which makes NativeAdViewLayout.getAdDrawable fall back to its bundled
	 * logo.
	 */
	public Drawable getDrawable() {
		return null;
	}

}
