package com.brinedor.fotoime;

import android.view.View;

class SettingsActivity$1 implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsActivity$1(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Tapping the title bar closes settings; onPause then saves.
     */
    public void onClick(View v) {
        this.activity.finish();
    }
}
