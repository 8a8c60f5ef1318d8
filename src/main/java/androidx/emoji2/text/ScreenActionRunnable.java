/*
 * Runs one of several screen and network follow-ups picked by an int code, with one payload object
 * that each case casts to the type it needs. The list screens get their adapter and empty view
 * attached, and their progress bar is swapped for the content. The purchase cases build a JSON
 * body and post it through a new Volley queue whose listeners take the reply. Case 21 opens a
 * loopback server socket and accepts connections until a shared running flag is cleared, handing
 * each socket to an executor. The expert VPN screen cases either stop the tunnel when its
 * connection info lacks both expected keys, or reload its server lists and restore the saved
 * spinner positions.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.AppHelper;
import app.ApplicationActivity;
import app.BlacklistedActivity;
import app.ConnectionStatusActivity;
import app.ConnectionSummaryActivity;
import app.FavoriteActivity;
import app.GamingAppsActivity;
import app.RemoveAdsUnlockPro;

import billing.ProState;

import com.android.billingclient.api.Purchase;

import app.maps.CryptoUtil;

import app.dispatch.DispatchRunnable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import app.alarm.CallbackDispatcher;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.UiThreadCallback;
import net.alrolin.openvpn.VpnConnectionEntry;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui3.BackgroundTask;
import app.ui3.BackgroundTask2;
import app.ui3.NetworkTask;
import app.ui3.ProgressDialogFragment;
import app.ui3.ProxyServer;
import app.ui3.PurchaseVerifyCallback;
import app.ui3.PurchaseVerifyTask;
import app.ui3.ServerLatencyTask;
import app.ui3.ServiceBindingListener;
import app.ui3.UnlockListener;

import xyz.dorlevex.app.R;

/**
 * Small handlers of the app's screens behind one int code: lists shown once their task has
 * loaded them, the purchase status and verify requests, the local SSL proxy's accept loop, the
 * service binding follow-up and the expert screen's adblock check and list refresh.
 */
public final class ScreenActionRunnable implements Runnable {
    // Selects which action run() performs.
    public final int code;
    /**
     * Payload for the chosen case; each case casts it to its own type, so a payload that doesn't
     * match the code throws ClassCastException only when run() executes.
     */
    public final Object target;

    public ScreenActionRunnable(int opcode, Object payload) {
        this.code = opcode;
        this.target = payload;
    }

    @Override
    public final void run() {
        // Every case returns on its own; a code outside 12 to 21 and 23 to 25 matches no case, and
        // run() returns without doing anything.
        switch (this.code) {
            case 12:
                // The payload is the task, and the activity is reached through its context field;
                // that context must be an ApplicationActivity or the cast throws.
                ApplicationActivity applicationActivity = (ApplicationActivity) ((BackgroundTask2) this.target).context;
                applicationActivity.appsListView.setAdapter(applicationActivity.appsAdapter);
                // With the empty view set, the list shows the emptyList view instead of blank
                // space when the adapter has no rows.
                applicationActivity.appsListView.setEmptyView(applicationActivity.findViewById(R.id.emptyList));
                applicationActivity.progressBar.setVisibility(View.GONE);
                applicationActivity.mainContent.setVisibility(View.VISIBLE);
                applicationActivity.selectAllWrapper.setVisibility(View.VISIBLE);
                // The select-all box is made clickable only here, after the adapter is in place.
                applicationActivity.selectAllCheckBox.setClickable(true);
                return;
            case 13:
                // Same sequence as case 12 for the blacklist screen, without the select-all
                // controls.
                BlacklistedActivity blacklistedActivity = (BlacklistedActivity) ((NetworkTask) this.target).context;
                blacklistedActivity.blacklistedListView.setAdapter(blacklistedActivity.blacklistAdapter);
                blacklistedActivity.blacklistedListView.setEmptyView(blacklistedActivity.findViewById(R.id.emptyList));
                blacklistedActivity.progressBar.setVisibility(View.GONE);
                blacklistedActivity.mainContent.setVisibility(View.VISIBLE);
                return;
            case 14:
                ConnectionStatusActivity connectionStatusActivity = (ConnectionStatusActivity) this.target;
                connectionStatusActivity.updateStats();
                return;
            case 15:
                // The NetworkTask payload is handled through its BackgroundTask fields;
                // backgroundDone is set only when state is 2, and any other state leaves it
                // untouched.
                BackgroundTask backgroundTask = (NetworkTask) this.target;
                if (backgroundTask.state == 2) {
                    backgroundTask.backgroundDone = true;
                    return;
                }
                return;
            case 16:
                ConnectionSummaryActivity connectionSummaryActivity = (ConnectionSummaryActivity) this.target;
                connectionSummaryActivity.loader.setVisibility(View.GONE);
                connectionSummaryActivity.closeButton.setVisibility(View.VISIBLE);
                return;
            case 17:
                // Cases 17 and 18 repeat the list steps of case 13 for the favorite and gaming
                // screens, each through the task's context.
                FavoriteActivity favoriteActivity = (FavoriteActivity) ((NetworkTask) this.target).context;
                favoriteActivity.serverList.setAdapter(favoriteActivity.adapter);
                favoriteActivity.serverList.setEmptyView(favoriteActivity.findViewById(R.id.emptyList));
                favoriteActivity.progressBar.setVisibility(View.GONE);
                favoriteActivity.mainContent.setVisibility(View.VISIBLE);
                return;
            case 18:
                GamingAppsActivity gamingAppsActivity = (GamingAppsActivity) ((NetworkTask) this.target).context;
                gamingAppsActivity.appsList.setAdapter(gamingAppsActivity.adapter);
                gamingAppsActivity.appsList.setEmptyView(gamingAppsActivity.findViewById(R.id.emptyList));
                gamingAppsActivity.progressBar.setVisibility(View.GONE);
                gamingAppsActivity.mainContent.setVisibility(View.VISIBLE);
                return;
            case 19:
                ServerLatencyTask latencyTask = (ServerLatencyTask) this.target;
                RemoveAdsUnlockPro unlockActivity = (RemoveAdsUnlockPro) latencyTask.host;
                // The task's fields are reused here: host must be the unlock activity,
                // contextOrView a Context, textOrWrapper a Purchase and valueOrImage a ProState; a
                // wrong type throws ClassCastException, and the casts at 120 and 121 run outside
                // the try.
                Context context = (Context) latencyTask.contextOrView;
                // A new Volley queue is created for every request made by this case.
                com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
                String purchaseStatus = RemoveAdsUnlockPro.getPurchaseStatus();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The JSON keys come from string resources, so the body's field names follow
                    // R.string.version_code, di, token, env and pi.
                    jsonObject.put(unlockActivity.getString(R.string.version_code), AppHelper.getVersionCode(context));
                    jsonObject.put(unlockActivity.getString(R.string.di), AppHelper.deJavu(context));
                    String str = unlockActivity.getString(R.string.token);
                    JSONObject purchaseRecord = ((Purchase) latencyTask.textOrWrapper).c;
                    // The token is read from the record's token field, with purchaseToken as the
                    // fallback when token is absent (optString gives an empty string if both are
                    // missing), and it is encrypted with fixed arguments before going into the
                    // body.
                    jsonObject.put(str, CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", purchaseRecord.optString("token", purchaseRecord.optString("purchaseToken"))));
                    jsonObject.put(unlockActivity.getString(R.string.env), "gms");
                    jsonObject.put(unlockActivity.getString(R.string.pi), ((ProState) latencyTask.valueOrImage).productId);
                    // With a non-null body, Volley's JsonObjectRequest sends a POST to the URL
                    // from getPurchaseStatus; two separate PurchaseVerifyCallback instances take
                    // the success reply and the error reply.
                    requestQueue.add(new com.android.volley.toolbox.JsonObjectRequest(purchaseStatus, jsonObject, new PurchaseVerifyCallback(latencyTask), new PurchaseVerifyCallback(latencyTask)));
                    return;
                } catch (JSONException unused) {
                    AppHelper.dismissDialogIfShowing((ProgressDialogFragment) latencyTask.dialog);
                    Toast.makeText(context, R.string.error_pls_check, Toast.LENGTH_LONG).show();
                    return;
                }
            case 20:
                PurchaseVerifyTask purchaseVerifyTask = (PurchaseVerifyTask) this.target;
                // activity supplies the string resources, while context builds the queue and
                // supplies the version code and the di value.
                Context context2 = purchaseVerifyTask.activity;
                Context verifyContext = purchaseVerifyTask.context;
                com.android.volley.RequestQueue verifyQueue = com.android.volley.toolbox.Volley.newRequestQueue(verifyContext);
                String verifyPurchaseHost = RemoveAdsUnlockPro.getVerifyPurchaseHost();
                JSONObject verifyParams = new JSONObject();
                try {
                    verifyParams.put(context2.getString(R.string.version_code), AppHelper.getVersionCode(verifyContext));
                    verifyParams.put(context2.getString(R.string.di), AppHelper.deJavu(verifyContext));
                    // The task's message is encrypted with the same fixed arguments as in case 19
                    // and sent under the pd key.
                    verifyParams.put(context2.getString(R.string.pd), CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", purchaseVerifyTask.message));
                    verifyParams.put(context2.getString(R.string.env), "gms");
                    // The body is posted to the verify host the same way as in case 19, with
                    // UnlockListener instances taking the success and error replies.
                    verifyQueue.add(new com.android.volley.toolbox.JsonObjectRequest(verifyPurchaseHost, verifyParams, new UnlockListener(purchaseVerifyTask), new UnlockListener(purchaseVerifyTask)));
                    return;
                } catch (JSONException unused2) {
                    AppHelper.dismissDialogIfShowing(purchaseVerifyTask.dialog);
                    Toast.makeText(verifyContext, R.string.error_pls_check, Toast.LENGTH_LONG).show();
                    return;
                }
            case 21:
                ProxyServer proxyServer = (ProxyServer) this.target;
                try {
                    // The socket has a backlog of 50 pending connections and is bound to the
                    // loopback address, so only this device can connect; if the port is taken, an
                    // IOException is thrown and running stays false.
                    proxyServer.serverSocket = new ServerSocket(proxyServer.localPort, 50, InetAddress.getLoopbackAddress());
                    // running is set only after the bind succeeds, and clearing it is what ends
                    // the accept loop.
                    proxyServer.running.set(true);
                    Log.d("SSLService", "Listening on 127.0.0.1:" + proxyServer.localPort);
                    while (proxyServer.running.get()) {
                        try {
                            Socket accept = proxyServer.serverSocket.accept();
                            // A connection accepted just as running was cleared is closed at once
                            // rather than tracked.
                            if (!proxyServer.running.get()) {
                                accept.close();
                                return;
                            }
                            // Each socket is recorded in openSockets, then handed to the executor
                            // as DispatchRunnable code 13, so this thread returns to accept right
                            // away.
                            proxyServer.openSockets.add(accept);
                            Log.d("SSLService", "Accepted connection from " + accept.getInetAddress() + ":" + accept.getPort());
                            proxyServer.executor.execute(new DispatchRunnable(13, proxyServer, accept));
                        } catch (SocketException socketException) {
                            if (!proxyServer.running.get()) {
                                Log.d("SSLService", "Server socket closed (shutdown)");
                                return;
                            }
                            Log.e("SSLService", "Accept failed", socketException);
                        }
                    }
                    return;
                } catch (IOException ioException) {
                    Log.e("SSLService", "Failed to start SSLService", ioException);
                    return;
                }
            // The listener's target must be a VpnConnectionEntry; onBound is called on it
            // directly.
            case 23:
                ((VpnConnectionEntry) ((ServiceBindingListener) this.target).target).onBound();
                return;
            case 24:
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) this.target;
                // If the connection info contains neither getKey1 nor getKey2, a log line goes to
                // the dispatcher when one exists and the VPN is stopped; if it contains either
                // key, the connection is left running.
                String connectionInfo = openVPNExpertClientActivity.getConnectionInfo();
                if (!connectionInfo.contains(OpenVPNExpertClientActivity.getKey1()) && !connectionInfo.contains(OpenVPNExpertClientActivity.getKey2())) {
                    CallbackDispatcher callbackDispatcher = OpenVPNExpertClientActivity.logDispatcher;
                    if (callbackDispatcher != null) {
                        callbackDispatcher.appendLog("Connection interrupted due to adblocker!");
                    }
                    openVPNExpertClientActivity.stopVpn(null, true, true);
                    return;
                }
                return;
            case 25:
                OpenVPNExpertClientActivity openVPNExpertClientActivity2 = ((UiThreadCallback) this.target).activity;
                // The default spinner position is 2; it is replaced by the saved PKEY_4.1 value
                // only when the remember-selected-server preference is on.
                int savedSelection = 2;
                if (openVPNExpertClientActivity2.vpnPreferences.getBoolean(openVPNExpertClientActivity2.getString(R.string.remember_selected_server), false)) {
                    savedSelection = openVPNExpertClientActivity2.prefs.getInt("PKEY_4.1", 2);
                }
                // Servers and options are refreshed before any selection is made, so the positions
                // apply to the refreshed lists.
                openVPNExpertClientActivity2.refreshServers();
                openVPNExpertClientActivity2.refreshOptions();
                // When shouldRestoreSelection is true, PKEY_4.1 is used over savedSelection;
                // Math.max keeps the position at 2 or above, so a stored 0 becomes 2 and a stored
                // 5 stays 5.
                openVPNExpertClientActivity2.serverSpinner.setSelection(Math.max(openVPNExpertClientActivity2.shouldRestoreSelection() ? openVPNExpertClientActivity2.prefs.getInt("PKEY_4.1", 2) : savedSelection, 2));
                // The secondary spinner reads PKEY_5.1 with the same kind of floor, here 1.
                openVPNExpertClientActivity2.secondarySpinner.setSelection(Math.max(openVPNExpertClientActivity2.prefs.getInt("PKEY_5.1", 1), 1));
                // A size difference means part of the server list is hidden. The saved PKEY_10.1
                // filter (default filtering_all) is applied again, and the server position is set
                // once more against the filtered list.
                if (openVPNExpertClientActivity2.visibleServers.size() != openVPNExpertClientActivity2.allServers.size()) {
                    openVPNExpertClientActivity2.applyFilter(openVPNExpertClientActivity2.prefs.getString("PKEY_10.1", openVPNExpertClientActivity2.getString(R.string.filtering_all)));
                    openVPNExpertClientActivity2.serverSpinner.setSelection(Math.max(openVPNExpertClientActivity2.shouldRestoreSelection() ? openVPNExpertClientActivity2.prefs.getInt("PKEY_4.1", 2) : savedSelection, 2));
                    return;
                }
                return;
        }
    }
}
