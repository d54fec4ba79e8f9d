/*
 * Static helpers around one shared loopj AsyncHttpClient for GET requests, plus a network check
 * handed to NetworkUtils.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;

import com.brinedor.fotoime.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The ad module's HTTP client (loopj): fetches the ad cache-time table.
 */
public class AdsRestClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Returns at once; the response arrives later through responseHandler.
		client.get(url, params, responseHandler);
	}

	public static boolean isNetWorkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
