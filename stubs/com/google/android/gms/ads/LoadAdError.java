package com.google.android.gms.ads;

/** Stand-in for the ads SDK's load error: the reason a load failed. */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
