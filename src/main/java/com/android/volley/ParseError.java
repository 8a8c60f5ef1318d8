/*
 * VolleyError subtype that is either empty or wraps an exception as its cause.
 */
package com.android.volley;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(Exception exception) {
        super(exception);
    }
}
