package com.brinedor.fotoime;

import android.view.View;

class PreviewKeyboardActivity$3 implements View.OnClickListener {
    final PreviewKeyboardActivity activity;

    PreviewKeyboardActivity$3(PreviewKeyboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Any tap on the root view closes the preview.
     */
    public void onClick(View v) {
        this.activity.finish();
    }
}
