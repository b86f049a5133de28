// Stand-in for Google Mobile Ads' LoadAdError (not served here): the error every stand-in load reports.
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError extends AdError and carries a message and domain; only the code is kept
 * here.
 */
public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
