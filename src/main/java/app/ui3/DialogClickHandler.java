/*
 * Dialog button handler whose mode picks one action. The actions are a restart bottom sheet,
 * resetting the app filter, wiping and reloading all favorites, starting a Pro purchase, or
 * running an optional Runnable. The dialog and button id are ignored, so only mode and target
 * decide what happens.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.alarm.CallbackDispatcher;
import app.AppHelper;
import app.ApplicationActivity;
import app.FavoriteActivity;
import app.RemoveAdsUnlockPro;

import billing.ProState;

/**
 * The type of target depends on mode: Context, ApplicationActivity, FavoriteActivity, ServerLatencyTask (mode 0),
 * and a possibly null Runnable for any other mode. A mismatch throws ClassCastException.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0: {
                // Shows the fixed "Restarting..." text in a bottom sheet on the target context.
                AppHelper.showBottomSheet((Context) target, "Restarting...", null);
                break;
            }
            case 1: {
                ((ApplicationActivity) target).resetFilteredApps(null);
                break;
            }
            case 2: {
                final FavoriteActivity favoriteActivity = (FavoriteActivity) target;
                // The progress bar is shown and the content hidden before the delete, so the list
                // is never shown while favorites are emptied and refetched.
                favoriteActivity.progressBar.setVisibility(View.VISIBLE);
                favoriteActivity.mainContent.setVisibility(View.GONE);
                // A null where-clause and null arguments delete every row of the favorites table.
                CallbackDispatcher.database.delete("favorites", null, null);
                // The task runs asynchronously, so onClick returns before the reload finishes.
                new NetworkTask(favoriteActivity, favoriteActivity, 2).execute(); // async
                break;
            }
            case 3: {
                final ServerLatencyTask proPayload = (ServerLatencyTask) target;
                // host is cast to RemoveAdsUnlockPro and valueOrImage to ProState; any other type
                // throws ClassCastException.
                RemoveAdsUnlockPro.launchBillingFlow((RemoveAdsUnlockPro) proPayload.host, (ProState) proPayload.valueOrImage);
                break;
            }
            default: {
                Runnable r = (Runnable) target;
                // A null target makes this branch do nothing.
                if (r != null) {
                    r.run();
                }
                break;
            }
        }
    }
}
