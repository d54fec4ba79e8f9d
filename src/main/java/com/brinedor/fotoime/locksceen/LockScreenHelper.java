package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * What the lock screen's receivers share: whether the device is charging, whether the user and
 * ChargeLockChecker still want the lock screen, and showing it.
 */
public class LockScreenHelper {

    private static LockScreenHelper instance;
    private final Context context;

    private LockScreenHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LockScreenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenHelper(context);
        }
        return instance;
    }

    /** Charging, or full while still on the charger, from the last sticky battery broadcast. */
    public boolean isCharging() {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return false;
        }
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** The user's "is_show_locksceen" setting and the need that BatteryCoreService last stored. */
    public boolean isLockScreenOn() {
        return context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE)
                .getBoolean("is_show_locksceen", false)
                && ChargeLockPrefs.getBoolean(context, "isNeedChargeLock");
    }

    public void showLockScreen() {
        Intent lockActivity = new Intent(context, LockScreenActivity.class);
        // SINGLE_TOP: a lock screen already on top is reused rather than stacked again.
        lockActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(lockActivity);
    }
}
