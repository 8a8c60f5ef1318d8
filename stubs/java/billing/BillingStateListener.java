/* STAND-IN for Play Billing's connection listener (see BillingConnection). */
package billing;

public interface BillingStateListener {
    void onBillingSetupFinished(BillingResponse result);

    void onBillingServiceDisconnected();
}
