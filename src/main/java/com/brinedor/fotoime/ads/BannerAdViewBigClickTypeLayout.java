/*
 * Banner ad style that fills a title, body, button label, ad choices marker and image from a
 * NativeAdBase. Unlike BannerAdViewTypeLayout, it registers the whole outer RelativeLayout rather
 * than a smaller area. The constructor inflates and caches the views, and updateLayout binds them
 * and then reveals the parent.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class BannerAdViewBigClickTypeLayout extends AllTypeAdViewBaseLayout {

	private RelativeLayout mGlobalView;
	private TextView mNativeAdTitle;
	private TextView mNativeAdBody;
	/**
	 * A TextView here, while BannerAdViewTypeLayout casts the same id to Button; each cast must
	 * match the view class in its own inflated layout.
	 */
	private TextView mNativeAdBtn;
	private ImageView mNativeAdIconIndex;
	private ImageView mNativeAdIconImage;
	final NativeAdViewLayout parentLayout;

	public BannerAdViewBigClickTypeLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.banner_adview_type_layout, this, true);
		// Root container of the inflated layout; the cast requires the view with this id to be a
		// RelativeLayout, or a ClassCastException is thrown.
		mGlobalView = (RelativeLayout) findViewById(R.id.adview_global_content);
		mNativeAdIconIndex = (ImageView) findViewById(R.id.ad_adview_icon_index);
		mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
		mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
		mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
		mNativeAdBtn = (TextView) findViewById(R.id.ad_adview_btn);
	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeAdTitle.setText(adViewBase.getTitle());
		mNativeAdBody.setText(adViewBase.getTextBody());
		mNativeAdBtn.setText(adViewBase.getButton());
		adViewBase.displayAdChoicesIcon(mNativeAdIconIndex);
		adViewBase.displayImageIcon(mNativeAdIconImage);
		// The whole content container is registered, so the full banner is handed over rather than
		// only the button.
		adViewBase.registerViewGroup(mGlobalView);
		// Runs after all binding so the parent becomes visible only with content in place.
		super.updateLayout(adViewBase);
	}

}
