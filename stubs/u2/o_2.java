package u2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import a3.b_2;
import a3.c_2;

/** Stand-in for the ads SDK's entry point: a(context, listener) starts it and reports its status. */
public class o_2 {
    public static void a(Context context, c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }
}
