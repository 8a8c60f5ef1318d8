/*
 * ServerError subtype that is either empty or holds an xh0 network response.
 */
package com.android.volley;

import com.google.android.gms.internal.ads.xh0;

public class ClientError extends ServerError {
    public ClientError() {
    }

    public ClientError(xh0 networkResponse) {
        super(networkResponse);
    }
}
