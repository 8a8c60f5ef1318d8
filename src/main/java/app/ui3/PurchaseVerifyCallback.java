/*
 * Volley listener for a purchase verification reply that reads its inputs from the untyped fields
 * of a ServerLatencyTask. valueOrImage is the ProState record, host the RemoveAdsUnlockPro
 * activity, contextOrView the Context, textOrWrapper the Purchase and dialog the progress dialog.
 * A true status offers a restore, an empty expiration launches the billing flow, and any other
 * expiration shows a renew dialog. Both callbacks dismiss the progress dialog, and an error with
 * status 503 also replaces the screen with MaintenanceActivity.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.AppHelper;
import app.MaintenanceActivity;
import app.RemoveAdsUnlockPro;

import billing.ProState;

import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class PurchaseVerifyCallback implements Response.Listener, Response.ErrorListener {
    public final ServerLatencyTask state;

    public PurchaseVerifyCallback(ServerLatencyTask state) {
        this.state = state;
    }

    @Override
    public void onResponse(Object object) {
        JSONObject jSONObject = (JSONObject) object;
        ServerLatencyTask payload = this.state;
        ProState record = (ProState) payload.valueOrImage;
        RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) payload.host;
        Context context = (Context) payload.contextOrView;
        Runnable task;
        try {
            boolean success = jSONObject.getBoolean("status");
            if (success) {
                Purchase purchase = (Purchase) payload.textOrWrapper;
                String sku = record.sku;
                String expiration = jSONObject.getString("expiration");
                // UiActionRunnable mode 0 builds the restore dialog with the record's sku and the
                // server's expiration. runOnUiThread runs it at once when already on the UI thread
                // and queues it otherwise.
                task = new UiActionRunnable(activity, sku, expiration, context, purchase, 0);
                activity.runOnUiThread(task);
            } else if (jSONObject.getString("expiration").isEmpty()) {
                // A false status with an empty expiration skips any dialog and launches billing
                // for the record.
                RemoveAdsUnlockPro.launchBillingFlow(activity, record);
            } else {
                AlertDialog renewDialog = new AlertDialog.Builder(context)
                    .setTitle("PRO Subscription Expired").setIcon(R.drawable.ic_warning)
                    .setMessage("Your subscription has expired. Renew now to continue enjoying the PRO features.")
                    .setPositiveButton("Renew", new DialogClickHandler(3, payload))
                    .setNegativeButton(activity.getString(R.string.cancel_btn), new DialogDismissListener(11))
                    .setCancelable(false).show();
                // getButton returns a button only after show(), which is why the colour is set
                // here rather than on the builder.
                renewDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryDark));
            }
        } catch (JSONException e) {
            // A missing status or expiration field ends in this toast, and the progress dialog is
            // still dismissed below.
            Toast.makeText(context, R.string.internal_error, Toast.LENGTH_LONG).show();
        }
        ProgressDialogFragment dialog = (ProgressDialogFragment) payload.dialog;
        AppHelper.dismissDialogIfShowing(dialog);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ServerLatencyTask payload = this.state;
        Context context = (Context) payload.contextOrView;
        ProgressDialogFragment dialog = (ProgressDialogFragment) payload.dialog;
        // Dismissed before any screen change, so the dialog is gone before the activity can
        // finish.
        AppHelper.dismissDialogIfShowing(dialog);
        // 503 means the backend is under maintenance
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 503) {
            // context must be an Activity, or the cast below throws. Errors without a network
            // response, such as timeouts, only close the progress dialog.
            Intent maintenance = new Intent(context, MaintenanceActivity.class);
            context.startActivity(maintenance);
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
