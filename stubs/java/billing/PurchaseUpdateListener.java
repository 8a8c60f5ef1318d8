/* STAND-IN for Play Billing's purchase listener (see BillingConnection). */
package billing;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResponse result, List purchases);
}
