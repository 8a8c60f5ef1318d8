/*
 * Dialog button handler shared by two screens, chosen by the integer given at construction, with
 * the two untyped arguments cast to match. Kind 0 restores a purchase by starting a
 * PurchaseVerifyTask for it. Any other kind hides the map widget layout, stores that choice in the
 * VPN activity's preferences and shows a toast.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.RemoveAdsUnlockPro;

import base.BaseActivity;

import com.android.billingclient.api.Purchase;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import xyz.dorlevex.app.R;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int which;
   public final BaseActivity listener;
   /**
    * arg and arg2 have no fixed type. For kind 0 they must be a Context and a Purchase, and
    * otherwise a LinearLayout and a View. A mismatch fails with ClassCastException only when the
    * button is pressed.
    */
   public final Object arg;
   public final Object arg2;

   public DialogClickListener(BaseActivity listener, Object arg, Object arg2, int which) {
      this.which = which;
      this.listener = listener;
      this.arg = arg;
      this.arg2 = arg2;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int listenerKind = this.which;
      boolean is_billing_init = false;

      if (listenerKind != 0) {
         OpenVPNExpertClientActivity vpnActivity = (OpenVPNExpertClientActivity) this.listener;
         LinearLayout linearLayout = (LinearLayout) this.arg;
         View view2 = (View) this.arg2;
         // getClass() acts here only as a null check: a listener built without an activity throws
         // NullPointerException at this point.
         vpnActivity.getClass();
         linearLayout.setVisibility(View.GONE);
         // Writes false under the key named by the show_map_widget string resource, so the hidden
         // state outlives this dialog. apply() saves to disk asynchronously.
         vpnActivity.vpnPreferences.edit().putBoolean(vpnActivity.getString(R.string.show_map_widget), false).apply();
         Toast.makeText(view2.getContext(), R.string.google_map_has_been_removed, Toast.LENGTH_LONG).show();
         return;
      }

      RemoveAdsUnlockPro activity = (RemoveAdsUnlockPro) this.listener;
      Context context = (Context) this.arg;
      Purchase purchase = (Purchase) this.arg2;
      activity.getClass();
      // purchase.a is passed through unchanged, and the billing-init flag is always false on this
      // path.
      new PurchaseVerifyTask(activity, context, purchase.a, is_billing_init).execute();
   }
}
