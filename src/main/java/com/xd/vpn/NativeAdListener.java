package com.xd.vpn;

import com.clownvpn.xdfree.R;

import u2.c_2;

/**
 * Hides the native ad view when the native ad fails to load.
 */
class NativeAdListener extends c_2 {
    final MainActivity activity;

    NativeAdListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void a(String error) {
        activity.findViewById(R.id.admobNativeAd).setVisibility(android.view.View.GONE);
    }
}
