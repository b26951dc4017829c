package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import j7.b_2;

/**
 * Stand-in for the OpenVPN engine: f(profile, context) starts it. It goes connecting at once and,
 * a second later, connected when the config has a remote line; without one it stops. No tunnel is
 * built. r() is its management handle, whose b(false) stops it.
 */
public class k_2 {

    public static void f(b_2.Profile profile, Context context) {
        k_2 engine = new k_2();
        b_2.K = engine;
        l_2.H("CONNECTING", "", 0, l_2.c_2.LEVEL_START);
        boolean remote = profile.config != null
                && profile.config.lines().anyMatch(line -> line.trim().startsWith("remote "));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (b_2.K != engine) return;
            if (remote) l_2.H("CONNECTED", "", 0, l_2.c_2.LEVEL_CONNECTED);
            else engine.b(false);
        }, 1000);
    }

    public k_2 r() {
        return this;
    }

    public void b(boolean replaceConnection) {
        if (b_2.K == this) k7.d_2.k(null);
    }
}
