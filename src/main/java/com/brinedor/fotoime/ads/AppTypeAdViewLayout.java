/*
 * Small ad style that shows an ad title beside an icon image. The constructor inflates the layout
 * into this view and caches both views. updateLayout then fills them from a NativeAdBase.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * 类名字：AppTypeAdViewLayout 类的作用：支持类型为小的样式放置icon和title
 */
public class AppTypeAdViewLayout extends AllTypeAdViewBaseLayout {

	private TextView mNativeTitle;
	private ImageView mImgAdIcon;
	private ImageView mAdIconIndex;
	final NativeAdViewLayout parentLayout;

	public AppTypeAdViewLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		// Inflating with attachToRoot true puts the layout's views under this LinearLayout, so the
		// findViewById calls below search them.
		LayoutInflater.from(getContext()).inflate(R.layout.app_adview_type_layout, this, true);
		mNativeTitle = (TextView) findViewById(R.id.text_adview_title);
		mImgAdIcon = (ImageView) findViewById(R.id.img_adview_icon);

	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeTitle.setText(adViewBase.getTitle());
		adViewBase.displayImageIcon(mImgAdIcon);
		// The icon is the view passed to registerViewGroup, because this style has no button or
		// wider click area.
		adViewBase.registerViewGroup(mImgAdIcon);
		super.updateLayout(adViewBase);
	}
}
