package com.xd.vpn;

import com.clownvpn.xdfree.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides the native ad view when the native ad fails to load.
 */
class NativeAdListener extends AdListener {
    final MainActivity activity;

    NativeAdListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // GONE rather than INVISIBLE, so the empty ad slot takes no room in the layout.
        activity.findViewById(R.id.admobNativeAd).setVisibility(android.view.View.GONE);
    }
}
