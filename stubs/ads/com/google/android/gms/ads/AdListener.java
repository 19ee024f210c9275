/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads): see AdRequest.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
