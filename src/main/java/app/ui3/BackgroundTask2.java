/*
 * Runs one of five kinds of background work, chosen by mode, with three loosely typed fields whose
 * meaning changes per mode. Mode 0 rebuilds an ApplicationActivity's app list: it keeps stored
 * application entries whose package is still installed, deletes the rest from the database, sorts
 * the survivors and posts UI work. Modes 1 to 3 send a Volley JSON request carrying a "type"
 * parameter to an update host. Every other mode fills a PopupWindow list on the UI thread.
 * onPostExecute adds a blocking progress dialog for mode 1 only.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppHelper;
import app.ApplicationActivity;
import app.ResourcesActivity;

import app.core.ComponentHolder;

import base.BaseActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import sorting.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class BackgroundTask2 extends BackgroundTask {
    /**
     * Selects the branch in both methods: 0 is the app list, 1 is the resources update, 2 is the
     * basic client version check, 3 is the expert client version check, and any other value is the
     * popup list.
     */
    public final int mode;

    /**
     * Its type depends on mode: a Boolean flag in mode 0, a ResourcesActivity in mode 1 and an
     * OpenVPNExpertClientActivity in the default branch; each use casts it, so a mismatched
     * argument fails with ClassCastException.
     */
    public final Object target;

    public final Context context;
    /**
     * Holds the ApplicationActivity being filled in mode 0, the update type string in modes 1 to
     * 3, and a PopupWindow in the default branch.
     */
    public final Object payload;

    public BackgroundTask2(BaseActivity activity, Context context, Object payload, int mode) {
        super();
        this.mode = mode;
        this.target = activity;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Always mode 0; the arguments are stored crosswise, so the first activity becomes payload
     * (the one whose adapter is replaced) and the second becomes context.
     */
    public BackgroundTask2(ApplicationActivity applicationActivity, ApplicationActivity contextActivity, Boolean bool) {
        super();
        this.mode = 0;
        this.payload = applicationActivity;
        this.context = contextActivity;
        this.target = bool;
    }

    @Override // BackgroundTask
    public final void doInBackground() {
        switch (this.mode) {
            case 0:
                ApplicationActivity applicationActivity = (ApplicationActivity) this.context;
                ApplicationActivity payloadActivity = (ApplicationActivity) this.payload;
                ArrayList arrayList = new ArrayList();
                // The Boolean stored in target is passed on here, which is why mode 0 needs the
                // second constructor.
                AppHelper.loadInstalledApps(applicationActivity, payloadActivity.databaseHelper, (Boolean) this.target);
                payloadActivity.appsAdapter = new AppListAdapter(applicationActivity, arrayList, payloadActivity.selectAllCheckBox, payloadActivity.selectAllText);
                payloadActivity.databaseHelper.getClass();
                // Each stored entry must carry an int "id" and a string "package"; a missing key
                // throws JSONException below.
                JSONArray applications = ComponentHolder.getApplications();
                // Keep installed apps, drop stored entries whose package is gone
                for (int index = 0; index < applications.length(); index++) {
                    try {
                        JSONObject application = applications.getJSONObject(index);
                        int id = application.getInt("id");
                        String packageName = application.getString("package");
                        boolean installed = false;
                        // getApplicationInfo throws when the package is not installed; any
                        // exception counts as missing, so that entry's row is deleted rather than
                        // listed.
                        try {
                            applicationActivity.getPackageManager().getApplicationInfo(packageName, 0);
                            installed = true;
                        } catch (Exception unused) {
                        }
                        if (installed) {
                            arrayList.add(application);
                        } else {
                            payloadActivity.databaseHelper.getClass();
                            ComponentHolder.database.delete("applications", "id = ?", new String[]{String.valueOf(id)});
                        }
                    } catch (JSONException e) {
                        // A single malformed entry ends the whole pass here, so the sort and the
                        // UI post below are skipped and arrayList keeps only the entries read so
                        // far.
                        return;
                    }
                }
                Collections.sort(arrayList, new SortComparator(5));
                payloadActivity.runOnUiThread(new androidx.emoji2.text.ScreenActionRunnable(12, this));
                return;
            case 1:
                String str = (String) this.payload;
                ResourcesActivity resourcesActivity = (ResourcesActivity) this.context;
                // Mode 1 builds a fresh queue on every run, while modes 2 and 3 reuse a shared
                // one.
                RequestQueue queue = Volley.newRequestQueue(resourcesActivity);
                try {
                    JSONObject params = new JSONObject(ResourcesActivity.getParams(resourcesActivity, false));
                    params.put("type", str);
                    queue.add(new JsonObjectRequest(ResourcesActivity.getResourcesUpdateHost(), params, new ResourcesUpdateCallback(this), new ResourcesUpdateCallback(this)));
                    return;
                } catch (JSONException e) {
                    // Only JSON building can fail here; that is reported as "HOST_ERROR" together
                    // with the requested type.
                    ResourcesActivity.handleUpdateResult((ResourcesActivity) this.target, "HOST_ERROR", str);
                    return;
                }
            case 2:
                OpenVPNBasicClientActivity openVPNBasicClientActivity = (OpenVPNBasicClientActivity) this.context;
                try {
                    // The queue is created lazily and cached under "RESOURCES_QUEUE_REQUEST", so
                    // modes 2 and 3 share one queue across tasks.
                    HashMap hashMap = SharedMap.entries;
                    RequestQueue requestQueue = (RequestQueue) hashMap.get("RESOURCES_QUEUE_REQUEST");
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(openVPNBasicClientActivity);
                        hashMap.put("RESOURCES_QUEUE_REQUEST", requestQueue);
                    }
                    JSONObject params = new JSONObject(OpenVPNBasicClientActivity.getParams(openVPNBasicClientActivity, false));
                    params.put("type", (String) this.payload);
                    requestQueue.add(new JsonObjectRequest(OpenVPNBasicClientActivity.getResourcesUpdateVersionHost(), params, new com.google.firebase.crashlytics.internal.common.QueryResponseListener(14, this), new MultiHandler(12)));
                    return;
                } catch (JSONException e) {
                    // A JSON failure is dropped silently here, unlike mode 1, and no request is
                    // sent.
                    return;
                }
            case 3:
                try {
                    HashMap sharedEntries = SharedMap.entries;
                    RequestQueue sharedQueue = (RequestQueue) sharedEntries.get("RESOURCES_QUEUE_REQUEST");
                    if (sharedQueue == null) {
                        sharedQueue = Volley.newRequestQueue(context);
                        sharedEntries.put("RESOURCES_QUEUE_REQUEST", sharedQueue);
                    }
                    JSONObject expertParams = new JSONObject(OpenVPNExpertClientActivity.getParams(context, false));
                    expertParams.put("type", (String) this.payload);
                    sharedQueue.add(new JsonObjectRequest(OpenVPNExpertClientActivity.getResourcesUpdateVersionHost(), expertParams, new com.google.firebase.crashlytics.internal.common.QueryResponseListener(16, this), new MultiHandler(12)));
                    return;
                } catch (JSONException e) {
                    return;
                }
            default:
                // Reached for any mode other than 0 to 3; the popup's view lookups run here, and
                // the empty list and views are handed to UI-thread code.
                View contentView = ((PopupWindow) this.payload).getContentView();
                ArrayList items = new ArrayList();
                ListView listView = (ListView) contentView.findViewById(R.id.listview);
                TextView textView = (TextView) contentView.findViewById(R.id.title);
                ((OpenVPNExpertClientActivity) this.target).runOnUiThread(new UiActionRunnable(this, items, textView, listView, contentView, 2));
                return;
        }
    }

    @Override // BackgroundTask
    public final void onPostExecute() {
        // Only mode 1 has post-execute work; every other mode does nothing.
        switch (this.mode) {
            case 1:
                ResourcesActivity resourcesActivity = (ResourcesActivity) this.target;
                resourcesActivity.loadingDialog = new ProgressDialogFragment((ResourcesActivity) this.context);
                // The type is shown in readable form, for example "DNS_SERVERS" becomes "Checking
                // dns servers resources update, please wait...".
                resourcesActivity.loadingDialog.setMessage("Checking " + ((String) this.payload).replace("_", " ").toLowerCase() + " resources update, please wait...");
                resourcesActivity.loadingDialog.setCancelable(false);
                resourcesActivity.loadingDialog.show();
                return;
        }
    }
}
