/* STAND-IN for Play Billing's client builder (see billing.BillingConnection). */
package androidx.emoji2.text;

import android.content.Context;

import billing.BillingConnection;
import billing.PendingPurchasesOptions;
import billing.PurchaseUpdateListener;

public final class f_2 {
    public final Context context;
    public PendingPurchasesOptions a;
    public PurchaseUpdateListener c;

    public f_2(Context context) {
        this.context = context;
    }

    public BillingConnection a() {
        if (c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // Unset pending-purchases options in a pass here, while Play Billing's build() throws on
        // them.
        return new BillingConnection(context, c);
    }
}
