/*
 * STAND-IN for the ads SDK's reward callback (ads are not served here): called when a shown
 * rewarded ad grants its reward.
 */
package r4;

import com.google.android.gms.internal.ads.ei0;

public interface RewardListener {
    void onRewardEarned(ei0 reward);
}
