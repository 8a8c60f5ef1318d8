/* STAND-IN for Play Billing's purchases query listener (see BillingConnection). */
package billing;

import java.util.List;

public interface PurchasesQueryListener {
    void onQueryPurchasesResponse(BillingResponse result, List purchases);
}
