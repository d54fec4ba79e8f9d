package com.brinedor.fotoime;

import android.view.View;

class RateImeActivity$1 implements View.OnClickListener {
    final RateImeActivity activity;

    RateImeActivity$1(RateImeActivity activity) {
        this.activity = activity;
    }

    /**
     * A close icon tap just finishes the activity; nothing is recorded.
     */
    public void onClick(View v) {
        this.activity.finish();
    }
}
