/*
 * Receives the Volley result of a resource update check and stores any newer resource. The task's
 * payload is the resource type and its target the ResourcesActivity; each handled outcome ends in
 * one handleUpdateResult call with SUCCESS, NO_UPDATES_AVAILABLE, HOST_ERROR or NEED_APP_UPDATE. A
 * newer version_code replaces the stored row of that type; for SERVER it also writes a RAW_SERVER
 * copy and then merges stored OTA servers into the server list, decrypting and re-encrypting its
 * data for each one.
 */
package app.ui3;

import android.content.ContentValues;

import app.AppHelper;
import app.ResourcesActivity;

import com.android.volley.VolleyError;

import app.maps.CryptoUtil;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class ResourcesUpdateCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Supplies the payload and target read in both callbacks; they must be a String and a
     * ResourcesActivity or the casts fail.
     */
    public final BackgroundTask2 task;

    public ResourcesUpdateCallback(BackgroundTask2 backgroundTask) {
        this.task = backgroundTask;
    }

    @Override // Response.Listener
    public void onResponse(JSONObject response) {
        String type = (String) this.task.payload;
        ResourcesActivity resourcesActivity = (ResourcesActivity) this.task.target;

        // A null or empty reply is reported as NEED_APP_UPDATE rather than as an error.
        if (response != null && response.length() > 0) {
            try {
                // The resourcesManager.getClass() calls only force a null check on the field; the
                // ResourceDatabase methods used are static.
                resourcesActivity.resourcesManager.getClass();
                JSONObject currentResource = ResourceDatabase.getResourceByType(type);
                // Only the first entry of the array keyed by the type is compared.
                JSONObject hostResource = response.getJSONArray(type).getJSONObject(0);
                int versionCode = hostResource.getInt("version_code");
                int currentResourceVersionCode = currentResource.getInt("version_code");

                // Example: host version_code 12 against stored 11 installs the update; 11 or lower
                // reports NO_UPDATES_AVAILABLE.
                if (versionCode > currentResourceVersionCode) {
                    String versionName = hostResource.getString("version_name");
                    String changelog = hostResource.getString("changelog");
                    String releasedDate = hostResource.getString("created_at");
                    String data = hostResource.getString("data");

                    resourcesActivity.resourcesManager.getClass();
                    // Clears the stored row of this type first so the insert below leaves the
                    // newer version in place of the old one rather than next to it.
                    ResourceDatabase.deleteByType(type);

                    resourcesActivity.resourcesManager.getClass();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("version_code", Integer.valueOf(versionCode));
                    contentValues.put("version_name", versionName);
                    contentValues.put("type", type);
                    contentValues.put("changelog", changelog);
                    contentValues.put("released_date", releasedDate);
                    contentValues.put("data", data);
                    ResourceDatabase.database.insert("resources", null, contentValues);

                    // RAW_SERVER receives the same host data as SERVER, before any OTA servers are
                    // merged in, so it holds the list as the host sent it.
                    if (type.equals("SERVER")) {
                        resourcesActivity.resourcesManager.getClass();
                        ResourceDatabase.deleteByType("RAW_SERVER");
                        resourcesActivity.resourcesManager.getClass();

                        ContentValues rawServerValues = new ContentValues();
                        rawServerValues.put("version_code", Integer.valueOf(versionCode));
                        rawServerValues.put("version_name", versionName);
                        rawServerValues.put("type", "RAW_SERVER");
                        rawServerValues.put("changelog", changelog);
                        rawServerValues.put("released_date", releasedDate);
                        rawServerValues.put("data", data);
                        ResourceDatabase.database.insert("resources", null, rawServerValues);

                        ResourceDatabase resourcesManager = resourcesActivity.resourcesManager;
                        String otaKey = resourcesActivity.getString(R.string.resources_ota_server);
                        resourcesManager.getClass();
                        JSONObject otaData = ResourceDatabase.getDataByType(otaKey);
                        // Without stored OTA data the merge is skipped and the update still counts
                        // as SUCCESS.
                        if (otaData != null) {
                            String otaEncryptedData = otaData.getString(resourcesActivity.getString(R.string.data));
                            String otaDecryptedData = CryptoUtil.decrypt(otaEncryptedData);
                            JSONArray otaDataArray = new JSONArray(otaDecryptedData);

                            // Merge each OTA server into the stored server list, last entry first
                            int otaIndex = otaDataArray.length() - 1;
                            // Each pass re-reads and decrypts the stored server row, because the
                            // previous pass wrote its result back to it. If prependJsonObject puts
                            // the item first, OTA [A,B] with stored [X] gives [B,X] then [A,B,X],
                            // keeping the OTA order at the front.
                            while (otaIndex >= 0) {
                                resourcesManager = resourcesActivity.resourcesManager;
                                String serverKey = resourcesActivity.getString(R.string.resources_server);
                                resourcesManager.getClass();
                                JSONObject serverResource = ResourceDatabase.getResourceByType(serverKey);
                                resourcesManager = resourcesActivity.resourcesManager;
                                String serverDataKey = resourcesActivity.getString(R.string.resources_server);
                                resourcesManager.getClass();
                                JSONObject serverDataObj = ResourceDatabase.getDataByType(serverDataKey);
                                String serverEncrypted = serverDataObj.getString(resourcesActivity.getString(R.string.data));
                                String newServerDecryptedData = CryptoUtil.decrypt(serverEncrypted);
                                JSONArray newServerDataArray = new JSONArray(newServerDecryptedData);

                                JSONObject otaItem = otaDataArray.getJSONObject(otaIndex);
                                AppHelper.prependJsonObject(newServerDataArray, otaItem);

                                // The merged list is encrypted again before it is written,
                                // matching the decrypt on the next read.
                                String encryptedServerData = CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", newServerDataArray.toString());

                                ResourceDatabase dbManager = resourcesActivity.resourcesManager;
                                String versionCodeKey = resourcesActivity.getString(R.string.version_code);
                                int newVersionCode = hostResource.getInt(versionCodeKey);
                                String versionNameKey = resourcesActivity.getString(R.string.version_name);
                                String newVersionName = hostResource.getString(versionNameKey);
                                String serverTypeKey = resourcesActivity.getString(R.string.resources_server);
                                String changelogKey = resourcesActivity.getString(R.string.changelog);
                                String newChangelog = hostResource.getString(changelogKey);
                                String dateKey = resourcesActivity.getString(R.string.created_at);
                                String newReleaseDate = hostResource.getString(dateKey);
                                String idKey = resourcesActivity.getString(R.string.id);
                                // The row's id selects the update target; the version fields
                                // written with it come from the host entry, not from the OTA item.
                                String idStr = serverResource.getString(idKey);
                                int serverId = Integer.parseInt(idStr);

                                dbManager.getClass();
                                ContentValues updateValues = new ContentValues();
                                updateValues.put("version_code", Integer.valueOf(newVersionCode));
                                updateValues.put("version_name", newVersionName);
                                updateValues.put("type", serverTypeKey);
                                updateValues.put("changelog", newChangelog);
                                updateValues.put("released_date", newReleaseDate);
                                updateValues.put("data", encryptedServerData);
                                // Updates in place by id instead of delete and insert, so the row
                                // keeps its id across passes.
                                ResourceDatabase.database.update("resources", updateValues, "id = ?", new String[]{String.valueOf(serverId)});

                                otaIndex--;
                            }
                        }
                    }
                    ResourcesActivity.handleUpdateResult(resourcesActivity, "SUCCESS", type);
                    return;
                }
                ResourcesActivity.handleUpdateResult(resourcesActivity, "NO_UPDATES_AVAILABLE", type);
                return;
            } catch (JSONException e) {
                ResourcesActivity.handleUpdateResult(resourcesActivity, "HOST_ERROR", type);
                return;
            }
        }
        ResourcesActivity.handleUpdateResult(resourcesActivity, "NEED_APP_UPDATE", type);
    }

    @Override // Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        // A network or server failure from Volley is reported as HOST_ERROR for the requested
        // type.
        ResourcesActivity resourcesActivity = (ResourcesActivity) this.task.target;
        String type = (String) this.task.payload;
        ResourcesActivity.handleUpdateResult(resourcesActivity, "HOST_ERROR", type);
    }
}
