/*
 * Routes two kinds of callback through one object chosen by code. Search text from a SearchView is
 * sent, on every change and on submit, to the target screen's list adapter filter. A finished
 * billing setup fills the target's three product detail fields. The target is cast to the screen
 * that the code implies, so code and target must always be created together.
 */
package net.alrolin.openvpn;

import androidx.appcompat.widget.SearchView;

import app.ApplicationActivity;
import app.FavoriteActivity;
import app.RemoveAdsUnlockPro;

import billing.BillingResponse;
import billing.BillingStateListener;

/**
 * Shared callback object; code picks the target and behaviour. 20: search of the split-tunnel app
 * list (ApplicationActivity), 21: search of the favourite servers (FavoriteActivity). The query
 * goes to the list adapter's filter once the list has loaded. 22: the billing connection of
 * RemoveAdsUnlockPro, which then fetches the three tiers' product details.
 */
public final class InfoWindowHolder implements SearchView.OnQueryTextListener, BillingStateListener {
    /**
     * 20 selects the app list search and 22 the billing target; any other code is cast to
     * FavoriteActivity by filter().
     */
    public final int code;
    public final Object target;

    public InfoWindowHolder(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);
        // Returning false leaves the SearchView's own submit handling in place; the filter has
        // already run.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        filter(query);
        return false;
    }

    /**
     * The adapter null check skips a query typed before the list has loaded; such a query is not
     * applied later by this class.
     */
    private void filter(String query) {
        switch (code) {
            case 20: {
                ApplicationActivity activity = (ApplicationActivity) target;
                if (activity.appsAdapter != null) {
                    activity.appsAdapter.getFilter().filter(query);
                }
                break;
            }
            // Every code other than 20 takes this branch and casts target to FavoriteActivity.
            default: {
                FavoriteActivity activity = (FavoriteActivity) target;
                if (activity.adapter != null) {
                    activity.adapter.getFilter().filter(query);
                }
                break;
            }
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResponse result) {
        RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) target;
        // Only a response code of 0 fetches the details; any other result leaves the three fields
        // as they were.
        if (result.responseCode == 0) {
            activity.unlockProDetails = activity.billingClient.getProductDetails(RemoveAdsUnlockPro.getItemSkuUnlockPro());
            activity.removeAdsDetails = activity.billingClient.getProductDetails(RemoveAdsUnlockPro.getItemSkuRemoveAds());
            activity.removeAdsUnlockProDetails = activity.billingClient.getProductDetails(RemoveAdsUnlockPro.getItemSkuRemoveAdsUnlockPro());
        }
    }

    /**
     * A lost connection is not retried here, and details fetched earlier stay set.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
