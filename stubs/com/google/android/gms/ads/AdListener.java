package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad listener base: onAdFailedToLoad(error) when an ad fails to load. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
