package de.blinkt.openvpn.core;

import android.util.Log;

import j7.b_2;

/**
 * Stand-in for the OpenVPN engine's status: H(...) sets the level and tells the registered
 * listener; h() to l() ask for connecting, connected, paused, waiting for user input and auth
 * failed.
 */
public class l_2 {
    public static b_2.c_2 listener;
    private static c_2 level = c_2.LEVEL_NOTCONNECTED;

    public enum c_2 {
        LEVEL_START,
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT
    }

    public static void H(String state, String message, int resId, c_2 newLevel) {
        Log.i("OpenVPN", state + " " + message);
        level = newLevel;
        if (listener == null) return;
        switch (newLevel) {
            case LEVEL_START:
                listener.e();
                break;
            case LEVEL_CONNECTED:
                listener.f();
                break;
            case LEVEL_AUTH_FAILED:
                listener.d();
                break;
            case LEVEL_NOTCONNECTED:
                listener.g();
                break;
            default:
        }
    }

    public static void n(int resId) {
        Log.e("OpenVPN", "error, message resource " + resId);
    }

    public static boolean h() {
        return level == c_2.LEVEL_START;
    }

    public static boolean i() {
        return level == c_2.LEVEL_CONNECTED;
    }

    public static boolean j() {
        return level == c_2.LEVEL_VPNPAUSED;
    }

    public static boolean k() {
        return level == c_2.LEVEL_WAITING_FOR_USER_INPUT;
    }

    public static boolean l() {
        return level == c_2.LEVEL_AUTH_FAILED;
    }
}
