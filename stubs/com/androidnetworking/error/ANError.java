package com.androidnetworking.error;

/**
 * Stand-in for the networking library's error: getErrorCode() the HTTP code (0 for no reply),
 * getErrorDetail() the detail.
 */
public class ANError extends Exception {
    private final int code;

    public ANError(int code, String detail) {
        super(detail);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDetail() {
        return getMessage();
    }
}
