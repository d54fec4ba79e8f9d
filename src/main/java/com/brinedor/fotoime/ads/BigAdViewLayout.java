/*
 * Large ad style chosen for type adBIGVIEW_STYLE. It fills a title, body, button label, a media
 * container, an ad choices marker and a small title icon from a NativeAdBase. Only the button is
 * then registered.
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
 * 
 * 类名字：BigAdViewLayout 类的作用：用于content 里面的大样式广告条
 * 
 * 
 */
public class BigAdViewLayout extends AllTypeAdViewBaseLayout {

	private ImageView mNativeAdIcon;
	private ImageView mNativeAdTitleIcon;
	private LinearLayout mNativeAdMediaView;
	private TextView mNativeAdTitle;
	private TextView mNativeAdBody;
	private Button mNativeAdBtn;

	final NativeAdViewLayout parentLayout;

	public BigAdViewLayout(NativeAdViewLayout adViewLayout, Context context) {
		super(adViewLayout, context);
		parentLayout = adViewLayout;
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.big_adview_type_layout, this, true);
		// 显示大图
		mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_mediaview_content);
		// Despite the field name, this view receives displayAdChoicesIcon, not the ad's image
		// icon.
		mNativeAdIcon = (ImageView) findViewById(R.id.ad_icon_index);
		// This small view beside the title is the one that receives displayImageIcon.
		mNativeAdTitleIcon = (ImageView) findViewById(R.id.ad_little_icon_content);
		mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
		mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
		mNativeAdBtn = (Button) findViewById(R.id.ad_view_btn);

	}

	@Override
	public void updateLayout(NativeAdBase adViewBase) {
		mNativeAdTitle.setText(adViewBase.getTitle());
		mNativeAdBody.setText(adViewBase.getTextBody());
		mNativeAdBtn.setText(adViewBase.getButton());
		adViewBase.setMediaView(mNativeAdMediaView);
		adViewBase.displayAdChoicesIcon(mNativeAdIcon);
		adViewBase.displayImageIcon(mNativeAdTitleIcon);
		// Only the button is registered; the media, icon and texts are display only, and the
		// parent is revealed next.
		adViewBase.registerViewGroup(mNativeAdBtn);
		super.updateLayout(adViewBase);
	}
}
