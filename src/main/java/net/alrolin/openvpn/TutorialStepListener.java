/*
 * Runs a step-by-step tutorial of popups over the expert activity. Each TetheringPopup gets a new
 * TutorialStepListener as its dismiss listener, and that listener's type decides what closing the
 * popup does, usually showing the next popup. The chains here are default to 2, then 1 to 4, 5, 6,
 * 10, 12 and 13, and 9 to 11. The other types call activity methods that branch, continue or
 * finish the tutorial. The same class also reloads servers on swipe-refresh and, as an
 * ActionCallback, runs an ActivityActionRunner through BaseReceiver.
 */
package net.alrolin.openvpn;

import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import action.ActionCallback;

import receivers.BaseReceiver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import popup.TetheringPopup;

import xyz.dorlevex.app.R;

public final class TutorialStepListener implements PopupWindow.OnDismissListener, SwipeRefreshLayout.OnRefreshListener, ActionCallback {

    public final int type;
    public final OpenVPNExpertClientActivity activity;

    public TutorialStepListener(OpenVPNExpertClientActivity openVPNExpertClientActivity, int type) {
        this.type = type;
        this.activity = openVPNExpertClientActivity;
    }

    @Override // action.ActionCallback
    public void onAction() {
        // Ignores type, and the runner it creates always has type 1.
        BaseReceiver.execute(activity, new ActivityActionRunner(activity, 1));
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        // The indicator is cleared before the reload starts. The fourth flag is true here and
        // false in DialogActionListener's reload.
        this.activity.swipeRefresh.setRefreshing(false);
        this.activity.reloadServers(true, true, true, true);
    }

    @Override // PopupWindow.OnDismissListener
    public void onDismiss() {
        // Only onDismiss depends on type. A type with no case, such as 0 or 3, shows the
        // tier-information popup.
        switch (this.type) {
            case 1: {
                View view = activity.findViewById(R.id.payload_list_wrapper);
                // Html.fromHtml returns a Spanned, which is cast to Spannable. Every step puts a
                // null check before setContentSpan.
                Spannable spannable = (Spannable) Html.fromHtml("Select payload<br/>that matches your<br/>data promo");
                TutorialStepListener next = new TutorialStepListener(activity, 4);
                TetheringPopup overlay = new TetheringPopup(activity, view);
                // Each popup sets gravity 1 or 2 and dismissMode 2, then assigns the next listener
                // before show().
                overlay.gravity = 1;
                overlay.dismissMode = 2;
                overlay.setTitle("HTTP & SSL PAYLOADS");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
            case 2:
                // If the tier panel is open it is closed, otherwise PKEY_3 is set false. No popup
                // is chained from this step.
                if (activity.tierPanel.getVisibility() == View.VISIBLE) {
                    activity.showTierPanel(false);
                } else {
                    activity.prefs.edit().putBoolean("PKEY_3", false).apply();
                }
                return;
            case 4: {
                // Targets child 3 of navigationBar. getChildAt returns null when the bar has fewer
                // than four children.
                View childAt = activity.navigationBar.getChildAt(3);
                // The text follows isConnected at dismissal time. Connected gives "Tap close
                // button to Stop", otherwise "Tap paper plane button to Start".
                Spannable spannable = (Spannable) Html.fromHtml("Tap " + (activity.isConnected() ? "close" : "paper plane")
                        + " button to<br/>" + (activity.isConnected() ? "Stop" : "Start")
                        + " VPN connection<br/><br/><b>TIPS:</b><br/><b>\u27a4</b> Tap and hold to connect & open logs");
                TutorialStepListener next = new TutorialStepListener(activity, 5);
                TetheringPopup overlay = new TetheringPopup(activity, childAt);
                overlay.gravity = 2;
                overlay.dismissMode = 2;
                overlay.setTitle("CONNECT");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
            case 5: {
                View childAt = activity.navigationBar.getChildAt(0);
                Spannable spannable = (Spannable) Html.fromHtml("Configures application,<br/>experimental<br/>and others settings");
                TutorialStepListener next = new TutorialStepListener(activity, 6);
                TetheringPopup overlay = new TetheringPopup(activity, childAt);
                overlay.gravity = 1;
                overlay.dismissMode = 2;
                overlay.setTitle("ADVANCED SETTINGS");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
            case 6: {
                View childAt = activity.navigationBar.getChildAt(1);
                Spannable spannable = (Spannable) Html.fromHtml("Check realtime<br/>server and connection status");
                // Step 6 jumps to 10, not 7. Types 7, 8, 14 and 15 are never created in this
                // class.
                TutorialStepListener next = new TutorialStepListener(activity, 10);
                TetheringPopup overlay = new TetheringPopup(activity, childAt);
                overlay.gravity = 1;
                overlay.dismissMode = 2;
                overlay.setTitle("STATUS");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
            case 7:
                // Same pattern as step 2, but for the options panel, with hideOptionsTutorial as
                // the other outcome.
                if (activity.optionsPanel.getVisibility() == View.VISIBLE) {
                    activity.showOptionsPanel(false);
                } else {
                    activity.hideOptionsTutorial();
                }
                return;
            case 8: {
                activity.showServerTutorial();
                return;
            }
            case 9: {
                // Needs a selected item in serverSpinner whose view contains percentage_connected.
                View view = activity.serverSpinner.getSelectedView().findViewById(R.id.percentage_connected);
                // The load legend appears only while the percentage view is visible. Otherwise
                // continueTutorial is called directly, the same call step 11 makes after the
                // legend closes.
                if (view.getVisibility() == View.VISIBLE) {
                    Spannable spannable = (Spannable) Html.fromHtml("<b>LEGEND:</b><br/><span style='color:#51bb75'>0% to 30% usage</span><br/><span style='color:#63c2de'>31% to 60% usage</span><br/><span style='color:#f7a41e'>61% to 90% usage</span><br/><span style='color:#EF484B'>91% to 100% usage</span><br/><br/><b>TIPS:</b><br/><b>\u21bb</b> Swipe down to refresh the data");
                    TutorialStepListener next = new TutorialStepListener(activity, 11);
                    TetheringPopup overlay = new TetheringPopup(activity, view);
                    overlay.gravity = 2;
                    overlay.dismissMode = 2;
                    overlay.setTitle("SERVER LOAD");
                    if (spannable != null) {
                        overlay.setContentSpan(spannable);
                    }
                    overlay.listener = next;
                    overlay.show();
                } else {
                    activity.continueTutorial();
                }
                return;
            }
            case 10: {
                LinearLayout logsButton = activity.logsButton;
                Spannable spannable = (Spannable) Html.fromHtml("Navigate to the logs panel<br/>to view connection history");
                TutorialStepListener next = new TutorialStepListener(activity, 12);
                TetheringPopup overlay = new TetheringPopup(activity, logsButton);
                overlay.gravity = 1;
                overlay.dismissMode = 2;
                overlay.setTitle("LOGS");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
            case 11: {
                activity.continueTutorial();
                return;
            }
            case 12: {
                LinearLayout hostCheckerButton = activity.hostCheckerButton;
                Spannable spannable = (Spannable) Html.fromHtml("Check the hostname response");
                TutorialStepListener next = new TutorialStepListener(activity, 13);
                TetheringPopup overlay = new TetheringPopup(activity, hostCheckerButton);
                overlay.gravity = 2;
                overlay.dismissMode = 2;
                overlay.setTitle("HOST CHECKER");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
            case 13: {
                // Ends the chain, and no further listener is created.
                activity.finishTutorial(false);
                return;
            }
            case 14: {
                activity.showSettingsTutorial();
                return;
            }
            case 15: {
                activity.showStatusTutorial();
                return;
            }
            default: {
                // The default step anchors on app_name_wrapper and chains to step 2, which closes
                // the tier panel or clears PKEY_3.
                View view = activity.findViewById(R.id.app_name_wrapper);
                Spannable spannable = (Spannable) Html.fromHtml("Tap on the app name<br/>to reveal your tier details.");
                TutorialStepListener next = new TutorialStepListener(activity, 2);
                TetheringPopup overlay = new TetheringPopup(activity, view);
                overlay.gravity = 2;
                overlay.dismissMode = 2;
                overlay.setTitle("TIER INFORMATION");
                if (spannable != null) {
                    overlay.setContentSpan(spannable);
                }
                overlay.listener = next;
                overlay.show();
                return;
            }
        }
    }
}
