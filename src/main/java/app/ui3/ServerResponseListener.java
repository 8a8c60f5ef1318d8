/*
 * Takes the JSON body of the resources request from Volley and rewrites each resource type in the
 * "resources" table through ResourceDatabase.database, calling
 * mainActivity.startupRouter.deleteByType before every insert so each type keeps only the newest
 * rows. While it stores, it posts StatusUpdateRunnable stages on the holder's Handler at growing
 * delays and keeps the latest one in holder.url, so both failure paths can remove it and hand it
 * to MainActivity.showResourcesFetchFailed. The remote settings are decrypted and committed to
 * mainActivity.prefsEditor. For a network error with status 500 or 503 it opens
 * MaintenanceActivity and finishes the main activity; other failures show the failure state.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.AppHelper;
import app.MainActivity;
import app.MaintenanceActivity;
import app.maps.CryptoUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

// Handles the resources response and stores each resource
public final class ServerResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Shared with every StatusUpdateRunnable built here; its url field is reassigned as stages are
     * posted, so any later read of holder.url sees the most recent stage.
     */
    public final NetworkTask2 holder;

    /**
     * The holder supplies the context, a MainActivity as host, a Handler as handler, and
     * url, the last stage runnable scheduled.
     */
    public ServerResponseListener(NetworkTask2 repositoryLoader) {
        holder = repositoryLoader;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray resArray;
        JSONObject secrets, resEnvelope;
        ContentValues values;

        // The holder's fields are untyped, so these casts need a Handler, a Context and a
        // MainActivity in them; any other type throws ClassCastException before the try block
        // starts.
        Handler handler = (Handler) holder.handler;
        Context context = holder.context;
        MainActivity mainActivity = (MainActivity) holder.host;

        try {
            // Cancels the stage that holder.url points at when the response arrives, before any
            // new stage is posted.
            handler.removeCallbacks((Runnable) holder.url);
            // When the flag is true, nothing is stored. Only stage 3 is scheduled, 1200 ms
            // later, on the main looper.
            if (response.getBoolean(mainActivity.getString(R.string.FLAG))) {
                new Handler(Looper.getMainLooper()).postDelayed(new StatusUpdateRunnable(holder, 3), 1200);
                return;
            }

            // Each stage replaces holder.url before posting. The error path therefore
            // cancels or reports only the most recent stage, while earlier posted stages stay
            // queued.
            Runnable serverResourceAction = new StatusUpdateRunnable(holder, 4);
            holder.url = serverResourceAction;
            handler.removeCallbacks(serverResourceAction);
            // Stage timings all count from this call: 4 at 1000 ms, 5 at 1500, 6 at 2000, 7 at
            // 2500 and 1 at 3000, so stages fire in that order while storage runs.
            handler.postDelayed(serverResourceAction, 1000);
            // Only the first element of each resource array is read; an empty or missing array
            // throws JSONException, which ends up in the catch below with the stages already
            // posted still queued.
            resArray = response.getJSONArray(mainActivity.getString(R.string.resources_server));
            resEnvelope = resArray.getJSONObject(0);

            // Both server types are cleared, then the same envelope is stored twice: once as the
            // raw server resource and once as the server resource. Only the second row is
            // rewritten by the OTA merge below, so the raw row keeps the data as received.
            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_server));
            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_raw_server));
            values = new ContentValues();
            // Integer.valueOf boxes the int for the ContentValues.put(String, Integer) overload.
            values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
            values.put("version_name", resEnvelope.getString(mainActivity.getString(R.string.version_name)));
            values.put("type", mainActivity.getString(R.string.resources_raw_server));
            values.put("changelog", resEnvelope.getString(mainActivity.getString(R.string.changelog)));
            values.put("released_date", resEnvelope.getString(mainActivity.getString(R.string.created_at)));
            values.put("data", resEnvelope.getString(mainActivity.getString(R.string.data)));
            ResourceDatabase.database.insert("resources", null, values);
            values = new ContentValues();
            values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
            values.put("version_name", resEnvelope.getString(mainActivity.getString(R.string.version_name)));
            values.put("type", mainActivity.getString(R.string.resources_server));
            values.put("changelog", resEnvelope.getString(mainActivity.getString(R.string.changelog)));
            values.put("released_date", resEnvelope.getString(mainActivity.getString(R.string.created_at)));
            values.put("data", resEnvelope.getString(mainActivity.getString(R.string.data)));
            ResourceDatabase.database.insert("resources", null, values);

            // Merge the stored OTA server entries into the server list
            JSONObject secretServers = mainActivity.startupRouter.getDataByType(mainActivity.getString(R.string.resources_ota_server));
            if (secretServers != null) {
                // getDataByType returns null when no OTA server row is stored, which skips the
                // merge; otherwise the row's data is decrypted into a JSON array of server
                // objects.
                JSONArray otaServers = new JSONArray(CryptoUtil.decrypt(secretServers.getString(mainActivity.getString(R.string.data))));

                // Each pass reads the server row again from the database, adds one OTA entry and
                // writes it back to that row, so entries build up across passes. With two OTA
                // entries, the second pass starts from the list the first pass saved.
                for (int x = otaServers.length() - 1; x > -1; x--) {
                    JSONObject serverObject = mainActivity.startupRouter.getResourceByType(mainActivity.getString(R.string.resources_server));
                    JSONArray servers = new JSONArray(CryptoUtil.decrypt(mainActivity.startupRouter.getDataByType(mainActivity.getString(R.string.resources_server)).getString(mainActivity.getString(R.string.data))));
                    AppHelper.prependJsonObject(servers, otaServers.getJSONObject(x));

                    // Re-encrypts the merged list, so the row stays in the form that the decrypt
                    // call above reads back on the next pass.
                    String encrypted2 = CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV", servers.toString());

                    values = new ContentValues();
                    values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
                    values.put("version_name", resEnvelope.getString(mainActivity.getString(R.string.version_name)));
                    values.put("type", mainActivity.getString(R.string.resources_server));
                    values.put("changelog", resEnvelope.getString(mainActivity.getString(R.string.changelog)));
                    values.put("released_date", resEnvelope.getString(mainActivity.getString(R.string.created_at)));
                    // The row is updated by the id read from the stored server resource, so only
                    // that row changes, and its type column keeps its value.
                    int id = Integer.parseInt(serverObject.getString(mainActivity.getString(R.string.id)));
                    values.put("data", encrypted2);
                    ResourceDatabase.database.update("resources", values, "id = ?", new String[]{String.valueOf(id)});
                }
            }
            Runnable payloadResourceAction = new StatusUpdateRunnable(holder, 5);
            holder.url = payloadResourceAction;
            handler.removeCallbacks(payloadResourceAction);
            handler.postDelayed(payloadResourceAction, 1500);
            resArray = response.getJSONArray(mainActivity.getString(R.string.resources_payload));
            resEnvelope = resArray.getJSONObject(0);

            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_payload));
            values = new ContentValues();
            values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
            values.put("version_name", resEnvelope.getString(mainActivity.getString(R.string.version_name)));
            values.put("type", mainActivity.getString(R.string.resources_payload));
            values.put("changelog", resEnvelope.getString(mainActivity.getString(R.string.changelog)));
            values.put("released_date", resEnvelope.getString(mainActivity.getString(R.string.created_at)));
            values.put("data", resEnvelope.getString(mainActivity.getString(R.string.data)));
            ResourceDatabase.database.insert("resources", null, values);
            // Stage 6 is posted before both the gaming app and the blocked app resources are
            // stored; the blocked app step posts no stage of its own.
            Runnable preBlockedAppsFetchAction = new StatusUpdateRunnable(holder, 6);
            holder.url = preBlockedAppsFetchAction;
            handler.removeCallbacks(preBlockedAppsFetchAction);
            handler.postDelayed(preBlockedAppsFetchAction, 2000);
            resArray = response.getJSONArray(mainActivity.getString(R.string.resources_gaming_app));
            resEnvelope = resArray.getJSONObject(0);

            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_gaming_app));
            values = new ContentValues();
            values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
            values.put("version_name", resEnvelope.getString(mainActivity.getString(R.string.version_name)));
            values.put("type", mainActivity.getString(R.string.resources_gaming_app));
            values.put("changelog", resEnvelope.getString(mainActivity.getString(R.string.changelog)));
            values.put("released_date", resEnvelope.getString(mainActivity.getString(R.string.created_at)));
            values.put("data", resEnvelope.getString(mainActivity.getString(R.string.data)));
            ResourceDatabase.database.insert("resources", null, values);

            resArray = response.getJSONArray(mainActivity.getString(R.string.resources_blocked_app));
            resEnvelope = resArray.getJSONObject(0);

            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_blocked_app));
            values = new ContentValues();
            values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
            values.put("version_name", resEnvelope.getString(mainActivity.getString(R.string.version_name)));
            values.put("type", mainActivity.getString(R.string.resources_blocked_app));
            values.put("changelog", resEnvelope.getString(mainActivity.getString(R.string.changelog)));
            values.put("released_date", resEnvelope.getString(mainActivity.getString(R.string.created_at)));
            values.put("data", resEnvelope.getString(mainActivity.getString(R.string.data)));
            ResourceDatabase.database.insert("resources", null, values);

            // Server status
            resEnvelope = new JSONObject(String.valueOf(response.getJSONObject(mainActivity.getString(R.string.resources_server_health_status))));

            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_server_health_status));
            values = new ContentValues();
            values.put("version_code", Integer.valueOf(resEnvelope.getInt(mainActivity.getString(R.string.version_code))));
            values.put("version_name", (String) null);
            values.put("type", mainActivity.getString(R.string.resources_server_health_status));
            values.put("changelog", (String) null);
            values.put("released_date", (String) null);
            values.put("data", resEnvelope.getString(mainActivity.getString(R.string.data)));
            ResourceDatabase.database.insert("resources", null, values);

            // Country database
            mainActivity.startupRouter.deleteByType(mainActivity.getString(R.string.resources_countries));
            // The country list has no envelope, so version_code is fixed at 1 and data is the raw
            // string held under the countries key.
            values = new ContentValues();
            values.put("version_code", Integer.valueOf(1));
            values.put("version_name", (String) null);
            values.put("type", mainActivity.getString(R.string.resources_countries));
            values.put("changelog", (String) null);
            values.put("released_date", (String) null);
            values.put("data", response.getString(mainActivity.getString(R.string.resources_countries)));
            ResourceDatabase.database.insert("resources", null, values);

            // Remote settings
            secrets = new JSONObject(CryptoUtil.decrypt(response.getString(mainActivity.getString(R.string.resources_remote_settings))));
            // The PKEY_1 flag is keyed by the current version name, so each app version has its
            // own flag, set to false here. vip_credits is stored under PKEY_25. commit() writes
            // synchronously before the last stages are posted.
            mainActivity.prefsEditor.putBoolean("PKEY_1" + AppHelper.getVersionName(context), false)
                    .putString("client_country_code", secrets.getString("client_country_code"))
                    .putBoolean("crash_guard", secrets.getBoolean("crash_guard"))
                    .putBoolean("gdpr", secrets.getBoolean("gdpr"))
                    .putBoolean("map", secrets.getBoolean("map"))
                    .putBoolean("admob_banner_collapsible", secrets.getBoolean("admob_banner_collapsible"))
                    .putBoolean("vip_authorized", secrets.getBoolean("vip_authorized"))
                    .putString("un", secrets.getString("un"))
                    .putString("pwd", secrets.getString("pwd"))
                    .putString("vun", secrets.getString("vun"))
                    .putString("vpwd", secrets.getString("vpwd"))
                    .putString("private_key", secrets.getString("private_key"))
                    .putString("secret_expiration", secrets.getString("secret_expiration"))
                    .putString("pro_expiration", secrets.getString("pro_expiration"))
                    .putString("default_pager_type", secrets.getString("default_pager_type"))
                    .putString("default_pager_region", secrets.getString("default_pager_region"))
                    .putLong("PKEY_25", secrets.getLong("vip_credits"))
                    .putInt("vip_recaptcha_interval", secrets.getInt("vip_recaptcha_interval"))
                    .putInt("vip_sync_interval", secrets.getInt("vip_sync_interval"))
                    .putInt("vip_server", secrets.getInt("vip_server"))
                    .putInt("pro_server", secrets.getInt("pro_server"))
                    .commit();

            // Stage 7 is posted first, but url ends as stage 1. Stage 7 can then no longer
            // be cancelled through the holder.
            Runnable speedtestHostFetchAction = new StatusUpdateRunnable(holder, 7);
            holder.url = speedtestHostFetchAction;
            handler.removeCallbacks(speedtestHostFetchAction);
            handler.postDelayed(speedtestHostFetchAction, 2500);
            // Stage 1 is the last one posted, at 3000 ms, and it is what holder.url refers to once
            // the response has been handled.
            Runnable maintenanceCheckEndAction = new StatusUpdateRunnable(holder, 1);
            holder.url = maintenanceCheckEndAction;
            handler.removeCallbacks(maintenanceCheckEndAction);
            handler.postDelayed(maintenanceCheckEndAction, 3000);
        } catch (JSONException e) {
            // A malformed response shows a dialog titled "Error 1" with the parser message, then
            // reports the failure with a null status code and the latest stage from holder.url.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error 1").setMessage(e.getMessage()).setNegativeButton(mainActivity.getString(R.string.ok), new DialogDismissListener(7)).setCancelable(false);
            builder.show();
            MainActivity.showResourcesFetchFailed(mainActivity, context, handler, (Runnable) holder.url, null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Context context = holder.context;
        MainActivity mainActivity = (MainActivity) holder.host;
        Handler handler = (Handler) holder.handler;

        // Removes only the latest stage that holder.url refers to.
        handler.removeCallbacks((Runnable) holder.url);
        // Volley leaves networkResponse null when no HTTP response came back, for example on a
        // timeout or a lost connection.
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            int code = networkResponse.statusCode;
            // A server error (500 or 503) replaces the main screen with MaintenanceActivity. The
            // status alert further down is still built and shown for these codes after finish() is
            // called.
            if (code == 503 || code == 500) {
                mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), MaintenanceActivity.class));
                mainActivity.finish();
            } else {
                // networkResponse is non-null in this branch, so the status code is always passed.
                MainActivity.showResourcesFetchFailed(mainActivity, context, handler, (Runnable) holder.url, networkResponse != null ? Integer.valueOf(networkResponse.statusCode) : null);
            }
        } else {
            // Only reached with no network response, so the status argument is always null.
            MainActivity.showResourcesFetchFailed(mainActivity, context, handler, (Runnable) holder.url, networkResponse != null ? Integer.valueOf(networkResponse.statusCode) : null);
        }
        // The alert shows the HTTP status in its title, so it is shown only when a response
        // exists.
        if (networkResponse != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Error " + networkResponse.statusCode).setMessage(volleyError.getMessage()).setNegativeButton(mainActivity.getString(R.string.ok), new DialogDismissListener(8)).setCancelable(false);
            builder.show();
        }
    }
}
