package de.blinkt.openvpn.core;

import j7.b_2;

/**
 * Stand-in for the running OpenVPN engine that VPNLaunchHelper starts: getManagement() is its
 * management handle, whose stopVPN(false) stops it.
 */
public class OpenVPNService {

    public OpenVPNService getManagement() {
        // The library returns an OpenVPNManagement.
        return this;
    }

    public void stopVPN(boolean replaceConnection) {
        if (b_2.K == this) k7.d_2.k(null);
    }
}
