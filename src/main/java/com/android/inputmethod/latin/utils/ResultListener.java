package com.android.inputmethod.latin.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Takes one result from another thread; get waits for it up to a timeout.
 */
public class ResultListener<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T result;

    public void onResult(T result) {
        this.result = result;
        latch.countDown();
    }

    /** The result, or defaultValue when none came within timeoutMillis. */
    public T get(T defaultValue, long timeoutMillis) {
        try {
            if (latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return result;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return defaultValue;
    }
}
