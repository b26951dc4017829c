/*
 * Runs the app through startMain, waits for the language flag image, then prints a text outline of
 * the visible main screen and renders the whole window into target/launch.png using native
 * graphics. The only assertion is that the main layout is visible.
 */
package com.xd.vpn;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clownvpn.xdfree.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a phone would run it: Picasso's provider, the backend stand-in on this machine,
 * the "domains" setting pointing at it, MainActivity started and the clock run through the start.
 * Prints what the main screen shows and writes target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        startMain();
        ImageView flag = activity.findViewById(R.id.IMG_Language);
        // The flag drawable arrives after the screen is shown, so the looper keeps running until
        // it is set.
        waitFor(() -> flag.getDrawable() != null);
        idleFor(1);
        StringBuilder shown = new StringBuilder();
        describe(activity.findViewById(R.id.linear_main), shown);
        System.out.println("Main screen shows:\n" + shown);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_main).getVisibility());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with its
     * whole subtree. Each TextView adds one line, buttons included since they extend TextView, and
     * the language flag adds one more.
     */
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
