package v2ray.ang.util;

import android.content.Context;
import android.util.Base64;

import com.xd.vpn.MainActivity;

import java.nio.charset.StandardCharsets;

import v2ray.ang.viewmodel.MainViewModel;

/**
 * Stand-in for the V2Ray engine's helpers: decode (Base64, the subscription format) and the
 * service start and stop. Starting with a kept server marks the listening view model running and
 * tells the app it is connected; no tunnel is built.
 */
public final class Utils {
    public static final Utils INSTANCE = new Utils();

    public String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public void startVServiceFromToggle(Context context) {
        if (AngConfigManager.INSTANCE.servers.isEmpty() || MainViewModel.listening == null) return;
        MainViewModel.listening.isRunning().setValue(true);
        // Calls the app directly; the engine reports connection state by broadcast instead.
        MainActivity.getInstance().onVpnConnected();
    }

    public void stopVService(Context context) {
        if (MainViewModel.listening != null) MainViewModel.listening.isRunning().setValue(false);
    }
}
