/*
 * Posts the basic activity's parameters as a JSON body to the server health status host through a
 * new Volley request queue. HealthResponseListener instances built with this task handle both the
 * response and the error. onPostExecute creates a progress dialog and shows it as cancelable when
 * showProgress is set. A JSON error while building the body dismisses that dialog when progress is
 * shown. forceRefresh and retryOnFailure are not read in this class itself.
 */
package net.alrolin.openvpn;

import app.AppHelper;
import app.ui3.BackgroundTask;
import app.ui3.ProgressDialogFragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerHealthSyncTask extends BackgroundTask {
    public final OpenVPNBasicClientActivity activity;
    public final OpenVPNBasicClientActivity context;
    public final boolean forceRefresh;
    public ProgressDialogFragment progressDialog;
    public final boolean retryOnFailure;
    public final boolean showProgress;

    public ServerHealthSyncTask(OpenVPNBasicClientActivity openVPNBasicClientActivity, OpenVPNBasicClientActivity requestContext, boolean showProgress, boolean forceRefresh, boolean retryOnFailure) {
        super();
        this.activity = openVPNBasicClientActivity;
        this.context = requestContext;
        this.showProgress = showProgress;
        this.forceRefresh = forceRefresh;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void doInBackground() {
        // Each run creates a new RequestQueue from the context.
        RequestQueue dispatcher = Volley.newRequestQueue(context);
        String serverHealthStatusHost = OpenVPNBasicClientActivity.getServerHealthStatusHost();
        try {
            // getParams must return text that parses as a JSON object; if it does not, no request
            // is queued.
            JSONObject params = new JSONObject(OpenVPNBasicClientActivity.getParams(context, false));
            dispatcher.add(new JsonObjectRequest(serverHealthStatusHost, params, new HealthResponseListener(this), new HealthResponseListener(this)));
        } catch (JSONException e) {
            if (this.showProgress) {
                AppHelper.dismissDialogIfShowing(this.progressDialog);
            }
        }
    }

    @Override
    public final void onPostExecute() {
        this.progressDialog = new ProgressDialogFragment(this.context);
        if (this.showProgress && !this.progressDialog.isAdded()) {
            this.progressDialog.setMessage("Syncing server information...");
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
        }
    }
}
