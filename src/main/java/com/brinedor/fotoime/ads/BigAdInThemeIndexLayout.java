/*
 * Large ad style chosen for type adTHEME_IN_SETTINGINDEX. It fills a title, body, button label, ad
 * choices marker, a media container and an image from a NativeAdBase. It registers a FrameLayout
 * click area instead of the button.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class BigAdInThemeIndexLayout extends AllTypeAdViewBaseLayout {
	private ImageView mNativeAdIconIndex;
	private ImageView mNativeAdImage;
	/**
	 * Container given to setMediaView; it is a separate view from mNativeAdImage, which goes to
	 * displayImageIcon.
	 */
	private LinearLayout mNativeAdMediaView;
	private TextView mNativeAdTitle;
	private FrameLayout mNativeAdClickArea;
	private TextView mNativeAdBody;
	private Button mNativeAdBtn;
	final NativeAdViewLayout parentLayout;

	public BigAdInThemeIndexLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.bigadview_theme_ad_in_settingindex, this, true);
		mNativeAdImage = (ImageView) findViewById(R.id.ad_adview_image);
		mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
		mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
		// FrameLayout cast, unlike the RelativeLayout click area in BannerAdViewTypeLayout; the
		// view with this id must match.
		mNativeAdClickArea = (FrameLayout) findViewById(R.id.ad_adview_click_area);
		mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
		mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_adview_mediaview);
		mNativeAdIconIndex = (ImageView) findViewById(R.id.ad_adview_icon_index);
	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeAdTitle.setText(adViewBase.getTitle());
		mNativeAdBody.setText(adViewBase.getTextBody());
		mNativeAdBtn.setText(adViewBase.getButton());
		adViewBase.displayAdChoicesIcon(mNativeAdIconIndex);
		adViewBase.setMediaView(mNativeAdMediaView);
		adViewBase.displayImageIcon(mNativeAdImage);
		// The click area is registered, not mNativeAdBtn, unlike the two lock screen styles that
		// register their button.
		adViewBase.registerViewGroup(mNativeAdClickArea);
		super.updateLayout(adViewBase);
	}

}
