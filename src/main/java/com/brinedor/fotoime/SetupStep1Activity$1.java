package com.brinedor.fotoime;

import android.content.DialogInterface;

class SetupStep1Activity$1 implements android.content.DialogInterface.OnDismissListener {
    final SetupStep1Activity activity;

    SetupStep1Activity$1(SetupStep1Activity activity) {
        this.activity = activity;
    }

    /**
     * Every dismissal, whether by button, back or outside tap, ends the activity.
     */
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
