// Stand-in for com.flurry.android.FlurryAgent (Flurry analytics SDK, not served by any registry):
// sessions and events go to android.util.Log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call only writes a debug log line, unlike the Flurry SDK, which records sessions and events
 * to send to its servers; API keys are ignored.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init");
    }

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "setContinueSessionMillis " + millis);
    }

    public static void setReportLocation(boolean report) {
        Log.d(TAG, "setReportLocation " + report);
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "onStartSession " + context.getClass().getSimpleName());
    }

    public static void onStartSession(Context context, String apiKey) {
        onStartSession(context);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "logEvent " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, boolean timed) {
        Log.d(TAG, "logEvent " + eventId + " timed=" + timed);
    }
}
