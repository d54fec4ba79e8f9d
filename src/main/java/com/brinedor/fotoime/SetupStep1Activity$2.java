package com.brinedor.fotoime;

import android.view.View;

class SetupStep1Activity$2 implements View.OnClickListener {
    final SetupStep1Activity activity;

    SetupStep1Activity$2(SetupStep1Activity activity) {
        this.activity = activity;
    }

    /**
     * Only dismisses; finishing happens in the dismiss listener.
     */
    public void onClick(View arg0) {
        this.activity.dialog.dismiss();
    }
}
