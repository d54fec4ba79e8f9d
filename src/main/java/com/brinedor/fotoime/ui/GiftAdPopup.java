/*
 * Shows a full-screen PopupWindow around one shared animated native ad view, in two variants.
 * showAd pins it at the parent's screen position, blocks outside dismissal and sets
 * IntentExtras.adPopupShowing. showAdOffset places it a little above the parent and lets outside
 * touches close it. Each show reuses the static adLayout, refreshing it rather than rebuilding it,
 * and sets keepOpen true. A Timer then clears keepOpen after 3000 ms, and the click listeners read
 * it to decide whether a tap closes the popup.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinedor.fotoime.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.IntentExtras;

import java.util.Timer;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class GiftAdPopup{

    private static final GiftAdPopup instance = new GiftAdPopup();
    /**
     * Window from the latest show call; the listeners and timer tasks read it directly.
     */
    PopupWindow popupWindow = null;
    /**
     * While true, taps on the content view are ignored; each show sets it true, and its timer task
     * sets it false 3000 ms later.
     */
    boolean keepOpen = true;
    /**
     * Static, so a single ad view is shared by both variants and survives between popups; it is
     * built on the first show and only refreshed after that.
     */
    static AnimateNativeAdViewLayout adLayout;


    IAdViewCallBackListener adListener = new PopupAdListener(this);

    private GiftAdPopup() {

    }

    public static GiftAdPopup getInstance() {
        return instance;
    }

    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void showAdOffset(View parent, Context context){

        if (context == null) {
            return;
        }

        // A visible earlier window is closed before the field is overwritten, otherwise it would
        // stay on screen with nothing referencing it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }


        if (adLayout != null){
            adLayout.updateNativeAd();
        }
        else{
            adLayout = new AnimateNativeAdViewLayout(context,NativeAdViewLayout.adBIGVIEW_STYLE,"516266965232368_516314758560922",1200 * 1000,adListener);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.foto_gift_pop_view,null);
        RelativeLayout content_adview = (RelativeLayout)contentView.findViewById(R.id.gift_content_adview);
        ImageView closeIc = (ImageView) contentView.findViewById(R.id.ad_close_index);
        closeIc.setOnClickListener(new CloseOffsetClickListener(this));
        // A view can have only one parent, so the shared ad view is detached from the previous
        // popup's container first; removeAllViews empties that whole container, not just the ad.
        View oldView = (View)adLayout.getParent();

        if (oldView != null) {
            ((ViewGroup) oldView).removeAllViews();
        }

        content_adview.addView(adLayout);

        keepOpen = true;

        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // PopupWindow relies on a background drawable for outside-touch dismissal on older
        // platform versions, so an empty one is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // A new Timer for each show; its task cancels the Timer after it runs, which ends the
        // Timer's thread.
        Timer timer = new Timer();
        timer.schedule(new KeepOpenOffsetTimerTask(this, timer), 3000);


        contentView.setOnClickListener(new DismissClickListener(this));

        int xoff = 0;
        int yoff = 0;

        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);

        xoff = pos[0];
        yoff = pos[1];

        // Moves the popup up by AppUtils.dpToPx(10) pixels from the parent's top; for example, a
        // parent at (0, 900) gives a y offset of 900 minus that value.
        yoff -= AppUtils.dpToPx(10);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xoff , yoff);
    }



    /**
     * Blocking variant: outside touches do not dismiss it, and a content tap closes it only after
     * an ad has loaded or 3000 ms have passed. The context is not checked for null here.
     */
    public void showAd(View parent, Context context) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (adLayout != null) {
            adLayout.updateNativeAd();
        } else {
            adLayout = new AnimateNativeAdViewLayout(context, NativeAdViewLayout.adBIGVIEW_STYLE, "516266965232368_516314758560922", 1200 * 1000, adListener);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.foto_gift_pop_view, null);
        RelativeLayout content_adview = (RelativeLayout) contentView.findViewById(R.id.gift_content_adview);
        View oldView = (View) adLayout.getParent();

        if (oldView != null) {
            ((ViewGroup) oldView).removeAllViews();
        }

        content_adview.addView(adLayout);

        ImageView closeIc = (ImageView) contentView.findViewById(R.id.ad_close_index);
        closeIc.setOnClickListener(new CloseClickListener(this));


        keepOpen = true;

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        Timer timer = new Timer();
        // The Timer is also handed to PopupClickListener, so a tap that closes the popup can
        // cancel it early.
        timer.schedule(new KeepOpenTimerTask(this, timer), 3000);


        contentView.setOnClickListener(new PopupClickListener(this, timer));

        // Cleared by CloseClickListener or by a closing tap in PopupClickListener;
        // PopupAdListener's ad-click dismissal leaves it set.
        IntentExtras.adPopupShowing = true;

        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);

        int xoff = pos[0];
        int yoff = pos[1];


        popupWindow.showAtLocation(parent, Gravity.TOP, xoff, yoff);

    }
}
