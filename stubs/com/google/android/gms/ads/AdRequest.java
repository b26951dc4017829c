package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request, built with new AdRequest.Builder().build(). */
public class AdRequest {

    /** A unit id the stand-in can serve: set, and not the "null" placeholder. */
    public static boolean canFill(String unitId) {
        return unitId != null && !unitId.isEmpty() && !unitId.equals("null");
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
