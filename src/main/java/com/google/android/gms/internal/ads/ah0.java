/*
 * Request handler in two variants, picked by which constructor runs and recorded in a. b builds a
 * w20 task from the handler, response and request, and runs it through qm0.F on the stored
 * executor. It then attaches an ad_2 callback on that same executor and returns the future. a
 * accepts a response only when its config and that config's a field are present. Both variants
 * share every field except the type of l.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ah0 implements cg0 {
    public final int a;
    public final Object l;
    public final yn0 d;
    public final bb0 c;
    public final Executor e;
    public final tb0 j;
    public final Context b;
    public final rf0 i;
    public final c5.a_2 f;
    public final jn g;
    public final boolean h;
    public final vb0 k;

    public ah0(Context b, c5.a_2 f, yn0 d, Executor e,
                                               a00 l, bb0 c, jn g, rf0 i, tb0 j, vb0 k) {
        // Variant 1 is chosen by passing an a00 as l, and both switches in this class branch on
        // it.
        this.a = 1;
        this.b = b;
        this.d = d;
        this.l = l;
        this.e = e;
        this.f = f;
        this.c = c;
        this.g = g;
        // The lj.ea setting is read once here, so later changes to it do not affect an existing
        // instance.
        this.h = ((Boolean) y4.s_2.e.c.a(lj.ea)).booleanValue();
        this.i = i;
        this.j = j;
        this.k = k;
    }

    public ah0(Context b, c5.a_2 f, yn0 d, Executor e,
                                yz l, bb0 c, jn g, rf0 i, tb0 j, vb0 k) {
        // Variant 0 is chosen by passing a yz as l.
        this.a = 0;
        this.b = b;
        this.d = d;
        this.l = l;
        this.e = e;
        this.f = f;
        this.c = c;
        this.g = g;
        this.h = ((Boolean) y4.s_2.e.c.a(lj.ea)).booleanValue();
        this.i = i;
        this.j = j;
        this.k = k;
    }

    @Override // com.google.android.gms.internal.ads.cg0
    public final o8.d_2 b(un0 request, on0 response) {
        switch (this.a) {
            case 0:
                // A fresh n60 is made per call and goes to the task, so calls do not share it.
                n60 holder = new n60(19);
                s41 future;
                // Mode 7 (variant 0) versus 9 (variant 1) is the only difference in the task
                // between the two branches.
                w20 task = new w20(this, response, request, holder, 7);
                Executor executor = this.e;
                future = qm0.F(y51.y, task, executor);
                // The ad_2 callback runs on the same executor as the task.
                future.b(new ad_2(5), executor);
                return future;
            default:
                n60 holder2 = new n60(19);
                s41 future2;
                w20 task2 = new w20(this, response, request, holder2, 9);
                Executor executor2 = this.e;
                future2 = qm0.F(y51.y, task2, executor2);
                future2.b(new ad_2(6), executor2);
                return future2;
        }
    }

    @Override // com.google.android.gms.internal.ads.cg0
    public final boolean a(un0 request, on0 response) {
        switch (this.a) {
            case 0:
                // Returns false when either the config or its a field is null, and true otherwise,
                // in both variants.
                rn0 config = response.s;
                return (config == null || config.a == null) ? false : true;
            default:
                rn0 config2 = response.s;
                return (config2 == null || config2.a == null) ? false : true;
        }
    }
}
