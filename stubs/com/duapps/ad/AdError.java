// Stand-in for com.duapps.ad.AdError (DU ad network SDK, not served by any registry).
package com.duapps.ad;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "no fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
