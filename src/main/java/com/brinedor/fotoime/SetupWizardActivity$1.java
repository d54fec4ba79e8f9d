package com.brinedor.fotoime;

import android.view.View;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class SetupWizardActivity$1 implements View.OnClickListener {
    final SetupWizardActivity activity;

    SetupWizardActivity$1(SetupWizardActivity activity) {
        this.activity = activity;
    }

    /**
     * Both step buttons set pendingReturn before acting, so the next focus regain re-reads state;
     * the privacy link leaves it unchanged.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_foto_activity_main_first_setp:
                this.activity.pendingReturn = true;
                this.activity.onFirstStepClicked();
                return;
            case R.id.btn_foto_activity_main_second_setp:
                this.activity.pendingReturn = true;
                this.activity.onSecondStepClicked();
                return;
            case R.id.userprotocol_tv:
                this.activity.openPrivacyPolicy();
                return;
            default:
                return;
        }
    }
}
