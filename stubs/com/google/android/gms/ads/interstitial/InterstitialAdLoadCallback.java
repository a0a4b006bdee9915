/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: plain, and no ad is ever served.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
