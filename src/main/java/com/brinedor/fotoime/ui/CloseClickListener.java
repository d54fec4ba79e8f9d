/*
 * Close-icon handler for the popup built by GiftAdPopup.showAd: it dismisses the popup and clears
 * the shared IntentExtras.adPopupShowing flag that showAd set.
 */
package com.brinedor.fotoime.ui;

import android.view.View;

import com.brinedor.fotoime.utils.IntentExtras;

class CloseClickListener implements View.OnClickListener {
    final GiftAdPopup popup;

    CloseClickListener(GiftAdPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismissPopup();
        IntentExtras.adPopupShowing = false;
    }
}
