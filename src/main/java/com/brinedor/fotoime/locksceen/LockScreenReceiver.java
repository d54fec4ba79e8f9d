package com.brinedor.fotoime.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by BatteryCoreService while the device charges: when the screen goes off or on it
 * shows the lock screen again, and on unplugging it stops listening and stops the service.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("onReceive1", "onReceive: " + action);
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            context.stopService(new Intent(context, BatteryCoreService.class));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            LockScreenHelper helper = LockScreenHelper.getInstance(context);
            if (helper.isCharging() && helper.isLockScreenOn()) {
                helper.showLockScreen();
            }
        }
    }
}
