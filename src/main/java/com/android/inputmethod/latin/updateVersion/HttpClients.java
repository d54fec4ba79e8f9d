/*
 * Gives a shared SyncHttpClient to threads without a Looper and a shared AsyncHttpClient to
 * threads with one, since async responses are delivered through the caller's looper.
 */
package com.android.inputmethod.latin.updateVersion;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

public class HttpClients {
    private static AsyncHttpClient syncClient = new SyncHttpClient();
    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    public static AsyncHttpClient getClient() {
        if(Looper.myLooper() == null) return syncClient;
        else return asyncClient;
    }

}
