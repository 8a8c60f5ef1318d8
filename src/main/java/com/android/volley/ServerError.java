/*
 * VolleyError subtype that is either empty or holds an xh0 network response.
 */
package com.android.volley;

import com.google.android.gms.internal.ads.xh0;

public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(xh0 networkResponse) {
        super(networkResponse);
    }
}
