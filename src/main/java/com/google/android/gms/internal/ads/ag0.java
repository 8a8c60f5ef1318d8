/*
 * Immutable holder for a kr0 and a z6_2, both fixed at construction.
 */
package com.google.android.gms.internal.ads;

public final class ag0 {
    public final kr0 a;
    public final z6_2 b;

    public ag0(kr0 a, z6_2 b) {
        this.a = a;
        this.b = b;
    }
}
