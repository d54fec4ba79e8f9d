// Stand-in for io.fabric.sdk.android.Fabric (Fabric crash-reporting SDK, not served by any registry).
// with() only records that it ran; isInitialized() is true from then on.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Log.i("Fabric", "initialized with " + kits.length + " kit(s)");
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
