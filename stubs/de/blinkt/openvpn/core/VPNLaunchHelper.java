package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import j7.b_2;

/**
 * Stand-in for the OpenVPN engine's start: startOpenVpn(profile, context) starts it. It goes
 * connecting at once and, a second later, connected when the config has a remote line; without
 * one it stops. No tunnel is built.
 */
public class VPNLaunchHelper {

    /**
     * The library starts OpenVPNService through an intent instead.
     */
    public static void startOpenVpn(b_2.Profile profile, Context context) {
        OpenVPNService engine = new OpenVPNService();
        b_2.K = engine;
        VpnStatus.updateStateString("CONNECTING", "", 0, VpnStatus.ConnectionStatus.LEVEL_START);
        boolean remote = profile.config != null
                && profile.config.lines().anyMatch(line -> line.trim().startsWith("remote "));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (b_2.K != engine) return;
            if (remote) VpnStatus.updateStateString("CONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
            else engine.stopVPN(false);
        }, 1000);
    }
}
