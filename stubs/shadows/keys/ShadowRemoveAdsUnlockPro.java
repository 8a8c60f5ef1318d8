/*
 * STAND-IN for the native library "keys" on the purchase screen: the purchase hosts point at the
 * stand-in server and the SKUs come from settings.
 */
package keys;

import app.RemoveAdsUnlockPro;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(RemoveAdsUnlockPro.class)
public class ShadowRemoveAdsUnlockPro extends ShadowActivity {
    @Implementation
    protected static String getVerifyPurchaseHost() {
        return Keys.host("/verify-purchase");
    }

    @Implementation
    protected static String getPurchaseStatus() {
        return Keys.host("/purchase-status");
    }

    @Implementation
    protected static String getItemSkuUnlockPro() {
        return Keys.value("item_sku_unlock_pro");
    }

    @Implementation
    protected static String getItemSkuRemoveAds() {
        return Keys.value("item_sku_remove_ads");
    }

    @Implementation
    protected static String getItemSkuRemoveAdsUnlockPro() {
        return Keys.value("item_sku_remove_ads_unlock_pro");
    }
}
