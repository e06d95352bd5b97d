package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error (not served here).
 */
public final class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }
}
