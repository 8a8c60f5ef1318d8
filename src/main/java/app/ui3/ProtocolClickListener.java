/*
 * Click listener shared by two screens, chosen by kind. Kind 0 hides the main activity's server
 * panel and starts a NetworkTask2. Any other kind toggles the saved VPN protocol between UDP and
 * TCP, then updates the label, the icon and the mode selector of the OpenVPN client activity.
 * owner, wrapper and extra are cast to the types each branch needs, so a mismatch throws
 * ClassCastException.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppHelper;
import app.MainActivity;

import base.BaseActivity;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import xyz.dorlevex.app.R;

public final class ProtocolClickListener implements View.OnClickListener {

    public final BaseActivity owner;
    public final View wrapper;
    public final Object extra;
    public final int kind;

    public ProtocolClickListener(BaseActivity owner, View wrapper, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.wrapper = wrapper;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                final MainActivity activity = (MainActivity) owner;
                final LinearLayout serverPanel = (LinearLayout) wrapper;
                final Context context = (Context) extra;
                // Both branches run the fade-in on the clicked view first.
                AppHelper.fadeIn(v);
                serverPanel.setVisibility(View.GONE);
                // NetworkTask2 runs asynchronously; the panel is already hidden when it starts.
                new NetworkTask2(activity, context).execute();
                break;
            }
            default: {
                final OpenVPNExpertClientActivity activity = (OpenVPNExpertClientActivity) owner;
                final TextView p = (TextView) wrapper;
                final ImageView icon = (ImageView) extra;
                AppHelper.fadeIn(v);
                // toggle between UDP and TCP
                if (activity.vpnPreferences.getString(activity.getString(R.string.vpn_proto),
                        activity.getString(R.string.adaptive)).equals(activity.getString(R.string.protocol_udp))) {
                    activity.vpnPreferences.edit()
                            .putString(activity.getString(R.string.vpn_proto), activity.getString(R.string.protocol_tcp)).apply();
                    // The label shows the protocol string upper-cased.
                    p.setText(activity.getString(R.string.protocol_tcp).toUpperCase());
                    icon.setImageResource(R.drawable.ic_exchange_alt);
                    Toast.makeText(activity, R.string.tcp_selected, Toast.LENGTH_SHORT).show();
                } else if (activity.vpnPreferences.getString(activity.getString(R.string.vpn_proto),
                        activity.getString(R.string.adaptive)).equals(activity.getString(R.string.protocol_tcp))) {
                    activity.vpnPreferences.edit()
                            .putString(activity.getString(R.string.vpn_proto), activity.getString(R.string.protocol_udp)).apply();
                    p.setText(activity.getString(R.string.protocol_udp).toUpperCase());
                    icon.setImageResource(R.drawable.ic_exchange);
                    Toast.makeText(activity, R.string.udp_selected, Toast.LENGTH_SHORT).show();
                }
                // onProtocolChanged and the selector update run after every click in this branch,
                // even when neither protocol matched.
                activity.onProtocolChanged();
                activity.modeSelector.setSelection(1);
                break;
            }
        }
    }
}
