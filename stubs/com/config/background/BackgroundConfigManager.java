// Stand-in for com.config.background.BackgroundConfigManager (a remote-config client whose server
// can't be had): init only logs; no configuration is ever fetched.
package com.config.background;

import android.content.Context;
import android.util.Log;

public class BackgroundConfigManager {
    public static void init(Context context) {
        Log.i("BackgroundConfig", "init: no remote configuration server");
    }
}
