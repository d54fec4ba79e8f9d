// Stand-in for com.facebook.FacebookSdk (Facebook SDK sign-in/core, not served here): records only
// that it was initialised.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context applicationContext) {
        if (!initialized) {
            initialized = true;
            Log.i("FacebookSdk", "sdkInitialize");
        }
    }
}
