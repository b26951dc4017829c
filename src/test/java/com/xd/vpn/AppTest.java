package com.xd.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.clownvpn.xdfree.R;
import com.squareup.picasso.PicassoProvider;

import backend.Backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * What the phone does around the app: Picasso's provider, the backend stand-in on this machine
 * with the "domains" setting pointing at it, the clock, the started service, the blocked exit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        ShadowVpnService.setPrepareResult(null); // VPN consent held
        // Installed first, so that any later exit throws Exit instead of ending the test JVM.
        blockExit();
        // Registered here so that Picasso has its context before MainActivity loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = Backend.start();
        // commit, not apply, so the value is written before the activity built later reads it.
        prefs().edit().putString("domains", Backend.domainEntry(backend.url())).commit();
    }

    @After
    public void stopAll() {
        backend.stop();
        if (activity != null) activity.stopVpn();
        // Removes the manager that blockExit installed, so later tests and the runner can exit
        // normally.
        System.setSecurityManager(null);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until cond holds, waiting for replies from the network threads. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It returns quietly when cond still fails, so
        // callers assert afterwards.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling each round runs the main-thread callbacks posted by the network threads,
            // which is what lets cond change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(int seconds) {
        // Advances the Robolectric clock, not the real one, so posts delayed within that many
        // seconds run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** MainActivity started and run through the 1.5 s splash and the initialize reply. */
    protected MainActivity startApp() throws InterruptedException {
        // Removed so that the wait below sees this start's initialize reply, not one stored by an
        // earlier run.
        prefs().edit().remove("lang_list").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 2 s covers the 1.5 s splash.
        idleFor(2);
        waitFor(() -> prefs().contains("lang_list"));
        return activity;
    }

    /** startApp, then the main screen after the 10 s wait. */
    protected MainActivity startMain() throws InterruptedException {
        startApp();
        // 10 s covers the wait before the main screen.
        idleFor(10);
        return activity;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The phone starts the service that the app asked for. */
    static void startTunnel() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Built by hand: Robolectric records the start request but does not run the service.
        Robolectric.buildService(XD_TUNNEL.class, intent).create().startCommand(0, 1);
    }

    /** Taps connect and runs the connect through to the engine's state. */
    protected void connect() throws InterruptedException {
        click(R.id.Connection_VPN_Manager);
        idleFor(1);
        // The service start is looked up only after the state reaches connecting, when the app has
        // asked for it.
        waitFor(() -> activity.connectionState.equals("connecting"));
        startTunnel();
        idleFor(1);
    }

    /** Replaces the stored server list with servers of the data file, changed by edit, encrypted by the backend. */
    static void useServers(Edit edit, int... indexes) throws Exception {
        // Servers come from the backend's own data file, so the indexes follow the order of its
        // server_list.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/initialize.json")), "UTF-8"))
                .getJSONArray("server_list");
        JSONArray chosen = new JSONArray();
        for (int i : indexes) {
            JSONObject server = all.getJSONObject(i);
            edit.apply(server);
            chosen.put(Backend.encrypted(server));
        }
        prefs().edit().putString("server_list", chosen.toString()).commit();
    }

    /**
     * Changes a server in place before it is encrypted; s -> { } keeps it as it is.
     */
    interface Edit {
        void apply(JSONObject server) throws JSONException;
    }

    /** Thrown where the phone would end the process: an Error, so that no catch of the app's goes on past it. */
    static class Exit extends Error {
    }

    /** Runtime.exit, which restartApp calls, throws Exit instead of ending the JVM. */
    static void blockExit() {
        // checkPermission allows everything, so only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown from inside Runtime.exit, so the process keeps running and the test sees
                // Exit.
                throw new Exit();
            }
        });
    }
}
