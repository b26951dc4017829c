package com.xd.vpn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The tunnel service that startVpnService starts with the extras action "start", type and
 * which_vpn. It hands the start on to MainActivity.prepareVpn, which asks for VPN consent and
 * starts the engine that which_vpn names.
 */
public class XD_TUNNEL extends Service {
    private static XD_TUNNEL instance;

    public static XD_TUNNEL getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy, so getInstance is null while the service is not
        // running.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or another action does nothing.
        if (intent != null && "start".equals(intent.getStringExtra("action"))) {
            // Needs a live MainActivity: the start is handed to it rather than handled in the
            // service.
            MainActivity.getInstance().prepareVpn(intent.getStringExtra("which_vpn"));
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    public void stopTunnel() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
