/*
 * Asks the user, in a dialog, whether to turn on the charging lock screen, stores the answer as
 * the "is_show_locksceen" flag and finishes the activity however the dialog ends. Open sets the
 * flag, starts LockScreenActivity and logs an event; cancel clears the flag. onDestroy logs a
 * close event whenever the flag reads false, so an outside tap, which writes nothing, logs a close
 * unless the flag was already true.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinedor.fotoime.locksceen.LockScreenActivity;
import com.brinedor.fotoime.utils.AppUtils;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class ChargeLockActivity extends Activity {

    private Dialog dialog;
    SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The same preferences file is read again in onDestroy, so prefs must be assigned before
        // anything can finish the activity.
        prefs = getApplicationContext().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        View view = LayoutInflater.from(this).inflate(R.layout.foto_charge_lock_layout, null);
        Button   okBtn     = (Button) view.findViewById(R.id.foto_charge_lock_open);
        ImageView cancelBtn = (ImageView) view.findViewById(R.id.foto_charge_lock_cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply updates the in-memory value at once and writes to disk later, so the read
                // in onDestroy already sees true and skips the close event.
                prefs.edit().putBoolean("is_show_locksceen", true).apply();

                Intent intent = new Intent(ChargeLockActivity.this, LockScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                finish();
                AppUtils.logEvent("USER_OPEN_CHARGE_LOCK");

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putBoolean("is_show_locksceen", false).apply();
                finish();
            }
        });


        dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(view);
        // Tapping outside dismisses the dialog, and the dismiss listener then finishes the
        // activity without touching the flag.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes a still-showing dialog so it does not outlive the activity; any exception
            // from dismiss is ignored.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
        }
        if(!prefs.getBoolean("is_show_locksceen", false)){
            AppUtils.logEvent("USER_CLOSE_CHARGE_LOCK");
        }
    }
}
