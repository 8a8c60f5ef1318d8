/* STAND-IN for the native library "keys" on the upgrade screen: the SKU comes from a setting. */
package keys;

import app.UpgradeProActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(UpgradeProActivity.class)
public class ShadowUpgradeProActivity extends ShadowActivity {
    @Implementation
    protected static String getItemSkuUnlockPro() {
        return Keys.value("item_sku_unlock_pro");
    }
}
