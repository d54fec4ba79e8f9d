package com.brinedor.fotoime;

import com.brinedor.fotoime.utils.AppUtils;

/**
 * Delayed task that opens the soft keyboard on the preview field.
 */
class PreviewKeyboardActivity$1 implements Runnable {
    final PreviewKeyboardActivity activity;

    PreviewKeyboardActivity$1(PreviewKeyboardActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AppUtils.showKeyboard(this.activity.previewEditText);
    }
}
