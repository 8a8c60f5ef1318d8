/*
 * NetworkError subtype that is either empty or wraps an exception as its cause.
 */
package com.android.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(Exception exception) {
        super(exception);
    }
}
