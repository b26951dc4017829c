package com.google.android.gms.ads.initialization;

/** Stand-in for the ads SDK's start status. */
public class InitializationStatus {
}
