/*
 * Covers the start sequence. This includes the initialize request against the local backend and
 * how it moves between the hosts in the domains setting. It also covers the restart when no
 * servers arrive, the open message tied to the launch count, the form of the auth token, and the
 * sheets for a phone that is offline or already under another VPN. Networks are set through
 * ShadowConnectivityManager before the activity is built, because the sheets are expected right
 * after setup.
 */
package com.xd.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.clownvpn.xdfree.R;

import backend.Backend;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.Locale;
import java.util.TimeZone;

import openvpn.security.traffic.Secrets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start, the offline and foreign-VPN starts, and the rules of the start. */
public class StartTest extends AppTest {

    @Test
    public void startShowsMainScreenWithProtocolsAndTranslatedTexts() throws Exception {
        // fa is stored before the start, so the ping details show the Persian text for
        // disconnected.
        prefs().edit().putString("lang", "fa").commit();
        startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.XD_RAY_RadioBtn).getVisibility());
        assertEquals("قطع شده", ((TextView) activity.findViewById(R.id.TXT_ping_details)).getText().toString());
        // share_url comes from the initialize reply, so its presence shows that the reply was
        // stored.
        assertTrue(prefs().getString("share_url", "").startsWith("https://"));
    }

    @Test
    public void errorReplyShowsItsBodyAndMovesToTheNextHost() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Secrets real = activity.settings.secrets;
        // Overriding one Secrets getter changes the auth token, so the backend answers with an
        // error body that shows as a toast. The real secrets are put back once it shows, so the
        // retry succeeds and server_list is stored.
        activity.settings.secrets = new Secrets() {
            @Override
            public String get4b01a51dee9e3a205824aea188bb4a02(String packageName) {
                return "not the suffix";
            }
        };
        idleFor(2);
        waitFor(() -> "auth failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        activity.settings.secrets = real;
        waitFor(() -> prefs().contains("lang_list"));
        assertEquals("auth failed", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().contains("server_list"));
    }

    @Test
    public void transportErrorMovesToTheNextHost() throws Exception {
        // Nothing listens on port 1, so the transport error on the first domain moves the request
        // to the second, which answers.
        prefs().edit().putString("domains", Backend.domainEntry("http://127.0.0.1:1/api") + "," + Backend.domainEntry(backend.url())).commit();
        startApp();
        assertTrue(prefs().contains("server_list"));
    }

    @Test
    public void nextDomainSharesSixAttemptsAndWraps() throws Exception {
        StringBuilder hosts = new StringBuilder();
        // Five hosts a to e; nextDomain hands them out in order and wraps, giving abcdea over six
        // calls, then null, since the six attempts are counted across all hosts.
        for (String h : new String[]{"a", "b", "c", "d", "e"}) hosts.append(Backend.domainEntry(h)).append(',');
        prefs().edit().putString("domains", hosts.toString()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Method next = MainActivity.class.getDeclaredMethod("nextDomain");
        next.setAccessible(true);
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < 6; i++) got.append(next.invoke(activity));
        assertEquals("abcdea", got.toString());
        assertNull(next.invoke(activity));
    }

    @Test
    public void noServersRestartTheApp() throws Exception {
        // With only an unreachable host, no servers are ever stored.
        prefs().edit().putString("domains", Backend.domainEntry("http://127.0.0.1:1/api")).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idleFor(2);
        // Runs all 500 rounds, about 5 s of 10 ms sleeps, so the request attempts fail before the
        // clock is moved on 15 s.
        waitFor(() -> false);
        assertThrows(Exit.class, () -> idleFor(15));
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openMessageOnEveryThirdLaunchOnce() throws Exception {
        // At count 1 no message shows. At 2 the sheet shows last_open_message. At 5 no dialog is
        // open, and dialog() still returns the sheet already dismissed.
        prefs().edit().putInt("open_main_app", 1).commit();
        startApp();
        assertFalse(prefs().contains("last_open_message"));
        prefs().edit().putInt("open_main_app", 2).commit();
        startApp();
        Dialog message = dialog();
        assertTrue(message.isShowing());
        assertEquals(prefs().getString("last_open_message", ""),
                ((TextView) message.findViewById(R.id.TXT_content)).getText().toString());
        message.dismiss();
        prefs().edit().putInt("open_main_app", 5).commit();
        startApp();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void authTokenIsTheHashOfTheSecretsAroundTheUtcHour() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is the SHA-256 hex of the first Secrets value, the current UTC hour as
        // yyyy-MM-ddTHHZ, and the second value, joined in that order.
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
        hour.setTimeZone(TimeZone.getTimeZone("UTC"));
        Secrets s = new Secrets();
        String data = s.getc5c3b6f1606c45e7462a4fb4babec5f1("") + hour.format(new Date()) + s.get4b01a51dee9e3a205824aea188bb4a02("");
        String expected = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data.getBytes()));
        Locale phone = Locale.getDefault();
        // generateAuthToken must format the hour as this Locale.US formatter does, whatever the
        // default locale is.
        Locale.setDefault(new Locale("fa", "IR")); // a phone whose digits are not Latin
        try {
            assertEquals(expected, activity.generateAuthToken());
        } finally {
            Locale.setDefault(phone);
        }
    }

    /** A network of the phone, named as the app checks it. */
    static NetworkInfo network(int type, String name, boolean connected) {
        // mTypeName is set by reflection, since newInstance takes no name; the detailed state and
        // the state both follow connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    static ShadowConnectivityManager networks() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void offlineStartShowsRetrySheet() throws Exception {
        // With both WiFi and mobile disconnected, the retry sheet shows at once; retry finishes
        // the activity and starts MainActivity again.
        networks().setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        networks().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog sheet = dialog();
        assertTrue(sheet.isShowing());
        clickIn(sheet, R.id.BTN_RetryVpn);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void foreignVpnShowsVpnEnabledSheet() throws Exception {
        // A connected network of type VPN brings up its sheet and no initialize reply is stored.
        // The settings button opens the system VPN settings, and retry starts an activity.
        networks().setNetworkInfo(ConnectivityManager.TYPE_VPN, network(ConnectivityManager.TYPE_VPN, "VPN", true));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2);
        Dialog sheet = dialog();
        assertTrue(sheet.isShowing());
        assertFalse(prefs().contains("server_list"));
        clickIn(sheet, R.id.XD_BTN_SettingsVpn);
        assertEquals("android.net.vpn.SETTINGS", nextStarted().getAction());
        clickIn(sheet, R.id.XD_BTN_RetryVpn);
        assertNotEquals(null, nextStarted());
    }
}
