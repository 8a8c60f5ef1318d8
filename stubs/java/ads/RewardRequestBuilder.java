/*
 * STAND-IN for the ads SDK's ad request builder (ads are not served here); the callers pass the
 * builder to RewardAdRequest.
 */
package ads;

public final class RewardRequestBuilder {
    /** The value the code hands in (4 at every call site); kept as the request's kind. */
    public final int kind;

    public RewardRequestBuilder(int kind) {
        this.kind = kind;
    }
}
