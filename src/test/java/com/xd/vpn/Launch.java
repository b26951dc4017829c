package com.xd.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clownvpn.xdfree.R;
import com.squareup.picasso.PicassoProvider;

import backend.Backend;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a phone would run it: Picasso's provider, the backend stand-in on this machine,
 * the "domains" setting pointing at it, MainActivity started and the clock run through the start.
 * Prints what the main screen shows and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    protected Backend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = Backend.start();
        prefs().edit().putString("domains", backend.domainsSetting()).commit();
    }

    @After
    public void stopAll() {
        backend.stop();
        if (activity != null) activity.stopVpn();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until cond holds, waiting for replies from the network threads. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** MainActivity started and run through the 1.5 s splash and the initialize reply. */
    protected MainActivity startApp() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idleFor(2);
        waitFor(() -> prefs().contains("lang_list"));
        return activity;
    }

    /** startApp, then the main screen after the 10 s wait. */
    protected MainActivity startMain() throws InterruptedException {
        startApp();
        idleFor(10);
        return activity;
    }

    @Test
    public void start() throws Exception {
        startMain();
        ImageView flag = activity.findViewById(R.id.IMG_Language);
        waitFor(() -> flag.getDrawable() != null);
        idleFor(1);
        StringBuilder shown = new StringBuilder();
        describe(activity.findViewById(R.id.linear_main), shown);
        System.out.println("Main screen shows:\n" + shown);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_main).getVisibility());
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                .append(((TextView) view).getText()).append('\n');
        if (view instanceof ImageView && view.getId() == R.id.IMG_Language)
            out.append("  language flag: ").append(((ImageView) view).getDrawable() != null ? "loaded" : "none").append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
    }
}
