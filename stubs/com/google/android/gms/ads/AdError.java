// Stand-in for Google Mobile Ads' AdError (not served here): only a parameter type of the callbacks.
package com.google.android.gms.ads;

/**
 * The SDK's AdError carries a code, message and domain; this one holds none.
 */
public class AdError {
}
