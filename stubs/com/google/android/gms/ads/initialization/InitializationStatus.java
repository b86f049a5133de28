// Stand-in for Google Mobile Ads' InitializationStatus (not served here): handed to the listener, read by nobody.
package com.google.android.gms.ads.initialization;

/**
 * The SDK's interface offers getAdapterStatusMap; this one declares nothing.
 */
public interface InitializationStatus {
}
