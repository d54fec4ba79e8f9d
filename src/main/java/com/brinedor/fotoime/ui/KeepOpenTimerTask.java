/*
 * Timer task scheduled by showAd; 3000 ms later it clears keepOpen for PopupClickListener, then
 * cancels the Timer, which that listener may already have cancelled.
 */
package com.brinedor.fotoime.ui;

import java.util.Timer;
import java.util.TimerTask;

class KeepOpenTimerTask extends TimerTask {
    final GiftAdPopup popup;
    final Timer timer;

    KeepOpenTimerTask(GiftAdPopup popup, Timer timer) {
        this.popup = popup;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (popup.popupWindow != null) {
            popup.keepOpen = false;
            timer.cancel();
        }

    }
}
