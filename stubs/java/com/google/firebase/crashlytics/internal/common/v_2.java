/* STAND-IN for Play Billing's acknowledge params (see billing.BillingConnection): the token. */
package com.google.firebase.crashlytics.internal.common;

public final class v_2 {
    public String a;
}
