package de.blinkt.openvpn.core;

import android.util.Log;

import j7.b_2;

/**
 * Stand-in for the OpenVPN engine's status: updateStateString(...) sets the level and tells the
 * registered listener; isConnecting() to isAuthFailed() ask for the level.
 */
public class VpnStatus {
    public static b_2.c_2 listener;
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    public enum ConnectionStatus {
        LEVEL_START,
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus newLevel) {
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

    /**
     * Unlike OpenVPN for Android, whose logError adds an error entry to the engine's own log
     * buffer, this stub only writes the resource id to the Android log.
     */
    public static void logError(int resId) {
        Log.e("OpenVPN", "error, message resource " + resId);
    }

    public static boolean isConnecting() {
        return level == ConnectionStatus.LEVEL_START;
    }

    public static boolean isConnected() {
        return level == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static boolean isPaused() {
        return level == ConnectionStatus.LEVEL_VPNPAUSED;
    }

    public static boolean isWaitingForUserInput() {
        return level == ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT;
    }

    public static boolean isAuthFailed() {
        return level == ConnectionStatus.LEVEL_AUTH_FAILED;
    }
}
