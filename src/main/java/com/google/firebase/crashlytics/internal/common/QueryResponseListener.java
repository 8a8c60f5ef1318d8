/*
 * Serves two unrelated callback interfaces from one object. Neither method reads code; each casts
 * target to the type its own callback needs. So target must match whichever interface the instance
 * is handed out as, or the first call throws a ClassCastException.
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.Intent;

import app.RemoveAdsUnlockPro;
import app.ResourcesActivity;
import app.ui3.BackgroundTask2;
import app.ui3.PurchaseVerifyTask;
import app.ui3.ResourceDatabase;

import billing.BillingResponse;
import billing.PurchasesQueryListener;

import com.android.billingclient.api.Purchase;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * Shared callback object; code picks the target and behaviour. 6: RemoveAdsUnlockPro's query of
 * the owned purchases after the store said the tier is already owned; that purchase is restored.
 * 14 (basic screen) and 16 (expert screen): the resources server's current version of one type
 * (BackgroundTask2 modes 2 and 3); a newer one than stored opens ResourcesActivity to apply it.
 */
public final class QueryResponseListener implements PurchasesQueryListener, Response.Listener<JSONObject> {
    public final int code;
    public final Object target;

    public QueryResponseListener(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResponse result, List purchases) {
        RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) target;
        // The id stored under PKEY_15 selects the purchase to restore from the returned list.
        // findPurchase may return null, which the check below handles.
        Purchase purchase = RemoveAdsUnlockPro.findPurchase(activity.prefs.getString("PKEY_15", ""), purchases);
        // Verification starts only for response code 0 together with a matching purchase. Any
        // other outcome does nothing.
        if (result.responseCode == 0 && purchase != null) {
            new PurchaseVerifyTask(activity, activity, purchase.a, false).execute();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        BackgroundTask2 task = (BackgroundTask2) target;
        String type = (String) task.payload;
        Context context = task.context;
        JSONObject stored = ResourceDatabase.getResourceByType(type);
        // latest is the first object in the array under the type key. A missing array, or a first
        // entry that is not an object, gives null.
        JSONObject latest = response.optJSONArray(type) == null ? null : response.optJSONArray(type).optJSONObject(0);
        // optInt yields 0 for a missing version_code. Example: stored 3 with latest 4 opens
        // ResourcesActivity, while 4 with 4 does nothing, and so does a type with no stored entry.
        if (stored != null && latest != null && latest.optInt("version_code") > stored.optInt("version_code")) {
            context.startActivity(new Intent(context, ResourcesActivity.class).putExtra("RESOURCE_TYPE", type));
        }
    }
}
