/*
 * Handles taps for many app screens through one listener type. The constructor fixes code and
 * target, and onClick switches on code, casts target to that branch's type and acts on it. Most
 * branches send a back press through the screen's OnBackPressedDispatcher. Others open the Play
 * Store listing and finish MainActivity, open the first link found in a Spanned, copy a TextView's
 * text, show a ProgressTracker step as a snackbar, start the upgrade pager's purchases query, or
 * close the task's activities. Several branches call AppHelper.fadeIn on the tapped view first.
 */
package com.google.android.material.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.AboutActivity;
import app.AppHelper;
import app.BlacklistedActivity;
import app.ConnectionStatusActivity;
import app.ConnectionSummaryActivity;
import app.FavoriteActivity;
import app.GamingAppsActivity;
import app.MainActivity;
import app.MaintenanceActivity;
import app.ProgressTracker;
import app.RemoveAdsUnlockPro;
import app.SpeedtestHostActivity;
import app.SystemPreferenceBasic;
import app.SystemPreferenceExpert;
import app.UpgradeProActivity;
import app.VIPAccessControlActivity;
import app.WebscreenActivity;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.PurchasesQueryListener;

import app.callbacks.CallbackHost;


import belvera.android.library.BelveRaActivity;

import hotspot.HotspotActivity;
import hotspot.HotspotPrefs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import support.TimeoutRunnable;

import app.ui3.Item;
import app.ui3.NetworkTask2;
import app.ui3.UpgradePagerAdapter;

import xyz.dorlevex.app.R;

/**
 * Click listener that picks its action from {@link #code} and applies it to {@link #target}.
 */
public final class ScreenClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The pair is fixed at construction, so each listener instance
     * always runs the same branch.
     */
    public final int code;
    /**
     * Its runtime type must match what the branch for code casts to. A mismatched pair is only caught
     * at click time, as a ClassCastException.
     */
    public final Object target;

    public ScreenClickListener(int action, Object target) {
        this.code = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Used only by the link-opening cases 12 to 14. It stays null unless one of them assigns
        // it.
        String url = null;
        // Codes without a case of their own fall to default, which clicks the checkbox target.
        // Case 0 is empty and reaches the statement after the switch.
        switch (this.code) {
            // Codes 0, 2, 3 and 4 have no case in this class. Like any unknown code, they reach
            // this branch and need a CheckBox target, and performClick runs its listeners just as
            // a real tap would.
            default: {
                CheckBox checkBox = (CheckBox)target;
                checkBox.performClick();
                return;
            }
            case 26: {
                // Unlike the dispatcher-based cases, this one calls HotspotPrefs.onBackPressed()
                // directly.
                HotspotPrefs hotspotPrefs = (HotspotPrefs)target;
                hotspotPrefs.onBackPressed();
                return;
            }
            case 25: {
                HotspotActivity hotspotActivity = (HotspotActivity)target;
                // All the plain back-navigation cases use the activity's own
                // OnBackPressedDispatcher. Registered back callbacks therefore run just as they
                // would for the system back button.
                hotspotActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 24: {
                WebscreenActivity webscreenActivity = (WebscreenActivity)target;
                webscreenActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 23: {
                VIPAccessControlActivity vipAccessControlActivity = (VIPAccessControlActivity)target;
                vipAccessControlActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 22: {
                UpgradeProActivity upgradeProActivity = (UpgradeProActivity)target;
                upgradeProActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 21: {
                SystemPreferenceExpert systemPreferenceExpert = (SystemPreferenceExpert)target;
                systemPreferenceExpert.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 20: {
                SystemPreferenceBasic systemPreferenceBasic = (SystemPreferenceBasic)target;
                systemPreferenceBasic.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 19: {
                SpeedtestHostActivity speedtestHostActivity = (SpeedtestHostActivity)target;
                speedtestHostActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 18: {
                // adapter.data must be the RemoveAdsUnlockPro screen whose billingClient runs the
                // query. The result goes to a type-2 CallbackHost that wraps the adapter and the
                // tapped view.
                UpgradePagerAdapter adapter = (UpgradePagerAdapter)target;
                AppHelper.fadeIn(view);
                BillingConnection billingClient = ((RemoveAdsUnlockPro) adapter.data).billingClient;
                PurchasesQueryListener listener = new CallbackHost(2, adapter, view);
                // The in-app purchases query runs with a 30000 ms (30 s) limit, a TimeoutRunnable
                // built on the same client and listener, the client's callback handler and the
                // client's executor.
                if (BillingConnection.runAsync(new com.google.android.gms.internal.consent_sdk.i_2(billingClient, listener, "inapp"), 30000L,
                        new TimeoutRunnable(20, billingClient, listener), billingClient.getCallbackHandler(), billingClient.getExecutor()) == null) {
                    // When runAsync returns null, the connection error outcome is logged and
                    // passed straight to the listener, so the tap still gets a response.
                    BillingResponse outcome = billingClient.getConnectionErrorResult();
                    billingClient.logResult(25, 9, outcome);
                    listener.onQueryPurchasesResponse(outcome, com.google.android.gms.internal.play_billing.v_2.B);
                }
                return;
            }
            case 17: {
                RemoveAdsUnlockPro removeAdsUnlockPro = (RemoveAdsUnlockPro)target;
                removeAdsUnlockPro.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 16: {
                ProgressTracker tracker = (ProgressTracker)target;
                // The clicked view's tag must be an Integer index into tracker.steps. Any other
                // tag, or one out of range, throws.
                AppHelper.showSnackbar(tracker.getContext(), R.drawable.menu_vip_fg, R.color.warning, ((Item)tracker.steps.get((Integer)view.getTag())).text, true);
                return;
            }
            case 15: {
                MaintenanceActivity maintenanceActivity = (MaintenanceActivity)target;
                maintenanceActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 14: {
                // task.host must be a MainActivity. Apart from that, this branch behaves like case
                // 13 reached through a NetworkTask2.
                NetworkTask2 task = (NetworkTask2)target;
                AppHelper.fadeIn(view);
                MainActivity mainActivity = (MainActivity)task.host;
                // The Play Store link is the resource prefix followed by this app's package name.
                url = mainActivity.getString(R.string.playstore_url_id) + mainActivity.getApplicationContext().getPackageName();
                // If no app can handle the VIEW intent, startActivity throws
                // ActivityNotFoundException and finish() is never reached.
                mainActivity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
                // The activity finishes after handing off to the store, so returning from the
                // store does not land back on it.
                mainActivity.finish();
                return;
            }
            case 13: {
                // This is the same store hand-off as case 14, but with the MainActivity itself as
                // target.
                MainActivity mainActivity = (MainActivity)target;
                AppHelper.fadeIn(view);
                url = mainActivity.getString(R.string.playstore_url_id) + mainActivity.getApplicationContext().getPackageName();
                mainActivity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
                mainActivity.finish();
                return;
            }
            case 12: {
                Spanned spanned = (Spanned)target;
                AppHelper.fadeIn(view);
                // Html.toHtml writes link spans as anchor tags, so the Spanned's links appear as
                // href attributes that the pattern can find.
                String html = Html.toHtml(spanned);
                // Flag 2 is Pattern.CASE_INSENSITIVE, so HREF and href both match. Only the first
                // http or https link in the rendered HTML is used.
                Matcher matcher = Pattern.compile("href=['\"](https?://[^'\">]+)['\"]", 2).matcher(html);
                if (matcher.find()) {
                    // group(1) holds only the address, without the surrounding quotes. An address
                    // with a '>' before its closing quote does not match at that spot.
                    url = matcher.group(1);
                }
                // If no link matched, url is still null, and the URL constructor rejects null with
                // MalformedURLException. So an unmatched or malformed link returns without
                // starting anything.
                try {
                    new URL(url);
                }
                catch (MalformedURLException malformedURLException) {
                    return;
                }
                // The check above goes through java.net.URL, but the Intent parses the same string
                // with Uri.parse and starts from the tapped view's context.
                view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }
            case 11: {
                GamingAppsActivity gamingAppsActivity = (GamingAppsActivity)target;
                gamingAppsActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 10: {
                FavoriteActivity favoriteActivity = (FavoriteActivity)target;
                favoriteActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 9: {
                ConnectionSummaryActivity connectionSummaryActivity = (ConnectionSummaryActivity)target;
                // This is the only back-navigation case that fades in the tapped view first.
                AppHelper.fadeIn(view);
                connectionSummaryActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 8: {
                ConnectionStatusActivity connectionStatusActivity = (ConnectionStatusActivity)target;
                connectionStatusActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 7: {
                BlacklistedActivity blacklistedActivity = (BlacklistedActivity)target;
                blacklistedActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 6: {
                TextView textView = (TextView)target;
                AppHelper.fadeIn(view);
                // This copies the text of the target TextView, not of the clicked view.
                AppHelper.copyToClipboard(view.getContext(), textView.getText().toString());
                return;
            }
            case 5: {
                AboutActivity aboutActivity = (AboutActivity)target;
                aboutActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                // finishAffinity closes this activity and every activity below it in the current
                // task that shares its affinity.
                Activity activity = (BelveRaActivity)target;
                activity.finishAffinity();
                return;
            }
        }
    }
}
