/*
 * VolleyError subtype that is either empty or holds an xh0 network response in networkResponse.
 */
package com.android.volley;

import com.google.android.gms.internal.ads.xh0;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(xh0 networkResponse) {
        super(networkResponse);
    }
}
