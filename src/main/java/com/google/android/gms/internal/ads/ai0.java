/*
 * Adapter that forwards both of its interface calls to the hg0 held in bi0.e, each time passing
 * the same request, response and fg0 given at construction.
 */
package com.google.android.gms.internal.ads;

public final class ai0 implements ap0, ep0 {
    public final bi0 s;
    public final un0 y;
    public final on0 z;
    public final fg0 A;

    public ai0(bi0 s, un0 y, on0 z, fg0 A) {
        this.s = s;
        this.y = y;
        this.z = z;
        this.A = A;
    }

    @Override // com.google.android.gms.internal.ads.ap0
    public void a_5() throws zzfjr {
        // Calls a on the hg0 for its effect only; nothing is returned.
        bi0 source = this.s;
        ((hg0) source.e).a(this.y, this.z, this.A);
    }

    @Override // com.google.android.gms.internal.ads.ep0
    public Object d_3(Object obj) throws zzenv, zzfjr {
        // The incoming argument is ignored, and the value from b is returned.
        return ((hg0) this.s.e).b(this.y, this.z, this.A);
    }
}
