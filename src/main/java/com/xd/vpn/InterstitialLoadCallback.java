package com.xd.vpn;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps a loaded interstitial in activity.interstitialAd, and clears it when a load fails, so the
 * next loadInterstitialAd requests a new one.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final MainActivity activity;

    InterstitialLoadCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // An earlier ad is dropped too, so interstitialAd is null after any failed load.
        activity.interstitialAd = null;
    }
}
