/*
 * Sends GET requests through one of two shared static clients with 20-second timeouts, chosen by
 * whether the calling thread has a Looper.
 */
package com.brinedor.fotoime.download;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpUtil {

    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    // synchronous client, used on threads without a Looper
    private static AsyncHttpClient syncClient = new SyncHttpClient();

    static {
        // 20 second timeouts
        HttpUtil.syncClient.setConnectTimeout(20 * 1000);
        HttpUtil.asyncClient.setConnectTimeout(20 * 1000);

        HttpUtil.syncClient.setResponseTimeout(20 * 1000);
        HttpUtil.asyncClient.setResponseTimeout(20 * 1000);

    }


    /**
     * With the sync client the request and its handler callbacks run on the calling thread, which
     * blocks until done; the async client needs a Looper to post its callbacks to.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        if (Looper.myLooper() == null) {
            HttpUtil.syncClient.get(url, params, responseHandler);
        } else {
            HttpUtil.asyncClient.get(url, params, responseHandler);
        }
    }

}
