/*
 * Banner ad style that fills a title, body, button label, ad choices marker and image from a
 * NativeAdBase. Only a dedicated click area is passed to registerViewGroup. NativeAdViewLayout
 * selects this class for type adBANNER_STYLE.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * 
 * 类名字：BannerAdViewTypeLayout 类的作用：支持类型为banner的广告
 * 
 * 
 */
public class BannerAdViewTypeLayout extends AllTypeAdViewBaseLayout {

	private TextView mNativeAdTitle;
	private TextView mNativeAdBody;
	private Button mNativeAdBtn;
	private ImageView mNativeAdIconIndex;
	private ImageView mNativeAdIconImage;
	/**
	 * This container is the only view passed to registerViewGroup; the other fields are only
	 * filled with content.
	 */
	private RelativeLayout mNativeAdClickArea;
	final NativeAdViewLayout parentLayout;

	public BannerAdViewTypeLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		// The lookups below need this resource to define each id with the view class used in its
		// cast; a missing id leaves a field null, and updateLayout then throws a
		// NullPointerException.
		LayoutInflater.from(getContext()).inflate(R.layout.theme_bottom_banner_adview_type_layout, this, true);
		mNativeAdIconIndex = (ImageView) findViewById(R.id.ad_adview_icon_index);
		mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
		mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
		mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
		mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
		mNativeAdClickArea = (RelativeLayout) findViewById(R.id.ad_adview_click_area);
	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeAdTitle.setText(adViewBase.getTitle());
		mNativeAdBody.setText(adViewBase.getTextBody());
		mNativeAdBtn.setText(adViewBase.getButton());
		adViewBase.displayAdChoicesIcon(mNativeAdIconIndex);
		adViewBase.displayImageIcon(mNativeAdIconImage);
		// The click area is registered after all content is set, and the parent is shown last.
		adViewBase.registerViewGroup(mNativeAdClickArea);
		super.updateLayout(adViewBase);
	}

}
