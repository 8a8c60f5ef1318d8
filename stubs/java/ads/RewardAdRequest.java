/*
 * STAND-IN for the ads SDK's ad request (ads are not served here): what a load is asked with.
 */
package ads;

public final class RewardAdRequest {
    public final int kind;

    public RewardAdRequest(RewardRequestBuilder builder) {
        this.kind = builder.kind;
    }
}
