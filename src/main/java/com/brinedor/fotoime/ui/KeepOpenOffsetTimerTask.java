/*
 * Timer task scheduled by showAdOffset; 3000 ms later it clears keepOpen so content taps can close
 * the popup, then cancels its own Timer.
 */
package com.brinedor.fotoime.ui;

import java.util.Timer;
import java.util.TimerTask;

class KeepOpenOffsetTimerTask extends TimerTask {
    final GiftAdPopup popup;
    final Timer timer;

    KeepOpenOffsetTimerTask(GiftAdPopup popup, Timer timer) {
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
