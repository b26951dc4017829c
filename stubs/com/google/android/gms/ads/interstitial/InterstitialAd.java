package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ads SDK's interstitial ad. load(...) loads one for a set unit id and fails for
 * any other; show(activity) shows nothing.
 */
public class InterstitialAd {
    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRequest.canFill(unitId)) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(new LoadAdError("no fill: " + unitId));
        });
    }

    /**
     * The SDK shows a full-screen ad here.
     */
    public void show(Activity activity) {
    }
}
