/*
 * Large ad style chosen for type adBIGADVIEW_IN_LIST. It shows a title, a media container, an ad
 * choices marker and a button. It binds no body text and no image icon.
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

/**
 * 类名字：BigAdViewInThemeLayout 类的作用：支持类型为大的样式 放置标题、大图和按钮
 */
public class BigAdViewInThemeLayout extends AllTypeAdViewBaseLayout {

	private TextView mNativeTitle;
	private LinearLayout mllContent;
	private ImageView mAdIconIndex;
	private Button mBtnAdView;
	final NativeAdViewLayout parentLayout;

	public BigAdViewInThemeLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.bigadview_theme_layout, this, true);
		// The whole ll_content container is the media target; this style has no separate image
		// view.
		mllContent = (LinearLayout) findViewById(R.id.ll_content);
		mNativeTitle = (TextView) findViewById(R.id.text_theme_adviewtitle);
		// 广告的点击按钮
		mBtnAdView = (Button) findViewById(R.id.btn_theme_adview);
		// 就是广告的小标示
		mAdIconIndex = (ImageView) findViewById(R.id.ad_icon_index);

	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeTitle.setText(adViewBase.getTitle());
		// The media is placed before the button text and registration; no displayImageIcon call is
		// made in this style.
		adViewBase.setMediaView(mllContent);
		mBtnAdView.setText(adViewBase.getButton());
		// 显示提示Icon
		adViewBase.displayAdChoicesIcon(mAdIconIndex);
		// The button is the registered view, and the parent is shown after it.
		adViewBase.registerViewGroup(mBtnAdView);
		super.updateLayout(adViewBase);
	}

}
