package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Tells whether this app should show its charge lock screen: not when another installed app
 * already carries the same lock screen (the "IsOtherAppExist" event BatteryCoreService logs).
 */
public class ChargeLockChecker {

    private static ChargeLockChecker instance;

    private ChargeLockChecker() {
    }

    public static synchronized ChargeLockChecker getInstance() {
        if (instance == null) {
            instance = new ChargeLockChecker();
        }
        return instance;
    }

    public boolean isChargeLockNeeded(Context context) {
        String lockActivity = LockScreenActivity.class.getName();
        List<PackageInfo> packages;
        try {
            packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        } catch (RuntimeException e) {
            // The package list could not be read: keep this app's own lock screen.
            e.printStackTrace();
            return true;
        }
        for (PackageInfo info : packages) {
            if (context.getPackageName().equals(info.packageName) || info.activities == null) {
                continue;
            }
            for (ActivityInfo activity : info.activities) {
                if (lockActivity.equals(activity.name)) {
                    return false;
                }
            }
        }
        return true;
    }
}
