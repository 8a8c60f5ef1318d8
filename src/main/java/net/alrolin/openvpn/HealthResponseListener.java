/*
 * Volley delivers either callback on the UI thread, and both close the task's progress dialog only
 * when the task showed one. onResponse reads the stored row and the reply's version before
 * deciding anything. A replaced row triggers activity.loadServers.
 */
package net.alrolin.openvpn;

import android.content.ContentValues;
import android.widget.Toast;

import app.AppHelper;
import app.ui3.ResourceDatabase;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

/**
 * The server health status reply of ServerHealthSyncTask: a newer status (or any, when the task
 * forces the refresh) replaces the stored SERVER_HEALTH_STATUS resource and the server list is
 * marked with it again. A failed sync is retried once without a dialog when the task asks for it.
 */
public final class HealthResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final ServerHealthSyncTask task;

    public HealthResponseListener(ServerHealthSyncTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(JSONObject response) {
        OpenVPNBasicClientActivity activity = task.activity;
        if (task.showProgress) {
            AppHelper.dismissDialogIfShowing(task.progressDialog);
        }
        String type = activity.getString(R.string.resources_server_health_status);
        try {
            // An instance is created before the static lookups and is not kept; the lookups below
            // go through ResourceDatabase's static members.
            new ResourceDatabase(activity);
            JSONObject stored = ResourceDatabase.getResourceByType(type);
            int versionCode = response.getInt(activity.getString(R.string.version_code));
            // A stored 3 and a received 5 replace the row, while 5 and 5 keep it unless
            // forceRefresh is set. A stored row without version_code reads as 0, so any positive
            // version wins. A reply without version_code throws and shows the error toast.
            if (task.forceRefresh || stored == null || stored.optInt("version_code") < versionCode) {
                ResourceDatabase.deleteByType(type);
                ContentValues values = new ContentValues();
                values.put("version_code", versionCode);
                values.put("type", type);
                // The data field is stored as it was received, with no decryption or re-encryption
                // here.
                values.put("data", response.getString(activity.getString(R.string.data)));
                ResourceDatabase.database.insert("resources", null, values);
                activity.loadServers();
            }
        } catch (JSONException e) {
            Toast.makeText(activity, R.string.error_connection_msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (task.showProgress) {
            AppHelper.dismissDialogIfShowing(task.progressDialog);
        }
        if (task.retryOnFailure) {
            // The retry keeps the activity, context and forceRefresh, and passes false for the
            // other two flags.
            new ServerHealthSyncTask(task.activity, task.context, false, task.forceRefresh, false).execute();
        } else {
            Toast.makeText(task.activity, R.string.error_connection_msg, Toast.LENGTH_LONG).show();
        }
    }
}
