package com.google.android.gms.ads.nativead;

/** Stand-in for the ads SDK's native ad; c_2 is its loaded listener. */
public class NativeAd {

    public interface c_2 {
        void a(NativeAd nativeAd);
    }
}
