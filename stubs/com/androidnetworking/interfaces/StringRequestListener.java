package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Stand-in for the networking library's string listener: onResponse(response) or onError(error). */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError error);
}
