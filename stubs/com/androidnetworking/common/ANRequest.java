package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the networking library's request: a form POST built with
 * AndroidNetworking.post(url).addBodyParameter(name, value)...build() and sent by
 * getAsString(listener) through the library's OkHttpClient. The listener is called on the main
 * looper: onResponse(body) for a 2xx reply, onError(error) otherwise.
 */
public class ANRequest {
    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public void getAsString(StringRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The library's detail for a failed call is "connectionError", not the exception
                // text.
                main.post(() -> listener.onError(new ANError(0, e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                // Error replies put the body in the detail; the library keeps the body in
                // getErrorBody() instead.
                if (response.isSuccessful()) main.post(() -> listener.onResponse(body));
                else main.post(() -> listener.onError(new ANError(code, body)));
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String name, String value) {
            form.add(name, value == null ? "" : value);
            return this;
        }

        /** The priority; this stand-in sends every request at once. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).post(form.build()).build());
        }
    }
}
