package com.brinedor.fotoime.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest: starts BatteryCoreService with "power_state" when the charger is
 * connected and with "after_boot_finish" once the device has booted.
 */
public class PowerStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, BatteryCoreService.class);
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            service.putExtra("power_state", true);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            service.putExtra("after_boot_finish", true);
        } else {
            return;
        }
        context.startService(service);
    }
}
