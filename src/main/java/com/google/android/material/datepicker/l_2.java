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

import billing.BillingManager;
import billing.BillingOutcome;
import billing.PurchasesListener;

import app.callbacks.CallbackHost;

import com.google.android.gms.internal.ads.mo;

import belvera.android.library.BelveRaActivity;

import hotspot.HotspotActivity;
import hotspot.HotspotPrefs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import tasks.TimeoutAction;

import app.ui3.Item;
import app.ui3.NetworkTask2;
import app.ui3.UpgradePagerAdapter;

import xyz.dorlevex.app.R;

/**
 * Click listener that picks its action from {@link #s} and applies it to {@link #y}.
 */
public final class l_2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The pair is fixed at construction, so each listener instance
     * always runs the same branch.
     */
    public final int s;
    /**
     * Its runtime type must match what the branch for s casts to. A mismatched pair is only caught
     * at click time, as a ClassCastException.
     */
    public final Object y;

    public l_2(int action, Object target) {
        this.s = action;
        this.y = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.s;
        String url = null;
        Object target = this.y;
        // Codes without a case of their own fall to default, which clicks the checkbox target.
        // Case 0 is empty and reaches the statement after the switch.
        switch (action) {
            default: {
                CheckBox checkBox = (CheckBox)target;
                mo adsObject = OpenVPNExpertClientActivity.y1;
                checkBox.performClick();
                return;
            }
            case 26: {
                HotspotPrefs hotspotPrefs = (HotspotPrefs)target;
                action = HotspotPrefs.DEFAULT_CODE;
                hotspotPrefs.onBackPressed();
                return;
            }
            case 25: {
                HotspotActivity hotspotActivity = (HotspotActivity)target;
                action = HotspotActivity.DEFAULT_FLAGS;
                // All the plain back-navigation cases use the activity's own
                // OnBackPressedDispatcher. Registered back callbacks therefore run just as they
                // would for the system back button.
                hotspotActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 24: {
                WebscreenActivity webscreenActivity = (WebscreenActivity)target;
                action = WebscreenActivity.DEFAULT_CODE;
                webscreenActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 23: {
                VIPAccessControlActivity vipAccessControlActivity = (VIPAccessControlActivity)target;
                action = VIPAccessControlActivity.DEFAULT_CODE;
                vipAccessControlActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 22: {
                UpgradeProActivity upgradeProActivity = (UpgradeProActivity)target;
                action = UpgradeProActivity.DEFAULT_CODE;
                upgradeProActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 21: {
                SystemPreferenceExpert systemPreferenceExpert = (SystemPreferenceExpert)target;
                action = SystemPreferenceExpert.DEFAULT_CODE;
                systemPreferenceExpert.getOnBackPressedDispatcher().c();
                return;
            }
            case 20: {
                SystemPreferenceBasic systemPreferenceBasic = (SystemPreferenceBasic)target;
                action = SystemPreferenceBasic.DEFAULT_CODE;
                systemPreferenceBasic.getOnBackPressedDispatcher().c();
                return;
            }
            case 19: {
                SpeedtestHostActivity speedtestHostActivity = (SpeedtestHostActivity)target;
                action = SpeedtestHostActivity.DEFAULT_CODE;
                speedtestHostActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 18: {
                UpgradePagerAdapter adapter = (UpgradePagerAdapter)target;
                AppHelper.fadeIn(view);
                BillingManager billingClient = ((RemoveAdsUnlockPro) adapter.data).billingClient;
                // The callback gets the adapter and the clicked view, so the result can be applied
                // to the page that was tapped.
                PurchasesListener listener = new CallbackHost(2, adapter, view);
                // Query in-app purchases; report a failure result if the query could not be started
                if (BillingManager.runAsync(new com.google.android.gms.internal.consent_sdk.i_2(billingClient, listener, "inapp"), 30000L,
                        new TimeoutAction(20, billingClient, listener), billingClient.callbackHandler(), billingClient.backgroundExecutor()) == null) {
                    // The listener is told about the failure directly here, because no async
                    // result will arrive for a query that never started.
                    BillingOutcome outcome = billingClient.failureResult();
                    billingClient.logFailure(25, 9, outcome);
                    com.google.android.gms.internal.play_billing.p_2 staticList = com.google.android.gms.internal.play_billing.r_2.y;
                    listener.onResult(outcome, com.google.android.gms.internal.play_billing.v_2.B);
                }
                return;
            }
            case 17: {
                RemoveAdsUnlockPro removeAdsUnlockPro = (RemoveAdsUnlockPro)target;
                action = RemoveAdsUnlockPro.DEFAULT_CODE;
                removeAdsUnlockPro.getOnBackPressedDispatcher().c();
                return;
            }
            case 16: {
                ProgressTracker tracker = (ProgressTracker)target;
                action = ProgressTracker.DEFAULT_FLAG;
                // The clicked view's tag must be an Integer index into tracker.steps. Any other
                // tag, or one out of range, throws.
                AppHelper.showMessage(tracker.getContext(), R.drawable.menu_vip_fg, R.color.warning, ((Item)tracker.steps.get((Integer)view.getTag())).text, true);
                return;
            }
            case 15: {
                MaintenanceActivity maintenanceActivity = (MaintenanceActivity)target;
                action = MaintenanceActivity.DEFAULT_CODE;
                maintenanceActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 14: {
                NetworkTask2 task = (NetworkTask2)target;
                AppHelper.fadeIn(view);
                MainActivity mainActivity = (MainActivity)task.host;
                // The Play Store link is the resource prefix followed by this app's package name.
                url = mainActivity.getString(R.string.playstore_url_id) + mainActivity.getApplicationContext().getPackageName();
                mainActivity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
                // The activity finishes after handing off to the store, so returning from the
                // store does not land back on it.
                mainActivity.finish();
                return;
            }
            case 13: {
                MainActivity mainActivity = (MainActivity)target;
                action = MainActivity.INITIAL_FLAG;
                AppHelper.fadeIn(view);
                url = mainActivity.getString(R.string.playstore_url_id) + mainActivity.getApplicationContext().getPackageName();
                mainActivity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
                mainActivity.finish();
                return;
            }
            case 12: {
                Spanned spanned = (Spanned)target;
                AppHelper.fadeIn(view);
                String html = Html.toHtml(spanned);
                // Flag 2 is Pattern.CASE_INSENSITIVE, so HREF and href both match. Only the first
                // http or https link in the rendered HTML is used.
                Matcher matcher = Pattern.compile("href=['\"](https?://[^'\">]+)['\"]", 2).matcher(html);
                if (matcher.find()) {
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
                view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }
            case 11: {
                GamingAppsActivity gamingAppsActivity = (GamingAppsActivity)target;
                int code = GamingAppsActivity.DEFAULT_CODE;
                gamingAppsActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 10: {
                FavoriteActivity favoriteActivity = (FavoriteActivity)target;
                action = FavoriteActivity.DEFAULT_CODE;
                favoriteActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 9: {
                ConnectionSummaryActivity connectionSummaryActivity = (ConnectionSummaryActivity)target;
                action = ConnectionSummaryActivity.DEFAULT_CODE;
                AppHelper.fadeIn(view);
                connectionSummaryActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 8: {
                ConnectionStatusActivity connectionStatusActivity = (ConnectionStatusActivity)target;
                action = ConnectionStatusActivity.DEFAULT_CODE;
                connectionStatusActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 7: {
                BlacklistedActivity blacklistedActivity = (BlacklistedActivity)target;
                action = BlacklistedActivity.DEFAULT_MODE;
                blacklistedActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 6: {
                TextView textView = (TextView)target;
                action = AboutActivity.DEFAULT_CODE;
                AppHelper.fadeIn(view);
                // This copies the text of the target TextView, not of the clicked view.
                AppHelper.copyToClipboard(view.getContext(), textView.getText().toString());
                return;
            }
            case 5: {
                AboutActivity aboutActivity = (AboutActivity)target;
                action = AboutActivity.DEFAULT_CODE;
                aboutActivity.getOnBackPressedDispatcher().c();
                return;
            }
            case 4: {
                inputfield.PasswordField passwordField = (inputfield.PasswordField)target;
                TextView textView = passwordField.editText;
                if (textView == null) return;
                {
                    // Changing the transformation method can move the cursor, so the selection end
                    // is read first and put back afterwards. A negative value means there was no
                    // selection, and nothing is restored.
                    int selectionEnd = textView.getSelectionEnd();
                    textView = passwordField.editText;
                    // This toggles masking. A field that is currently masked gets null, so its
                    // text shows in plain form. Any other field gets the password mask.
                    TransformationMethod method = textView != null && textView.getTransformationMethod() instanceof PasswordTransformationMethod ? null : PasswordTransformationMethod.getInstance();
                    passwordField.editText.setTransformationMethod(method);
                    if (selectionEnd >= 0) {
                        passwordField.editText.setSelection(selectionEnd);
                    }
                    // Runs after the text change so that the field's dependent state reflects the
                    // new masking.
                    passwordField.refreshState();
                    return;
                }
            }
            case 3: {
                ((inputfield.ActionHandler)target).handleClick();
                return;
            }
            case 2: {
                inputfield.ClearableInputField clearableInputField = (inputfield.ClearableInputField)target;
                EditText editText = clearableInputField.editText;
                // A field without an EditText is left as it is, and refreshState is not called.
                if (editText == null) return;
                {
                    Editable text = editText.getText();
                    if (text != null) {
                        // clear() empties the existing Editable in place, so the EditText keeps
                        // the same text object.
                        text.clear();
                    }
                    clearableInputField.refreshState();
                    return;
                }
            }
            case 1: {
                // finishAffinity closes this activity and every activity below it in the current
                // task that shares its affinity.
                Activity activity = (BelveRaActivity)target;
                String guardValue = BelveRaActivity.g0;
                activity.finishAffinity();
                return;
            }
            case 0: 
        }
        ((m_2)target).W();
        throw null;
    }
}
