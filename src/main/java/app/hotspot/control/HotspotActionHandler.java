/*
 * Handles three kinds of hotspot screen events: a rewarded ad that adds hours to the access time
 * stored under PKEY_26, the closing of a popup, and a choice from the tutorial menu. The reward
 * path writes the new total to the activity's preferences and rebuilds the options menu. When less
 * than a day is left, it also shows a tethering popup on the extend button, and closing that popup
 * calls onDismiss here, which has the activity refresh its access state. Tutorial choices either
 * open a web page or show a setup dialog.
 */
package app.hotspot.control;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.AppHelper;

import com.google.android.gms.internal.ads.ei0;

import hotspot.HotspotActivity;

import app.ui3.DialogDismissListener;
import app.ui3.IntCallback;

import r4.RewardListener;

import popup.TetheringPopup;

import xyz.dorlevex.app.R;

public final class HotspotActionHandler implements RewardListener, IntCallback, PopupWindow.OnDismissListener {
    /**
     * The activity whose preferences, views and timer every callback here reads or changes.
     */
    public final HotspotActivity activity;

    public HotspotActionHandler(HotspotActivity hotspotActivity) {
        this.activity = hotspotActivity;
    }

    @Override
    public final void onRewardEarned(ei0 reward) {
        int hours = 0;
        // The reward amount is read as hours. If the item is null, hours stays 0 and no time is
        // added.
        if (reward != null) {
            hours = reward.getAmount();
        }
        HotspotActivity hotspotActivity = this.activity;
        // Access time left before this reward, in seconds; zero or less picks the "unlocked"
        // toast, and a positive value picks the "extended" one.
        long remaining = hotspotActivity.appPrefs.getLong("PKEY_26", 0L);
        if (remaining <= 0) {
            Toast.makeText(hotspotActivity, "Successfully unlocked hotspot feature for " + hours + " hours.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(hotspotActivity, "Successfully extended hotspot feature access for an additional " + hours + " hours.", Toast.LENGTH_LONG).show();
        }
        // The new total is hours times 3600 plus the time left, with a negative remainder counted
        // as 0. For example, 2 hours with 600 seconds left stores 7800, and 2 hours with -5 left
        // stores 7200.
        hotspotActivity.appPrefs.edit().putLong("PKEY_26", (hours * 3600L) + Math.max(remaining, 0L)).apply();
        // The options menu is rebuilt so its items are prepared again against the new access time.
        hotspotActivity.invalidateOptionsMenu();
        // The popup shows only when 1 to 86399 seconds remain (less than a day) and the extend
        // button is visible.
        if (hotspotActivity.appPrefs.getLong("PKEY_26", 0L) > 0 && hotspotActivity.appPrefs.getLong("PKEY_26", 0L) < 86400 && hotspotActivity.findViewById(R.id.extend_hotspot_access).getVisibility() == View.VISIBLE) {
            // A grant of 24 hours or more lifts the total to at least 86400, so this branch runs
            // only for smaller grants, for example 23 hours from zero (82800). The timer is
            // stopped while the popup shows, and the fresh handler set as its listener calls
            // refreshAccessState when it closes.
            hotspotActivity.stopAccessTimer();
            View extendButton = hotspotActivity.findViewById(R.id.extend_hotspot_access);
            Spannable spannable = (Spannable) Html.fromHtml("Click here to<br/>extend hotspot access time");
            HotspotActionHandler hotspotActionHandler = new HotspotActionHandler(hotspotActivity);
            TetheringPopup tetheringPopup = new TetheringPopup(hotspotActivity, extendButton);
            tetheringPopup.gravity = 1;
            tetheringPopup.dismissMode = 2;
            tetheringPopup.setTitle(null);
            if (spannable != null) {
                tetheringPopup.setContentSpan(spannable);
            }
            tetheringPopup.listener = hotspotActionHandler;
            tetheringPopup.show();
        }
    }

    @Override
    public final void onDismiss() {
        // Runs when the tethering popup closes; the activity re-reads and redraws its access
        // state.
        this.activity.refreshAccessState();
    }

    @Override
    public final void onResult(int itemId) {
        // The mobile tutorial id keeps this default page, the PC id swaps in another page, and the
        // "more" id shows an in-app dialog. Any other id returns without doing anything.
        String str = "https://links.example/hotspot-tutorial-mobile";
        if (itemId != R.id.menu_mobile_hotspot_tutorial) {
            if (itemId == R.id.menu_pc_hotspot_tutorial) {
                str = "https://links.example/hotspot-tutorial";
            } else if (itemId != R.id.menu_more_hotspot_tutorial) {
                return;
            } else {
                // The dialog lists host and client setup steps and fills in the device's local IP
                // and the port stored under hotspot_proxy_port in tetherPrefs, which defaults to
                // 1111. The stored string must parse as an int for Integer.parseInt.
                new AlertDialog.Builder(this.activity).setTitle("Hotspot Tutorial").setIcon(R.drawable.ic_power_on).setMessage(Html.fromHtml("<br/><b>\u2022 Host Device</b><br/>\t\t- Start VPN connection<br/>\t\t- Turn-on device tethering<br/>\t\t- Start proxy server<br/>\t\t- Use generated proxy on clients<br/><br/><b>\u2022 Client Devices</b><br/>\t\t- Connect to the host device<br/>\t\t- Modify WIFI HTTP proxy<br/><small>\t\t\t\t\u2022 Type: Manual<br/>\t\t\t\t\u2022 Server: " + AppHelper.getLocalIpAddress() + "<br/>\t\t\t\t\u2022 Port: " + Integer.parseInt(this.activity.tetherPrefs.getString("hotspot_proxy_port", String.valueOf(1111))) + "</small><br/>\t\t- Enjoy your VPN hotspot<br/>")).setPositiveButton(R.string.okay_btn, new DialogDismissListener(17)).setCancelable(false).create().show();
                return;
            }
        }
        // Both tutorial pages open through a generic VIEW intent, so whichever app handles the URI
        // shows them.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
    }
}
