/*
 * Large ad style chosen for type adBIGADVIEW_IN_TOPCLICK. It fills a title, body, button label, ad
 * choices marker, a media container and an image from a NativeAdBase. Only the button is then
 * passed to registerViewGroup.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class BigAdViewInLockSceenLayout extends AllTypeAdViewBaseLayout {

	final NativeAdViewLayout parentLayout;
	private ImageView mNativeAdImage;
	private LinearLayout mNativeAdMediaView;
	private TextView mNativeAdTitle;
	private TextView mNativeAdBody;
	private Button mNativeAdBtn;
	private ImageView mNativeAdIconIndex;

	public BigAdViewInLockSceenLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		// The ids looked up below must exist in this resource with matching view classes, or a
		// field stays null and updateLayout fails.
		LayoutInflater.from(getContext()).inflate(R.layout.bigadview_in_theme_layout, this, true);
		mNativeAdImage = (ImageView) findViewById(R.id.ad_adview_image);
		mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
		mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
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
		// The media container and the image are filled as separate views; both only display
		// content here.
		adViewBase.setMediaView(mNativeAdMediaView);
		adViewBase.displayImageIcon(mNativeAdImage);
		// Only the button is registered, so the media and image views are not handed to
		// registerViewGroup.
		adViewBase.registerViewGroup(mNativeAdBtn);
		// Shown last, after every view is bound.
		super.updateLayout(adViewBase);
	}

}
