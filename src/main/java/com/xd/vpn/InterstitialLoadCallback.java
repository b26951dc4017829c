package com.xd.vpn;

import e3.a_2;
import e3.b_2;

/**
 * Keeps a loaded interstitial in activity.interstitialAd, and clears it when a load fails, so the
 * next loadInterstitialAd requests a new one.
 */
class InterstitialLoadCallback extends b_2 {
    final MainActivity activity;

    InterstitialLoadCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void b(a_2 interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void a(String error) {
        activity.interstitialAd = null;
    }
}
