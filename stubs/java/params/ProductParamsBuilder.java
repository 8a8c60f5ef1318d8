/* STAND-IN for Play Billing's product params builder (see billing.BillingConnection). */
package params;

import billing.ProState;

public final class ProductParamsBuilder {
    public ProState productDetails;
    public String offerToken;
}
