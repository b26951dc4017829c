package e3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import u2.f_2;

/**
 * Stand-in for the ads SDK's interstitial ad. a(...) loads one for a set unit id and fails for
 * any other; d(activity) shows nothing.
 */
public class a_2 {
    public static void a(Context context, String unitId, f_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (f_2.a(unitId)) callback.b(new a_2());
            else callback.a("no fill: " + unitId);
        });
    }

    public void d(Activity activity) {
    }
}
