/*
 * Close-icon handler for the showAdOffset popup; it only dismisses, because showAdOffset never
 * sets IntentExtras.adPopupShowing.
 */
package com.brinedor.fotoime.ui;

import android.view.View;

class CloseOffsetClickListener implements View.OnClickListener {
    final GiftAdPopup popup;

    CloseOffsetClickListener(GiftAdPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismissPopup();
    }
}
