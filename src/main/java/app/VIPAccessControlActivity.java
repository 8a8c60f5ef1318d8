/*
 * Shows the account's VIP state from encrypted preferences and keeps it current while the screen
 * is visible. onCreate binds the views, paints the stored values and starts a quiet credits sync,
 * and one main-looper handler then carries the ad-loading task, the one-second status ticker and
 * the delayed follow-up runnables. The ad button shows the loaded rewarded ad, and
 * unlockVipServers syncs credits and queues the next ad through resetRewardAd. The login button
 * runs a reCAPTCHA check, and submitRequest posts a login body whose success stores the uid and
 * nickname and syncs again. Every view update reads the same preference keys that the syncs and
 * the login write.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.CallbackHost;
import app.task.DeferredTask;
import app.ui3.CreditsSyncTask;
import app.ui3.SharedMap;
import app.ui3.VipAccessRunnable;
import app.ui3.VipUnlockCallback;

import base.BaseActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.AdContentCallback;
import com.google.android.gms.internal.ads.wt;
import com.google.android.material.datepicker.ScreenClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import recaptcha.RecaptchaClient;

import xyz.dorlevex.app.R;

/**
 * VIP access: the VIP time left, rank and points that the credits sync brings (swipe to sync), a
 * rewarded ad that adds VIP time, and a reCAPTCHA sign-in that gives the account its id.
 */
public class VIPAccessControlActivity extends BaseActivity implements View.OnClickListener {
    static {
        // The hosts and request parameters below come from the native "keys" library.
        System.loadLibrary("keys");
    }

    public static native String getSynchronizeCreditsHost();

    public static native String getVipLoginHost();

    public static native String getRecaptchaSiteKey();

    public static native String getParams(Context context, boolean packetModifier);

    /**
     * Set in onCreate before anything reads it; refreshViews, refreshStatus and every sync use
     * this one preferences object.
     */
    public SharedPreferences prefs;
    public String recaptchaToken;
    /**
     * Null means no ad is held: onStart then posts the loader, and a click on the ad button only
     * shows a toast.
     */
    public wt rewardedAd;
    public LinearLayout rewardAdsWaitingLayout;
    public LinearLayout rewardAdsReadyLayout;
    /**
     * Bound to the main looper so posted runnables may touch views; removeCallbacks matches by
     * instance, which is why the two cancellable runnables are kept in fields.
     */
    public final Handler rewardHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so onStop and resetRewardAd can cancel a pending load before it runs.
     */
    public final DeferredTask rewardRunnable = new DeferredTask(18, this);
    /**
     * refreshStatus reposts this same object a second later, so removing it by reference in
     * refreshStatus and onStop stops the whole tick chain.
     */
    private final VipAccessRunnable statusTicker = new VipAccessRunnable(this, 0);
    private TextView statusText;
    private TextView nicknameText;
    private TextView rankText;
    private TextView pointsText;
    private TextView expirationText;
    private TextView unlocksText;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_access_control);
        // Must come before refreshViews and the first sync, which both read prefs.
        prefs = AppHelper.getEncryptedPreferences(this);

        findViewById(R.id.close_activity).setOnClickListener(new ScreenClickListener(23, this));
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.vip_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new CallbackHost(3, this, swipeRefreshLayout));
        statusText = findViewById(R.id.vip_status);
        nicknameText = findViewById(R.id.vip_nickname);
        rankText = findViewById(R.id.vip_rank);
        pointsText = findViewById(R.id.vip_points);
        expirationText = findViewById(R.id.vip_expiration);
        unlocksText = findViewById(R.id.vip_unlocks);
        loginButton = findViewById(R.id.vip_login);
        loginButton.setOnClickListener(this);
        rewardAdsWaitingLayout = findViewById(R.id.rewards_ads_waiting);
        rewardAdsReadyLayout = findViewById(R.id.reward_ads_ready);
        findViewById(R.id.watch_ads_to_access).setOnClickListener(this);

        // Paints whatever the last sync stored before any network answer arrives.
        refreshViews();
        // The screen opens with a quiet sync of the credits the device holds.
        new CreditsSyncTask(this, 0, prefs.getLong("PKEY_25", 0L), true, false).execute();
        // The same one-second follow-up is posted after every sync that unlockVipServers and
        // submitRequest start.
        rewardHandler.postDelayed(new VipAccessRunnable(this, 1), 1000L);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips loading when an ad is already held, so returning to the screen does not load a
        // second one.
        if (rewardedAd == null) {
            rewardHandler.post(rewardRunnable);
        }
        // Posted with no delay, so the first status appears at once and later ticks follow at
        // one-second steps.
        rewardHandler.post(statusTicker);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only these two instances are cancelled; the one-shot VipAccessRunnable(this, 1) posts
        // are new objects each time and are not covered here.
        rewardHandler.removeCallbacks(rewardRunnable);
        rewardHandler.removeCallbacks(statusTicker);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.watch_ads_to_access) {
            if (rewardedAd != null) {
                // The content callback is attached before the ad is called, so the ad's later
                // events already reach this screen.
                rewardedAd.setContentCallback(new AdContentCallback(1, this));
                rewardedAd.b(this, new VipUnlockCallback(this, 0));
            } else {
                Toast.makeText(this, "Reward ad not ready yet, please try again.", Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.vip_login) {
            // The site key and the params come from the native library, and the params are
            // computed at click time with false.
            RecaptchaClient.verifyWithRecaptcha(getRecaptchaSiteKey())
                    .addOnSuccessListener(new CallbackHost(4, this, getParams(this, false)))
                    .addOnFailureListener(new VipUnlockCallback(this, 1));
        }
    }

    /** Drops the used or failed ad and loads another in 5 s. */
    public void resetRewardAd() {
        rewardedAd = null;
        // Cancelling first keeps at most one load pending, even when a load was already queued.
        rewardHandler.removeCallbacks(rewardRunnable);
        rewardHandler.postDelayed(rewardRunnable, 5000L);
        // The waiting layout replaces the ready layout until a new ad arrives.
        rewardAdsWaitingLayout.setVisibility(View.VISIBLE);
        rewardAdsReadyLayout.setVisibility(View.GONE);
    }

    public void onAdShowFailed() {
        Toast.makeText(this, getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show();
        // A failed show is handled like a used ad: the ad is dropped and another loads 5 s later.
        resetRewardAd();
    }

    /** After a rewarded extension: the server gets the new credits, and a fresh ad loads. */
    public void unlockVipServers() {
        new CreditsSyncTask(this, 1, prefs.getLong("PKEY_25", 0L), true, true).execute();
        resetRewardAd();
        rewardHandler.postDelayed(new VipAccessRunnable(this, 1), 1000L);
    }

    /** Signs in with the reCAPTCHA-verified request; the server answers with the account's id and nickname. */
    public void submitRequest(String body) {
        try {
            // The queue is cached in SharedMap under a fixed key, so repeated logins reuse one
            // queue rather than creating one per request.
            RequestQueue requestQueue = (RequestQueue) SharedMap.entries.get("VIP_ACCESS_QUEUE_REQUEST");
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
                SharedMap.entries.put("VIP_ACCESS_QUEUE_REQUEST", requestQueue);
            }
            // new JSONObject(body) throws on a malformed body before anything is queued, which
            // leads to the internal_error toast below.
            requestQueue.add(new JsonObjectRequest(getVipLoginHost(), new JSONObject(body), response -> {
                // optBoolean gives false when "status" is missing, so such an answer takes the
                // error branch.
                if (response.optBoolean("status")) {
                    // apply writes asynchronously, but the in-memory values are visible to the
                    // sync started on the next line.
                    prefs.edit().putString("PKEY_31", response.optString("uid")).putString("PKEY_32", response.optString("nickname")).apply();
                    new CreditsSyncTask(this, 0, prefs.getLong("PKEY_25", 0L), true, true).execute();
                    rewardHandler.postDelayed(new VipAccessRunnable(this, 1), 1000L);
                } else {
                    // The server's message is shown when present, otherwise the generic error
                    // text.
                    Toast.makeText(this, response.optString("message", getString(R.string.an_error_occurred)), Toast.LENGTH_LONG).show();
                }
            }, error -> Toast.makeText(this, getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show()));
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.internal_error), Toast.LENGTH_LONG).show();
        }
    }

    /** The VIP time left until the stored expiry, every second while the screen is started. */
    public void refreshStatus() {
        long left = 0L;
        try {
            // A missing expiry gives "", which parse rejects with ParseException, so left stays 0
            // and the inactive text is shown.
            Date expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(prefs.getString("PKEY_34", ""));
            // An expiry in the past is clamped to 0, and integer division drops the milliseconds
            // below one second.
            left = Math.max(0L, (expiry.getTime() - new Date().getTime()) / 1000L);
        } catch (ParseException ignored) {
        }
        // Hours are not wrapped at 24: 3725 s shows 01:02:05 and 90000 s shows 25:00:00.
        statusText.setText(left > 0L
                ? getString(R.string.vip_active, String.format(Locale.US, "%02d:%02d:%02d", left / 3600L, left / 60L % 60L, left % 60L))
                : getString(R.string.vip_inactive));
        // Removing first keeps a single pending tick even when refreshStatus is called while one
        // is already scheduled.
        rewardHandler.removeCallbacks(statusTicker);
        rewardHandler.postDelayed(statusTicker, 1000L);
    }

    /** Shows what the last credits sync stored. */
    public void refreshViews() {
        String uid = prefs.getString("PKEY_31", "");
        nicknameText.setText(prefs.getString("PKEY_32", ""));
        // The login button is shown only while no uid is stored, so it disappears once
        // submitRequest saves one.
        loginButton.setVisibility(uid.isEmpty() ? View.VISIBLE : View.GONE);
        rankText.setText(getString(R.string.vip_rank, prefs.getInt("PKEY_30", 0)));
        pointsText.setText(getString(R.string.vip_points, prefs.getInt("PKEY_37", 0)));
        // "-" is shown until an expiry has been stored.
        expirationText.setText(getString(R.string.vip_expiration, prefs.getString("PKEY_34", "-")));
        unlocksText.setText(getString(R.string.vip_unlocks, prefs.getInt("PKEY_41", 0), prefs.getInt("PKEY_42", 0)));
    }
}
