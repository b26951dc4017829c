package u2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the ads SDK's native ad loader, built with new e_2.a_2(context, unitId)
 * .c(onLoaded).e(listener).a(). a(request) loads: a set unit id gives an ad to onLoaded, any
 * other fails through the listener.
 */
public class e_2 {
    private final a_2 builder;

    private e_2(a_2 builder) {
        this.builder = builder;
    }

    public void a(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (f_2.a(builder.unitId)) builder.onLoaded.a(new NativeAd());
            else if (builder.listener != null) builder.listener.a("no fill: " + builder.unitId);
        });
    }

    public static class a_2 {
        final String unitId;
        NativeAd.c_2 onLoaded;
        c_2 listener;

        public a_2(Context context, String unitId) {
            this.unitId = unitId;
        }

        public a_2 c(NativeAd.c_2 onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public a_2 e(c_2 listener) {
            this.listener = listener;
            return this;
        }

        public e_2 a() {
            return new e_2(this);
        }
    }
}
