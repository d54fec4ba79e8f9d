/*
 * Ad callbacks for GiftAdPopup's shared ad view: a click on the ad closes whichever popup is
 * showing, and load and error events are ignored. IntentExtras.adPopupShowing is not cleared here.
 */
package com.brinedor.fotoime.ui;

import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.brinedor.fotoime.ads.adsbean.NativeAdBase;

class PopupAdListener implements IAdViewCallBackListener {
    final GiftAdPopup popup;

    PopupAdListener(GiftAdPopup popup) {
        this.popup = popup;
    }

    @Override
    public void adviewLoad(NativeAdBase adViewLayout) {

    }

    @Override
    public void adviewClick(NativeAdBase adViewLayout) {
        if (popup.popupWindow != null && popup.popupWindow.isShowing()) {
            popup.popupWindow.dismiss();
        }
    }

    @Override
    public void adviewLoadError(NativeAdBase adViewLayout) {

    }
}
