/*
 * Handles taps on the showAdOffset popup's content view. A tap closes the window only after
 * keepOpen is false, which KeepOpenOffsetTimerTask sets 3000 ms after showing. Earlier taps do
 * nothing, and any exception from dismiss is ignored.
 */
package com.brinedor.fotoime.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final GiftAdPopup popup;

    DismissClickListener(GiftAdPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if(!popup.keepOpen){
            if(popup.popupWindow != null && popup.popupWindow.isShowing()){
                try {
                    popup.popupWindow.dismiss();
                }
                catch(Exception ex){

                }
            }
        }
    }
}
