/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads): see com.google.android.gms.ads.AdRequest.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
