// Stand-in for Google Mobile Ads' FullScreenContentCallback (not served here): interstitial show
// callbacks, empty by default. The stand-in never loads an ad, so none of them is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
