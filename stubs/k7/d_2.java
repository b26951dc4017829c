package k7;

import android.content.Context;

import de.blinkt.openvpn.core.VpnStatus;

import j7.b_2;

/** Stand-in for the OpenVPN engine's stop: k(context) drops the running engine and reports it stopped. */
public class d_2 {
    public static void k(Context context) {
        b_2.K = null;
        if (VpnStatus.isConnecting() || VpnStatus.isConnected() || VpnStatus.isPaused() || VpnStatus.isWaitingForUserInput() || VpnStatus.isAuthFailed()) {
            VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }
}
