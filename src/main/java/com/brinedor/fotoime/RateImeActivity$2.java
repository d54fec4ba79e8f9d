package com.brinedor.fotoime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateImeActivity$2 implements View.OnClickListener {
    final RateImeActivity activity;

    RateImeActivity$2(RateImeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=teclado.go.keyboard.flash.keyboard.kika.keyboard");
            Intent rateIntent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(rateIntent);
            // Finishes only after the view intent starts; if no app can handle it, the exception
            // is logged and the prompt stays open.
            this.activity.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
