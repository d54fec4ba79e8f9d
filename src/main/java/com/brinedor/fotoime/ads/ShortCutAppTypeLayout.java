/*
 * Minimal shortcut-style ad chosen for type adSHORTCUT_IN_DESK. It shows an icon, a title and an
 * ad choices marker. It is the one style whose getDrawable returns content, the icon image, which
 * NativeAdViewLayout.getAdDrawable hands out.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * 名字：ShortCutAppType 这个界面专门为了当做一个shortcut样式来进行相关的显示
 * 
 * 显示的是一个最小的封装
 * 
 * 
 * 
 */
public class ShortCutAppTypeLayout extends AllTypeAdViewBaseLayout {

	private TextView mNativeTitle;
	private ImageView mImgAdIcon;
	private ImageView mAdIconIndex;
	final NativeAdViewLayout parentLayout;

	public ShortCutAppTypeLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.shortcut_type_layout, this, true);
		mImgAdIcon = (ImageView) findViewById(R.id.TII_center_image);
		mNativeTitle = (TextView) findViewById(R.id.TII_custom_item_name);
		mAdIconIndex = (ImageView) findViewById(R.id.ad_icon_index);
	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeTitle.setText(adViewBase.getTitle());
		adViewBase.displayAdChoicesIcon(mAdIconIndex);
		adViewBase.displayImageIcon(mImgAdIcon);
		// The icon is the view passed to registerViewGroup, as this style has no button.
		adViewBase.registerViewGroup(mImgAdIcon);
		super.updateLayout(adViewBase);
	}

	/**
	 * Returns whatever the icon view holds at the moment; if it holds nothing the result is null,
	 * and getAdDrawable falls back to its logo.
	 */
	@Override
	public Drawable getDrawable() {
		return mImgAdIcon.getDrawable();
	}
}
