// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Fabric Crashlytics kit, not served by
// any registry): logs and exceptions go to android.util.Log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i("CrashlyticsCore", msg);
    }

    public void logException(Throwable throwable) {
        Log.e("CrashlyticsCore", "logException", throwable);
    }
}
