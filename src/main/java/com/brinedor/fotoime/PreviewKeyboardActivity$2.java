package com.brinedor.fotoime;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class PreviewKeyboardActivity$2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final PreviewKeyboardActivity activity;

    PreviewKeyboardActivity$2(PreviewKeyboardActivity activity) {
        this.activity = activity;
    }

    /**
     * The first call records the baseline bottom. A smaller bottom means the keyboard covers the
     * view; returning to the baseline after that closes the activity.
     */
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.activity.rootView.getGlobalVisibleRect(r);
        if (this.activity.initialBottom == Integer.MIN_VALUE) {
            this.activity.initialBottom = r.bottom;
        } else if (r.bottom < this.activity.initialBottom) {
            this.activity.keyboardWasShown = true;
        } else if (r.bottom == this.activity.initialBottom && this.activity.keyboardWasShown) {
            this.activity.finish();
        }
    }
}
