/*
 * Drives MainActivity's connect button against the local backend and checks each outcome. Each
 * test starts the main screen, stores chosen servers from initialize.json through useServers, and
 * then either runs connect() through to the engine state or taps the button and steps the clock
 * itself. Results are read from connectionState, the title and ping texts, the latest dialog or
 * toast, the backend's errIps list, and Exit where the app ends the process.
 */
package com.xd.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.clownvpn.xdfree.R;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Connect over OpenVPN and V2Ray, cancel and disconnect, and the connect's rules. */
public class ConnectTest extends AppTest {

    /**
     * Reads the text shown by a TextView of the main screen, such as the title or the ping
     * details.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openVpnConnectPingsThenConnectsAndShowsChecker() throws Exception {
        startMain();
        useServers(s -> { }, 0);
        connect();
        assertEquals("connected", activity.connectionState);
        // The test expects the engine's config to come from server 0, whose remote line points at
        // 127.0.0.1.
        assertTrue(activity.Q().config.contains("remote 127.0.0.1"));
        Dialog checker = dialog();
        assertTrue(checker.isShowing());
        // After 17 s the checker sheet has closed on its own, and by then the title reads
        // CONNECTED.
        idleFor(17);
        assertFalse(checker.isShowing());
        assertEquals("CONNECTED", text(R.id.TXT_title));
    }

    @Test
    public void fetchConfigSkipsServersWithoutTheProtocol() throws Exception {
        startMain();
        // Indexes 2 and 1 are stored in that order; the test expects the connect to pass over the
        // server lacking the chosen protocol and still reach connected.
        useServers(s -> { }, 2, 1);
        connect();
        assertTrue(activity.Q().config.contains("# stub server 2"));
        assertEquals("connected", activity.connectionState);
    }

    @Test
    public void configWithoutRemoteFallsBackToDisconnected() throws Exception {
        startMain();
        // A config with no remote line cannot be started, so the test expects the state to drop
        // back to disconnected.
        useServers(s -> s.put("config", "client\ndev tun\n"), 1);
        connect();
        assertEquals("disconnected", activity.connectionState);
    }

    @Test
    public void rayConnectGoesThroughTheRayEngine() throws Exception {
        startMain();
        // Choosing the RAY protocol first makes the connect go through ray_config and the ray view
        // model instead of OpenVPN.
        activity.findViewById(R.id.XD_RAY_RadioBtn).performClick();
        useServers(s -> { }, 2);
        connect();
        assertEquals("connected", activity.connectionState);
        assertEquals(Boolean.TRUE, activity.viewModel.isRunning().getValue());
    }

    @Test
    public void connectLeftConnectingIsDroppedAndReported() throws Exception {
        startMain();
        activity.findViewById(R.id.XD_RAY_RadioBtn).performClick();
        // A ray_config without a share link makes the engine start fail: the failure toast shows,
        // yet the state stays connecting until the timeout check.
        useServers(s -> s.put("ray_config", "no share link here"), 1);
        connect();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_failure)));
        idleFor(3);
        assertEquals("connecting", activity.connectionState);
        // Moving connectStartTime 21 s into the past makes the next periodic check treat the
        // connect as timed out: 3 s later the state is disconnected, the title is ERROR, and the
        // server's IP reaches the backend's errIps.
        MainActivity.connectStartTime = new Date(System.currentTimeMillis() - 21000);
        idleFor(3);
        assertEquals("disconnected", activity.connectionState);
        assertEquals("ERROR", text(R.id.TXT_title));
        waitFor(() -> !backend.errIps.isEmpty());
        assertEquals("203.0.113.20", backend.errIps.get(0));
    }

    @Test
    public void tenFailedPingsRestartTheApp() throws Exception {
        startMain();
        // An unresolvable ping host makes every ping fail; the app is expected to end the process
        // within waitFor's 500 rounds, leaving Try Again in the ping details.
        useServers(s -> s.getJSONObject("data_tunnel").getJSONObject("xd_sh").put("host_ping", "invalid.invalid"), 0);
        click(R.id.Connection_VPN_Manager);
        idleFor(1);
        assertThrows(Exit.class, () -> waitFor(() -> false));
        assertEquals("Try Again", text(R.id.TXT_ping_details));
    }

    @Test
    public void serversWithoutTheProtocolOrCheckPingRestartTheApp() throws Exception {
        // Each edit removes something the connect needs, either the whole xd_sh block or only its
        // CheckPing entry, and in both cases the process must end within 1 s of the tap.
        for (Edit edit : new Edit[]{s -> s.getJSONObject("data_tunnel").remove("xd_sh"),
                s -> s.getJSONObject("data_tunnel").getJSONObject("xd_sh").remove("CheckPing")}) {
            startMain();
            useServers(edit, 1);
            click(R.id.Connection_VPN_Manager);
            assertThrows(Exit.class, () -> idleFor(1));
            assertEquals("Try Again", text(R.id.TXT_ping_details));
        }
    }

    @Test
    public void cancelDuringConnect() throws Exception {
        startMain();
        useServers(s -> { }, 1);
        click(R.id.Connection_VPN_Manager);
        idleFor(1);
        waitFor(() -> activity.connectionState.equals("connecting"));
        // Two seconds into connecting, a second tap cancels at once, with no sheet shown.
        idleFor(2);
        click(R.id.Connection_VPN_Manager);
        assertEquals("disconnected", activity.connectionState);
    }

    @Test
    public void disconnectSheetConfirmNoAndDeferred() throws Exception {
        startMain();
        useServers(s -> { }, 1);
        connect();
        // Waiting 18 s lets the checker sheet close, so the next tap opens the disconnect sheet
        // instead.
        idleFor(18);
        click(R.id.Connection_VPN_Manager);
        Dialog sheet = dialog();
        clickIn(sheet, R.id.bt_no);
        assertFalse(sheet.isShowing());
        assertEquals("connected", activity.connectionState);

        idleFor(3);
        click(R.id.Connection_VPN_Manager);
        sheet = dialog();
        clickIn(sheet, R.id.bt_ok);
        // While the activity is paused the disconnect is held: 20 s later the state is still
        // connected, and only resume completes it and closes the sheet.
        assertEquals("Disconnecting", ((TextView) sheet.findViewById(R.id.del_title_txt)).getText().toString());
        controller.pause();
        idleFor(20);
        assertEquals("connected", activity.connectionState);
        controller.resume();
        assertEquals("disconnected", activity.connectionState);
        assertFalse(sheet.isShowing());
    }
}
