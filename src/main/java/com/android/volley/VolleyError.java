/*
 * Checked exception that may carry an xh0 network response. Only the xh0 constructor sets
 * networkResponse, and the other two constructors leave it null.
 */
package com.android.volley;

import com.google.android.gms.internal.ads.xh0;

public class VolleyError extends Exception {
    public final xh0 networkResponse;

    public VolleyError() {
        this.networkResponse = null;
    }

    public VolleyError(xh0 networkResponse) {
        this.networkResponse = networkResponse;
    }

    public VolleyError(Exception exception) {
        super(exception);
        this.networkResponse = null;
    }
}
