/*
 * Checks the billing result, then maps the tapped button to a product SKU, a tier string and the
 * activity's cached product details, and saves the SKU and tier. It then verifies an owned
 * purchase through ServerLatencyTask, starts the billing flow, or reports that there is nothing to
 * restore. adapter.data must be the RemoveAdsUnlockPro activity.
 */
package screens;

import android.view.View;
import android.widget.Toast;

import app.RemoveAdsUnlockPro;

import billing.BillingResponse;
import billing.ProState;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.ui3.ServerLatencyTask;
import app.ui3.UpgradePagerAdapter;

import xyz.dorlevex.app.R;

/**
 * Mode 0: the owned in-app purchases, queried when an upgrade page's button is tapped. The tapped
 * button picks the tier; an owned purchase of it is checked with the server, otherwise an upgrade
 * opens the purchase flow.
 */
public final class PurchaseResultRunnable implements Runnable {
    public final int mode;
    public final UpgradePagerAdapter adapter;
    public final BillingResponse result;
    public final View view;
    public final List purchases;

    public PurchaseResultRunnable(UpgradePagerAdapter adapter, BillingResponse result, View view, List purchases, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.result = result;
        this.view = view;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) adapter.data;
        // Any non-zero response code stops here and shows the code in brackets, so 6 gives a toast
        // that starts with "[6] ".
        if (result.responseCode != 0) {
            Toast.makeText(activity, "[" + result.responseCode + "] " + activity.getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show();
            return;
        }
        String sku;
        String tier;
        ProState details;
        int id = view.getId();
        if (id == R.id.remove_ads_unlock_pro_btn) {
            sku = RemoveAdsUnlockPro.getItemSkuRemoveAdsUnlockPro();
            tier = "EUTVPNNOADSPROHASHMAGICKEY";
            details = activity.removeAdsUnlockProDetails;
        } else if (id == R.id.unlock_pro_btn) {
            sku = RemoveAdsUnlockPro.getItemSkuUnlockPro();
            tier = "EUTVPNPROHASHMAGICKEY";
            details = activity.unlockProDetails;
        } else {
            sku = RemoveAdsUnlockPro.getItemSkuRemoveAds();
            tier = "EUTVPNNOADSHASHMAGICKEY";
            details = activity.removeAdsDetails;
        }
        // The store has no such product (or the connection is not set up yet).
        if (details == null) {
            Toast.makeText(activity, activity.getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show();
            return;
        }
        // The tier being bought or restored, read back when a purchase arrives and when it unlocks.
        activity.prefsEditor.putString("PKEY_15", sku).putString("PKEY_14", tier).apply();
        // findPurchase searches the queried purchases for this SKU. A match means the tier is
        // already owned, so it is verified rather than bought again.
        Purchase purchase = RemoveAdsUnlockPro.findPurchase(sku, purchases);
        if (purchase != null) {
            new ServerLatencyTask(activity, activity, purchase, details, 0).execute();
        } else if (activity.actionType.equals("UPGRADE")) {
            RemoveAdsUnlockPro.launchBillingFlow(activity, details);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_purchase_to_restore), Toast.LENGTH_LONG).show();
        }
    }
}
