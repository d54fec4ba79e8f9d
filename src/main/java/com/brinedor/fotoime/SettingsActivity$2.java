package com.brinedor.fotoime;

import android.widget.CompoundButton;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * Updates each box's status label from its checked state; storage is written by the activity, not
 * here.
 */
class SettingsActivity$2 implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsActivity$2(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads isChecked from the activity field rather than the parameter; for a matching id
        // both are the same box.
        switch (buttonView.getId()) {
            case R.id.keysound_cb:
                if (this.activity.soundCheckBox.isChecked()) {
                    this.activity.soundTextView.setText(R.string.setting_activity_sst_open_text);
                    return;
                } else {
                    this.activity.soundTextView.setText(R.string.setting_activity_sst_close_text);
                    return;
                }
            case R.id.keyvibrate_cb:
                if (this.activity.vibrateCheckBox.isChecked()) {
                    this.activity.vibrateTextView.setText(R.string.setting_activity_vst_open_text);
                    return;
                } else {
                    this.activity.vibrateTextView.setText(R.string.setting_activity_vst_close_text);
                    return;
                }
            case R.id.keyprediction_cb:
                if (this.activity.predictionCheckBox.isChecked()) {
                    this.activity.predictionTextView.setText(R.string.setting_activity_pst_open_text);
                    return;
                } else {
                    this.activity.predictionTextView.setText(R.string.setting_activity_pst_close_text);
                    return;
                }
            // The lock label reuses the prediction open and close strings.
            case R.id.set_screen_lock_checkbox:
                if (this.activity.lockCheckBox.isChecked()) {
                    this.activity.lockTextView.setText(R.string.setting_activity_pst_open_text);
                    return;
                } else {
                    this.activity.lockTextView.setText(R.string.setting_activity_pst_close_text);
                    return;
                }
            // Any other id leaves all labels unchanged.
            default:
                return;
        }
    }
}
