package com.google.android.gms.ads.nativead;

/** Stand-in for the ads SDK's native ad; OnNativeAdLoadedListener is its loaded listener. */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
