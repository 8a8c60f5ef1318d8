/*
 * Mutable holder of fourteen public fields with no methods. It sets no defaults, so the object
 * fields start out null and both booleans start out false until callers assign them.
 */
package com.google.ads.mediation;

import android.os.Bundle;

import com.google.android.gms.internal.ads.sl;

import java.util.List;

import r4.r_2;

public final class a_2 {
    public String a;
    public List b;
    public String c;
    public sl d;
    public String e;
    public String f;
    public Double g;
    public String h;
    public String i;
    public r_2 j;
    public Object k;
    public Bundle l;
    public boolean m;
    public boolean n;
}
