package i7;

import android.app.Activity;

/**
 * Stand-in for the OpenVPN engine's attach (a) and detach (c) of an activity; the stand-in's
 * engine runs in the app's own process, so there is nothing to bind.
 */
public class b_2 {
    public static void a(Activity activity) {
    }

    public static void c(Activity activity) {
    }
}
