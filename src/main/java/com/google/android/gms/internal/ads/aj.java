/*
 * Subclass of ok1 that adds g, which hands an item to the bj in y.
 */
package com.google.android.gms.internal.ads;

public final class aj extends ok1 {
    public aj(qk1 instance) {
        super(instance);
    }

    public final void g(ii item) {
        // b() runs before the cast and the call, so C always follows it.
        b();
        ((bj) this.y).C(item);
    }
}
