package u1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import a2.p_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import w1.e_2;

/**
 * Stand-in for the networking library the app calls as u1.a_2: a form POST built with
 * b(url).s(name, value)...t() and sent by p(listener) through the OkHttpClient given to a(). The
 * listener is called on the main looper: b(body) for a 2xx reply, a(error) otherwise.
 */
public class a_2 {
    private static OkHttpClient client = new OkHttpClient();
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    private a_2(String url) {
        this.url = url;
    }

    public static void a(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static a_2 b(String url) {
        return new a_2(url);
    }

    public a_2 s(String name, String value) {
        form.add(name, value == null ? "" : value);
        return this;
    }

    /** The priority; this stand-in sends every request at once. */
    public a_2 u(e_2 priority) {
        return this;
    }

    public a_2 t() {
        return this;
    }

    public void p(p_2 listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.a(new y1.a_2(0, e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                if (response.isSuccessful()) main.post(() -> listener.b(body));
                else main.post(() -> listener.a(new y1.a_2(code, body)));
            }
        });
    }
}
