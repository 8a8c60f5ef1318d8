/*
 * Subclass of ok1 whose only constructor passes its qk1 instance straight to the superclass.
 */
package com.google.android.gms.internal.ads;

public final class ag1 extends ok1 {
    public ag1(qk1 instance) {
        super(instance);
    }
}
