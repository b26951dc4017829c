package com.androidnetworking.common;

/** Stand-in for the networking library's request priority. */
public enum Priority {
    LOW,
    HIGH
}
