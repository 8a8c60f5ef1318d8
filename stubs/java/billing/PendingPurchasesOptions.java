/* STAND-IN for Play Billing's pending purchases options (see BillingConnection). */
package billing;

public final class PendingPurchasesOptions {
    public final int flags;

    public PendingPurchasesOptions(int flags) {
        this.flags = flags;
    }
}
