/*
 * Routes five callback interfaces (billing acknowledge, purchase query, pull-to-refresh, int menu
 * result and task success) onto one class whose two Object slots carry what each callback needs.
 * Each method casts the slots, then posts work to the UI thread, starts tasks, opens a screen
 * through an Intent, or builds and submits a JSON request. The two constructors map their
 * arguments in opposite order, so which one the call resolves to decides what lands in first. The
 * slots are final, so the pairing is fixed at construction.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppConstant;
import app.AppHelper;
import app.ConnectionStatusActivity;
import app.RemoveAdsUnlockPro;
import app.VIPAccessControlActivity;
import app.WebscreenActivity;

import billing.AcknowledgeListener;
import billing.BillingResponse;
import billing.PurchasesQueryListener;

import com.android.billingclient.api.Purchase;

import app.maps.CryptoUtil;

import app.dispatch.DispatchRunnable;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONException;
import org.json.JSONObject;

import recaptcha.RecaptchaResponse;
import recaptcha.TokenResult;

import app.ui3.CreditsSyncTask;
import app.ui3.IntCallback;
import screens.PurchaseResultRunnable;
import app.ui3.UpgradePagerAdapter;
import app.ui3.VipAccessRunnable;

import tasks.SuccessListener;

import verification.VerificationResult;

import xyz.dorlevex.app.R;

import java.util.List;

/**
 * Each interface method reads first and second as its own types, so an instance only works for the
 * callback it was built for. A mismatched pairing fails with ClassCastException. kind only
 * names the callback: no method reads it.
 */
public final class CallbackHost
        implements
        AcknowledgeListener,
        PurchasesQueryListener,
        SwipeRefreshLayout.OnRefreshListener,
        IntCallback,
        SuccessListener
{
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Purchase handling.
     */
    @Override // AcknowledgeListener
    public  void handlePurchase() {
        Activity removeAdsUnlockPro = (RemoveAdsUnlockPro) this.first;
        Purchase purchases = (Purchase) this.second;
        // runOnUiThread runs the runnable at once when already on the UI thread, otherwise it
        // queues it; the purchase is passed on unchanged with code 11.
        removeAdsUnlockPro.runOnUiThread(new DispatchRunnable(11, removeAdsUnlockPro, purchases));
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        VIPAccessControlActivity vip = (VIPAccessControlActivity) this.first;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.second;
        // Stops the indicator right away instead of waiting for the sync, so it does not stay
        // visible while the task runs.
        swipeRefreshLayout.setRefreshing(false);
        // Starts a credit sync with the stored PKEY_25 value, or 0 when none is stored.
        new CreditsSyncTask(vip, 0, vip.prefs.getLong("PKEY_25", 0L), true, true).execute();
        // new Handler() binds to the calling thread's Looper, the UI thread for a refresh
        // callback; the one-second delay is fixed and does not wait on the sync task.
        new Handler().postDelayed(new VipAccessRunnable(vip, 1), 1000L);
    }

    @Override // IntCallback
    public void onResult(int i) {
        OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) this.first;
        OpenVPNExpertClientActivity context = (OpenVPNExpertClientActivity) this.second;
        // i is a menu item id; an id matching none of the three branches does nothing.
        if (i == R.id.menu_connection_status) {
            // Opens the status screen only when PKEY_22 is false and isConnected() is true; if
            // either check fails, the toast is shown instead.
            if (!activity.prefs.getBoolean("PKEY_22", false) && activity.isConnected()) {
                Intent intent = new Intent(context, ConnectionStatusActivity.class);
                // The stored server_host goes through CryptoUtil.decode before it is sent as the
                // host extra.
                intent.putExtra("host", CryptoUtil.decode(activity.prefs.getString("server_host", "")));
                activity.startActivity(intent);
            } else {
                Toast.makeText(context, "Ensure the VPN is active prior to checking the connection status.", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.menu_vip_leaderboards) {
            Intent intent = new Intent(activity.getBaseContext(), WebscreenActivity.class);
            // Built by plain concatenation of the host and resource-defined parameter prefixes;
            // only the deJavu value is passed through Uri.encode here, and PKEY_31 defaults to
            // empty.
            String leaderboardsUrl = OpenVPNExpertClientActivity.getLeaderboardsHost() +
                    activity.getString(R.string.param_init_di) +
                    Uri.encode(AppHelper.deJavu(activity)) +
                    activity.getString(R.string.param_version_code) +
                    AppHelper.getVersionCode(activity) +
                    activity.getString(R.string.param_user_id) +
                    activity.prefs.getString("PKEY_31", "");
            intent.putExtra(activity.getString(R.string.web_url), leaderboardsUrl);
            intent.putExtra(activity.getString(R.string.web_title), activity.getString(R.string.vip_leaderboards_page));
            activity.startActivity(intent);
        } else if (i == R.id.menu_server_status) {
            Intent intent = new Intent(context, WebscreenActivity.class);
            // Same concatenation scheme, but deJavu is appended without Uri.encode and the encoded
            // server id appears twice, after param_server_id and after param_hash_server. The
            // package parameter is proPackageName when getHashKey equals either listed key,
            // otherwise pubPackageName; filtering falls back to R.string.filtering_types when
            // PKEY_11.1 is unset.
            String statusUrl = OpenVPNExpertClientActivity.getServerStatus() +
                    activity.getString(R.string.param_init_version_code) +
                    activity.versionCode +
                    activity.getString(R.string.param_di) +
                    AppHelper.deJavu(context) +
                    activity.getString(R.string.param_server_id) +
                    AppHelper.encodeServerId(activity.prefs.getString("server_id", "")) +
                    activity.getString(R.string.param_package) + (
                            (AppHelper.getHashKey(context).equals("EUTVPNNOADSPROHASHMAGICKEY")
                                    || AppHelper.getHashKey(context).equals("EUTVPNPROHASHMAGICKEY")) ? AppConstant.proPackageName : AppConstant.pubPackageName
                    ) +
                    activity.getString(R.string.param_env) +
                    "gms" +
                    activity.getString(R.string.param_filtering) +
                    activity.prefs.getString("PKEY_11.1", activity.getString(R.string.filtering_types)) +
                    activity.getString(R.string.param_flag) +
                    AppHelper.getFlag(activity) +
                    activity.getString(R.string.param_hash_server) +
                    AppHelper.encodeServerId(activity.prefs.getString("server_id", ""));
            intent.putExtra(activity.getString(R.string.web_title), activity.getString(R.string.page_server_status));
            intent.putExtra(activity.getString(R.string.web_url), statusUrl);
            activity.startActivity(intent);
        }
    }

    @Override // PurchasesQueryListener
    public void onQueryPurchasesResponse(BillingResponse status, List list) {
        UpgradePagerAdapter adapter = (UpgradePagerAdapter) this.first;
        View view = (View) this.second;
         // The adapter's data field must hold the RemoveAdsUnlockPro activity, whose UI thread
         // receives the result; status, view and list are forwarded unchanged.
         RemoveAdsUnlockPro removeAdsUnlockPro = (RemoveAdsUnlockPro) adapter.data;
        removeAdsUnlockPro.runOnUiThread(new PurchaseResultRunnable(adapter, status, view, list, 0));
    }

    @Override // SuccessListener
    public void onSuccess(Object payload) {
        // Built through the String constructor, so first holds the JSON text and second the
        // activity.
        VIPAccessControlActivity activity = (VIPAccessControlActivity) this.second;
        String json = (String) this.first;
        RecaptchaResponse taskResult = (RecaptchaResponse) payload;
        TokenResult tokenResult = ((VerificationResult) taskResult.result).tokenResult;
        String token = tokenResult == null ? null : tokenResult.token;
        // A null tokenResult, null token or empty token ends the callback silently: no request is
        // sent and recaptchaToken keeps its previous value.
        if (token == null || token.isEmpty()) {
            return;
        }
        // Stored before the JSON is parsed, so it stays set even when parsing fails below.
        activity.recaptchaToken = token;
        try {
            JSONObject loginJSON = new JSONObject(json);
            // put replaces any api_version or recaptcha_token keys already present in the incoming
            // JSON.
            loginJSON.put("api_version", "v4");
            loginJSON.put("recaptcha_token", activity.recaptchaToken);
            activity.submitRequest(loginJSON.toString());
        } catch (JSONException e) {
            // Malformed JSON only shows this toast; submitRequest is not called.
            Toast.makeText(activity, activity.getString(R.string.internal_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chosen whenever the third argument is statically a String, and that String goes to first:
     * new CallbackHost(k, activity, json) gives first = json and second = activity, as onSuccess
     * expects.
     */
    public CallbackHost(int kind, Object second, String first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Here the second argument goes to first and the third to second, the reverse of the String
     * overload's mapping.
     */
    public CallbackHost(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
