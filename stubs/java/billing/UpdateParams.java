/* STAND-IN for Play Billing's subscription update params of a flow (see BillingConnection). */
package billing;

public final class UpdateParams {
    public final int mode;

    public UpdateParams(int mode) {
        this.mode = mode;
    }
}
