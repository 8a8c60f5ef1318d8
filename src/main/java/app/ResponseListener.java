/*
 * Passes each Volley response to the stored purchase-status task's static status handler.
 */
package app;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ResponseListener implements Response.Listener {
    public final RemoveAdsUnlockPro.PurchaseStatusTask owner;

    public ResponseListener(RemoveAdsUnlockPro.PurchaseStatusTask owner){
        this.owner = owner;
    }

    @Override public final void onResponse(Object response){
        // The cast throws ClassCastException unless the request yields a JSONObject.
        RemoveAdsUnlockPro.PurchaseStatusTask.onStatusResponse(this.owner, (JSONObject) response);
    }
}
