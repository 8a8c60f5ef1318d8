/* STAND-IN for Play Billing's query timeout (see billing.BillingConnection): reports SERVICE_TIMEOUT. */
package support;

import billing.BillingResponse;
import billing.PurchasesQueryListener;

import com.google.android.gms.internal.play_billing.v_2;

public final class TimeoutRunnable implements Runnable {
    public final int kind;
    public final Object client;
    public final Object listener;

    public TimeoutRunnable(int kind, Object client, Object listener) {
        this.kind = kind;
        this.client = client;
        this.listener = listener;
    }

    /**
     * Ignores kind; Play Billing reports each query's timeout to that query's own listener.
     */
    @Override
    public void run() {
        ((PurchasesQueryListener) listener).onQueryPurchasesResponse(new BillingResponse(-3, "Timeout"), v_2.B);
    }
}
