/* STAND-IN for Play Billing's purchases query task (see billing.BillingConnection). */
package com.google.android.gms.internal.consent_sdk;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.PurchasesQueryListener;

import java.util.List;
import java.util.concurrent.Callable;

public final class i_2 implements Callable<Void> {
    public final BillingConnection client;
    public final PurchasesQueryListener listener;
    public final String type;

    public i_2(BillingConnection client, PurchasesQueryListener listener, String type) {
        this.client = client;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public Void call() {
        List purchases = client.queryPurchases(type);
        // Always reports OK (0); Play Billing's query can report an error code instead.
        client.getCallbackHandler().post(() -> listener.onQueryPurchasesResponse(new BillingResponse(0, ""), purchases));
        return null;
    }
}
