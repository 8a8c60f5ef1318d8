/*
 * Holds one b71; the int argument is ignored.
 */
package com.google.android.gms.internal.ads;

public final class ah1 {
    public final b71 a;

    public ah1(b71 a, int i) {
        this.a = a;
    }
}
