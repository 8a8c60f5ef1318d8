/*
 * Volley calls onResponse or onErrorResponse on the UI thread; both first close the task's
 * progress dialog and then report by toast. On success the decrypted server object is added to two
 * encrypted resource rows in turn, SERVER and then OTA_SERVER. The activity then logs the import
 * and reloads its lists.
 */
package net.alrolin.openvpn;

import android.content.ContentValues;
import android.widget.Toast;

import app.AppHelper;
import app.maps.CryptoUtil;
import app.ui3.ProgressDialogFragment;
import app.ui3.ResourceDatabase;
import app.ui3.ServerLatencyTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

/**
 * Answer of the OTA config download (ServerLatencyTask 1): the server found by the custom name and
 * private key is put first in the stored OTA_SERVER and SERVER lists, and the lists reload.
 */
public final class ConfigDownloadListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final ServerLatencyTask task;

    public ConfigDownloadListener(ServerLatencyTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(JSONObject response) {
        OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) task.host;
        AppHelper.dismissDialogIfShowing((ProgressDialogFragment) task.dialog);
        try {
            // A reply without the data field stops here, before any row is read or changed.
            if (!response.has(activity.getString(R.string.data))) {
                Toast.makeText(activity, "Account not found. Please try again later!", Toast.LENGTH_LONG).show();
                return;
            }
            // The data field is itself an encrypted JSON object, the server to import.
            JSONObject server = new JSONObject(CryptoUtil.decrypt(response.getString(activity.getString(R.string.data))));
            String serverType = activity.getString(R.string.resources_server);
            String otaType = activity.getString(R.string.resources_ota_server);

            // The SERVER row is fetched twice, once for its id and once for its data. A missing
            // row makes one of them null, and the resulting NullPointerException is handled by the
            // catch below.
            JSONObject stored = ResourceDatabase.getResourceByType(serverType);
            JSONArray servers = new JSONArray(CryptoUtil.decrypt(ResourceDatabase.getDataByType(serverType).getString(activity.getString(R.string.data))));
            AppHelper.prependJsonObject(servers, server);
            ContentValues values = new ContentValues();
            values.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", servers.toString()));
            // Updating by id keeps the row's type and version_code and changes only the data
            // column, so [A, B] becomes [new, A, B].
            ResourceDatabase.database.update("resources", values, "id = ?", new String[]{stored.getString("id")});

            JSONObject ota = ResourceDatabase.getDataByType(otaType);
            // With no OTA row yet, the list starts empty, so the first import stores just [new].
            JSONArray otaServers = ota != null ? new JSONArray(CryptoUtil.decrypt(ota.getString(activity.getString(R.string.data)))) : new JSONArray();
            AppHelper.prependJsonObject(otaServers, server);
            // The OTA row is replaced rather than updated: it is deleted by type, then inserted
            // again with version_code 1.
            ResourceDatabase.deleteByType(otaType);
            ContentValues otaValues = new ContentValues();
            otaValues.put("version_code", 1);
            otaValues.put("type", otaType);
            otaValues.put("data", CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", otaServers.toString()));
            ResourceDatabase.database.insert("resources", null, otaValues);

            Toast.makeText(activity, "Successfully Imported!", Toast.LENGTH_LONG).show();
            activity.addLog("Imported OTA server <b>" + server.optString("name") + "</b>", "", true, false);
            activity.reloadServers(true, false, true, false);
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(activity, "Opps, internal error. Please try again later!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) task.host;
        AppHelper.dismissDialogIfShowing((ProgressDialogFragment) task.dialog);
        boolean notFound = error.networkResponse != null && error.networkResponse.statusCode == 404;
        Toast.makeText(activity, notFound ? "Account not found. Please try again later!" : "Error, please check your connection!", Toast.LENGTH_LONG).show();
    }
}
