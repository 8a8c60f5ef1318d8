/*
 * Reacts to the closing of a popup in one of three ways picked by mode, all acting on the expert
 * activity held as context. Mode 0 increments counter PKEY_20 when flag is set and always clears
 * PKEY_3. Mode 1 decrements PKEY_23 when flag is set and otherwise continues the tutorial. Other
 * modes decrement PKEY_24 when flag is set; otherwise they show a country-resources popup if that
 * view is visible, or finish the tutorial if not. onResult separately stores flag as
 * proxy_retention in the default shared preferences.
 */
package net.alrolin.openvpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import popup.TetheringPopup;

public final class DialogResultHandler implements PopupWindow.OnDismissListener {
    public final Context context;
    public final boolean flag;
    public final int mode;

    public DialogResultHandler(int mode, Context context2, boolean flag) {
        this.mode = mode;

        this.context = context2;
        this.flag = flag;
    }

    public final void onResult(Object obj) {
        SharedPreferences.Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putBoolean("proxy_retention", this.flag);
        edit.apply();
    }

    @Override
    public final void onDismiss() {
        // The cast means onDismiss works only when the context given was an expert activity; any
        // other context throws ClassCastException.
        OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) this.context;
        switch (mode) {
            case 0:
                if (flag) {
                    // A missing PKEY_20 reads as 0, so the first flagged dismissal stores 1.
                    openVPNExpertClientActivity.prefs.edit().putInt("PKEY_20", openVPNExpertClientActivity.prefs.getInt("PKEY_20", 0) + 1).apply();
                }
                openVPNExpertClientActivity.prefs.edit().putBoolean("PKEY_3", false).apply();
                return;
            case 1:
                if (flag) {
                    // A missing PKEY_23 reads as 3, so the first flagged dismissal stores 2 and
                    // the next stores 1. PKEY_24 below follows the same pattern.
                    openVPNExpertClientActivity.prefs.edit().putInt("PKEY_23", openVPNExpertClientActivity.prefs.getInt("PKEY_23", 3) - 1).apply();
                    return;
                }
                openVPNExpertClientActivity.continueTutorial();
                return;
            default:
                if (flag) {
                    openVPNExpertClientActivity.prefs.edit().putInt("PKEY_24", openVPNExpertClientActivity.prefs.getInt("PKEY_24", 3) - 1).apply();
                } else if (openVPNExpertClientActivity.countryResourcesView.getVisibility() == View.VISIBLE) {
                    LinearLayout linearLayout = openVPNExpertClientActivity.countryResourcesView;
                    Spannable spannable = (Spannable) Html.fromHtml("Navigate resources<br/>across various countries");
                    TutorialStepListener tutorialStepListener = new TutorialStepListener(openVPNExpertClientActivity, 7);
                    TetheringPopup tetheringPopup = new TetheringPopup(openVPNExpertClientActivity, linearLayout);
                    tetheringPopup.gravity = 2;
                    tetheringPopup.dismissMode = 2;
                    tetheringPopup.setTitle("COUNTRY RESOURCES");
                    if (spannable != null) {
                        tetheringPopup.setContentSpan(spannable);
                    }
                    tetheringPopup.listener = tutorialStepListener;
                    tetheringPopup.show();
                    return;
                } else {
                    openVPNExpertClientActivity.finishTutorial(false);
                    return;
                }
        }
    }
}
