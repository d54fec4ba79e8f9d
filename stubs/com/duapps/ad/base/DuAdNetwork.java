// Stand-in for com.duapps.ad.base.DuAdNetwork (DU ad network SDK, not served by any registry):
// init only logs the placement configuration it is given.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

public class DuAdNetwork {
    public static void init(Context context, String configJson) {
        Log.i("DuAdNetwork", "init " + configJson);
    }
}
