/*
 * A process-wide singleton that hides the PopupWindow held in its package-visible field, and does
 * nothing when no popup is set or it is already hidden.
 */
package com.brinedor.fotoime.ui;

import android.widget.PopupWindow;

public class PopupManager {
    PopupWindow popupWindow = null;

    private static final PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    private PopupManager() {

    }

    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
