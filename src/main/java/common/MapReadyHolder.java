/*
 * Adapts one object to three listener interfaces, so a screen can hand the same holder to a
 * SearchView, a menu item or the billing client. code is stored but never read in this class, so
 * the type of target alone decides which callbacks may run. The search callbacks cast target to
 * BlacklistedActivity and the collapse callback casts it to FavoriteActivity. Each holder must
 * therefore be registered only where target has that type, or a ClassCastException follows.
 */
package common;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import app.BlacklistedActivity;
import app.FavoriteActivity;
import app.ui3.SuggestionFilter;

import billing.BillingResponse;
import billing.BillingStateListener;

/**
 * Shared callback object; code picks the target and behaviour. 21: search of the blocked apps
 * (BlacklistedActivity); 22: closing the favourites search shows the whole list again
 * (FavoriteActivity); 23: the billing connection of UpgradeProActivity, which waits for no result.
 */
public final class MapReadyHolder implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, BillingStateListener {
    public final int code;
    public final Object target;

    public MapReadyHolder(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same filter as typing, so pressing search changes nothing beyond
        // what the last keystroke already showed; the false result leaves the SearchView's default
        // submit action in place.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        BlacklistedActivity activity = (BlacklistedActivity) target;
        if (activity.blacklistAdapter != null) {
            // A new SuggestionFilter in mode 1 is made for each change of the text; while there is
            // no adapter yet, the text is ignored.
            new SuggestionFilter(activity.blacklistAdapter, 1).filter(query);
        }
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        FavoriteActivity activity = (FavoriteActivity) target;
        if (activity.adapter != null) {
            activity.adapter.getFilter().filter("");
        }
        return true;
    }

    @Override
    public void onBillingSetupFinished(BillingResponse result) {
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
