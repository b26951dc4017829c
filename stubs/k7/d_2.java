package k7;

import android.content.Context;

import de.blinkt.openvpn.core.l_2;

import j7.b_2;

/** Stand-in for the OpenVPN engine's stop: k(context) drops the running engine and reports it stopped. */
public class d_2 {
    public static void k(Context context) {
        b_2.K = null;
        if (l_2.h() || l_2.i() || l_2.j() || l_2.k() || l_2.l()) {
            l_2.H("NOPROCESS", "", 0, l_2.c_2.LEVEL_NOTCONNECTED);
        }
    }
}
