/*
 * mode picks the action. Mode 10 saves the CheckBox state under PKEY_44 and shows or hides the
 * proxy settings to match; every other mode, not only 11, opens a mail chooser with the custom
 * payload as its body.
 */
package net.alrolin.openvpn;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

/**
 * Buttons of the expert screen's custom payload guide: mode 10 is the "customize proxy settings"
 * box (PKEY_44, shows the proxy settings), 11 mails the custom payload to the support address.
 */
public final class VpnClickListener implements View.OnClickListener {
    public final OpenVPNExpertClientActivity activity;
    public final int mode;

    public VpnClickListener(OpenVPNExpertClientActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 10: {
                // The clicked view must be the CheckBox; saving and toggling together keep the
                // stored flag and the visible section in step.
                boolean checked = ((CheckBox) view).isChecked();
                activity.prefs.edit().putBoolean("PKEY_44", checked).apply();
                activity.proxySettingsView.setVisibility(checked ? View.VISIBLE : View.GONE);
                return;
            }
            default: {
                String body = activity.customPayloadInput.getText().toString();
                Intent mail = new Intent(Intent.ACTION_SENDTO);
                // Subject and body are URI-encoded, so spaces, & or = in the payload cannot break
                // the mailto query.
                mail.setData(Uri.parse("mailto:support@vpn-app.example?subject=" + Uri.encode("Custom payload") + "&body=" + Uri.encode(body)));
                // The chooser lets the user pick which mail app sends it.
                activity.startActivity(Intent.createChooser(mail, "Send payload"));
            }
        }
    }
}
