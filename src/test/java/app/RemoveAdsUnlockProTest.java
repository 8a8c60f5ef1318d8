/*
 * Robolectric tests of RemoveAdsUnlockPro, the upgrade screen shown as paged offers with
 * unlock-pro and remove-ads buttons. setUp maps the three product-id keys to the tier names the
 * local server sells. Tests queue purchases with BillingConnection.setTestPurchases before opening
 * the screen, and tearDown empties that list because it is static and would carry into the next
 * test. open builds the screen and waits for its product details, await drives the main looper
 * until a purchase outcome shows, and unlocked reads the stored licence flag.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import billing.BillingConnection;

import com.android.billingclient.api.Purchase;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.dorlevex.app.R;

/** The upgrade pages, the purchase flow on the billing stand-in and the purchase servers. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsUnlockProTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The product ids the keys stand-in hands out; the stand-in server sells these names.
        System.setProperty("keys.item_sku_unlock_pro", "tier_basic");
        System.setProperty("keys.item_sku_remove_ads", "tier_intermediate");
        System.setProperty("keys.item_sku_remove_ads_unlock_pro", "tier_advanced");
    }

    @After
    public void tearDown() {
        BillingConnection.setTestPurchases(new ArrayList<>());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // There are up to 500 rounds of 100 ms looper time plus a 10 ms real sleep, about 5 s of
        // wall time, letting billing and HTTP callbacks from other threads arrive.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private RemoveAdsUnlockPro open(int type) throws InterruptedException {
        Intent intent = new Intent(context, RemoveAdsUnlockPro.class).putExtra("type", type);
        RemoveAdsUnlockPro activity = Robolectric.buildActivity(RemoveAdsUnlockPro.class, intent).setup().get();
        // unlockProDetails is set asynchronously; a click before then would find no product to
        // buy.
        await(() -> activity.unlockProDetails != null);
        return activity;
    }

    private static Purchase sale(String product, String token) throws Exception {
        // A minimal purchase JSON with product id, token, state and acknowledged flag; the
        // signature is empty.
        return new Purchase(new JSONObject().put("productId", product).put("purchaseToken", token)
                .put("purchaseState", 1).put("acknowledged", true).toString(), "");
    }

    private boolean unlocked() {
        // This is the same key as the licence check, PKEY_1 plus the version name, and it reads
        // false when absent.
        return AppHelper.getEncryptedPreferences(context).getBoolean("PKEY_1" + AppHelper.getVersionName(context), false);
    }

    @Test
    public void pagesShowAndAPurchaseOnTheStandInEndsUnpaid() throws Exception {
        RemoveAdsUnlockPro activity = open(1);
        UltraViewPager pager = activity.findViewById(R.id.ultra_viewpager);
        assertEquals(3, pager.C.getAdapter().getCount());
        // Extra type 1 selects the second of the three pages.
        assertEquals(1, pager.C.getCurrentItem());

        activity.findViewById(R.id.unlock_pro_btn).performClick();
        // With no queued purchase, the flow ends with the canceled toast and no key is written.
        await(() -> activity.getString(R.string.canceled_exclamation).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(unlocked());
        assertFalse(AppHelper.hasProKey(activity));
    }

    @Test
    public void aRunningSaleIsRestoredOnceTheServerVerifiesIt() throws Exception {
        BillingConnection.setTestPurchases(Collections.singletonList(sale("tier_basic", "sale-basic-2026")));
        RemoveAdsUnlockPro activity = open(0);

        activity.findViewById(R.id.unlock_pro_btn).performClick();
        await(() -> activity.dialog != null && activity.dialog.isShowing());
        // The dialog's positive button starts the server check, and unlocked becomes true only
        // after the server accepts the token.
        activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(this::unlocked);

        assertTrue(AppHelper.hasProKey(activity));
        // tier_basic is mapped to the unlock-pro id, so only the pro key follows, not the no-ads
        // key.
        assertFalse(AppHelper.hasNoAdsKey(activity));
    }

    @Test
    public void anExpiredSaleOffersTheRenewalAndUnlocksNothing() throws Exception {
        BillingConnection.setTestPurchases(Collections.singletonList(sale("tier_intermediate", "sale-intermediate-2024")));
        RemoveAdsUnlockPro activity = open(1);

        activity.findViewById(R.id.remove_ads_btn).performClick();
        // tier_intermediate is the remove-ads id. For this token the flow ends in the
        // expired-subscription dialog, and neither flag is set.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "PRO Subscription Expired".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        assertFalse(unlocked());
        assertFalse(AppHelper.hasNoAdsKey(activity));
    }
}
