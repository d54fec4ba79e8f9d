package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * A NativeAdViewLayout that shows its ad with an animation (fade and grow) when a loaded ad makes
 * it visible.
 */
public class AnimateNativeAdViewLayout extends NativeAdViewLayout {

	private static final long SHOW_DURATION = 500;

	public AnimateNativeAdViewLayout(Context context, int currentType, String adViewId, int millisecond, IAdViewCallBackListener callBackListener) {
		super(context, currentType, adViewId, millisecond, callBackListener);
	}

	public AnimateNativeAdViewLayout(Context context, int currentType, String adViewId, boolean needCache, int millisecond) {
		super(context, currentType, adViewId, needCache, millisecond);
	}

	/**
	 * True once an ad has loaded and is bound in this view.
	 */
	public boolean getCurrentAdsLoadSuccessFlag() {
		return getIsLoadSuccessed();
	}

	@Override
	public void setVisibility(int visibility) {
		boolean appearing = visibility == View.VISIBLE && getVisibility() != View.VISIBLE;
		super.setVisibility(visibility);
		if (appearing) {
			AnimationSet show = new AnimationSet(true);
			show.addAnimation(new AlphaAnimation(0f, 1f));
			show.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			show.setDuration(SHOW_DURATION);
			startAnimation(show);
		}
	}
}
