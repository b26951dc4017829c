package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the ads SDK's native ad loader, built with new AdLoader.Builder(context, unitId)
 * .forNativeAd(onLoaded).withAdListener(listener).build(). loadAd(request) loads: a set unit id
 * gives an ad to onLoaded, any other fails through the listener.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The SDK fills over the network; here only the unit id decides.
            if (AdRequest.canFill(builder.unitId)) builder.onLoaded.onNativeAdLoaded(new NativeAd());
            else if (builder.listener != null) builder.listener.onAdFailedToLoad(new LoadAdError("no fill: " + builder.unitId));
        });
    }

    public static class Builder {
        final String unitId;
        NativeAd.OnNativeAdLoadedListener onLoaded;
        AdListener listener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
