package app.ui3;

import android.content.DialogInterface;
import android.os.Process;

import app.alarm.CallbackDispatcher;

import app.AboutActivity;
import app.AppHelper;
import app.ApplicationActivity;
import app.BlacklistedActivity;
import app.FavoriteActivity;
import app.GamingAppsActivity;
import app.RemoveAdsUnlockPro;
import app.ResourcesActivity;

import com.google.android.gms.internal.ads.mo;

import hotspot.HotspotActivity;

import java.util.concurrent.atomic.AtomicInteger;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

/**
 * One dialog button listener shared by many screens, with the action code picking the behavior.
 * Codes 18 and 26 end the app's process. Every other code, including any outside 0 to 28, only
 * dismisses the dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogDismissListener(int i) {
        this.action = i;
    }

    /**
     * The pressed button index is ignored, so every button given this listener acts the same for a
     * given code.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0: {
                int defaultValue = AboutActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                AtomicInteger requestCodes = AppHelper.requestCodes;
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                int defaultMode = ApplicationActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
            case 3: {
                int defaultMode = ApplicationActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
            case 4: {
                int defaultMode = BlacklistedActivity.DEFAULT_MODE;
                dialogInterface.dismiss();
                return;
            }
            case 5: {
                int defaultValue = FavoriteActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 6: {
                int defaultValue = GamingAppsActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 7:
                dialogInterface.dismiss();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            case 9:
                dialogInterface.dismiss();
                return;
            case 10: {
                int defaultValue = RemoveAdsUnlockPro.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 11:
                dialogInterface.dismiss();
                return;
            case 12: {
                int defaultValue = ResourcesActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            // Code 13 is the Ok button of the resources notice built in ResourcesClickListener.
            case 13: {
                int defaultValue = ResourcesActivity.defaultValue;
                dialogInterface.dismiss();
                return;
            }
            case 14:
                dialogInterface.dismiss();
                return;
            case 15:
                dialogInterface.dismiss();
                return;
            case 16:
                dialogInterface.dismiss();
                return;
            case 17: {
                int defaultFlags = HotspotActivity.DEFAULT_FLAGS;
                dialogInterface.dismiss();
                return;
            }
            case 18: {
                CallbackDispatcher callbackDispatcher = OpenVPNBasicClientActivity.callbackDispatcher;
                int myPid = Process.myPid();
                // Killing its own pid ends the app at once, so the dialog is not dismissed first
                // and nothing after this runs.
                Process.killProcess(myPid);
                return;
            }
            case 19: {
                CallbackDispatcher callbackDispatcher = OpenVPNBasicClientActivity.callbackDispatcher;
                dialogInterface.dismiss();
                return;
            }
            case 20: {
                CallbackDispatcher callbackDispatcher = OpenVPNBasicClientActivity.callbackDispatcher;
                dialogInterface.dismiss();
                return;
            }
            case 21: {
                CallbackDispatcher callbackDispatcher = OpenVPNBasicClientActivity.callbackDispatcher;
                dialogInterface.dismiss();
                return;
            }
            case 22: {
                CallbackDispatcher callbackDispatcher = OpenVPNBasicClientActivity.callbackDispatcher;
                dialogInterface.dismiss();
                return;
            }
            case 23:
                dialogInterface.dismiss();
                return;
            case 24: {
                mo adsComponent = OpenVPNExpertClientActivity.adsComponent;
                dialogInterface.dismiss();
                return;
            }
            case 25: {
                mo adsComponent = OpenVPNExpertClientActivity.adsComponent;
                dialogInterface.dismiss();
                return;
            }
            case 26: {
                mo adsComponent = OpenVPNExpertClientActivity.adsComponent;
                int myPid = Process.myPid();
                Process.killProcess(myPid);
                return;
            }
            case 27: {
                mo adsComponent = OpenVPNExpertClientActivity.adsComponent;
                dialogInterface.dismiss();
                return;
            }
            case 28: {
                mo adsComponent = OpenVPNExpertClientActivity.adsComponent;
                dialogInterface.dismiss();
                return;
            }
            // Reached for codes above 28 or below 0.
            default: {
                mo adsComponent = OpenVPNExpertClientActivity.adsComponent;
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
