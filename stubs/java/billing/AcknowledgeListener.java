/* STAND-IN for Play Billing's acknowledge listener (see BillingConnection). */
package billing;

public interface AcknowledgeListener {
    void handlePurchase();
}
