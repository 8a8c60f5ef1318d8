/* STAND-IN for Play Billing's product params of a flow (see BillingConnection). */
package billing;

import params.ProductParamsBuilder;

public final class ProductParams {
    public final ProState productDetails;
    public final String offerToken;

    public ProductParams(ProductParamsBuilder builder) {
        this.productDetails = builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
