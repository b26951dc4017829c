/*
 * When run, looks up Connection_VPN_Manager in the held activity, enables it and sets its alpha to
 * 1.0 so it draws fully opaque.
 */
package com.xd.vpn;

import com.clownvpn.xdfree.R;

class ConnectButtonRefresher implements Runnable {
    final MainActivity activity;

    ConnectButtonRefresher(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.Connection_VPN_Manager)
                .setEnabled(true);
        activity.findViewById(R.id.Connection_VPN_Manager)
                .setAlpha(1.0F);
    }
}
