// Stand-in for Google Mobile Ads' AdView (not served here): an empty banner frame that never fills;
// every load ends in onAdFailedToLoad on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // The listener is read when the failure is delivered: callers may set it after loadAd
    public void loadAd(AdRequest request) {
        // In this stub every load fails without any request, unlike the SDK's AdView, which
        // fetches an ad and may call onAdLoaded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 3 = no fill
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(3));
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
