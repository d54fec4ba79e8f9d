/*
 * Handles taps on the showAd popup's content. A tap closes the popup once keepOpen is false or the
 * shared ad view reports a successful load, whichever comes first. It then cancels the keep-open
 * Timer and clears IntentExtras.adPopupShowing. Earlier taps do nothing.
 */
package com.brinedor.fotoime.ui;

import android.view.View;

import com.brinedor.fotoime.utils.IntentExtras;

import java.util.Timer;

class PopupClickListener implements View.OnClickListener {
    final GiftAdPopup popup;
    final Timer timer;

    PopupClickListener(GiftAdPopup popup, Timer timer) {
        this.popup = popup;
        this.timer = timer;
    }

    @Override
    public void onClick(View v) {
        if (!popup.keepOpen || (popup.adLayout.getCurrentAdsLoadSuccessFlag())) {
            timer.cancel();
            if (popup.popupWindow != null && popup.popupWindow.isShowing()) {
                try {
                    popup.popupWindow.dismiss();
                } catch (Exception ex) {

                }
            }

            IntentExtras.adPopupShowing = false;
        }
    }
}
