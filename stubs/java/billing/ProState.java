/* STAND-IN for Play Billing's product details (see BillingConnection). */
package billing;

import org.json.JSONObject;

public final class ProState {
    public final JSONObject json;
    public final String productId;
    public final String sku;

    public ProState(JSONObject json) {
        this.json = json;
        this.productId = json.optString("productId");
        this.sku = this.productId;
    }

    /** In-app products carry no subscription offer. */
    public OfferDetails getOfferDetails() {
        return null;
    }

    public static final class OfferDetails {
        public String offerToken;
    }
}
