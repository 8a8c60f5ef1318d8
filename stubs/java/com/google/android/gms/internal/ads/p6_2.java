/* STAND-IN for Play Billing's flow params (see billing.BillingConnection). */
package com.google.android.gms.internal.ads;

import billing.UpdateParams;

import java.util.ArrayList;
import java.util.List;

public final class p6_2 {
    public boolean s_3;
    public UpdateParams y;
    public List z;
    public ArrayList A;

    public p6_2(int unused) {
    }
}
