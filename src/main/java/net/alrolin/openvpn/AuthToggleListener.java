/*
 * Switches the credential fields of a connection form when a compound button changes state. When
 * it is checked, the password row is removed and the user field is filled from AppHelper.deHasHas.
 * When it is unchecked, the saved user and password are read back from the activity's prefs and
 * the password row is shown again. Each instance holds the views and key parts it was built with,
 * so it serves one pair of fields.
 */
package net.alrolin.openvpn;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHelper;

import com.google.android.material.textfield.TextInputLayout;

import xyz.dorlevex.app.R;

public final class AuthToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final OpenVPNExpertClientActivity activity;
    public final TextInputLayout passwordLayout;
    public final EditText userInput;
    public final String serverSource;
    public final String prefKeyPrefix;
    public final EditText passwordInput;

    public AuthToggleListener(OpenVPNExpertClientActivity openVPNExpertClientActivity, TextInputLayout passwordLayout, EditText userInput, String serverSource, String prefKeyPrefix, EditText passwordInput) {
        this.activity = openVPNExpertClientActivity;
        this.passwordLayout = passwordLayout;
        this.userInput = userInput;
        this.serverSource = serverSource;
        this.prefKeyPrefix = prefKeyPrefix;
        this.passwordInput = passwordInput;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        OpenVPNExpertClientActivity openVPNExpertClientActivity = this.activity;
        // The user EditText is handled as a TextView because only setText is needed on it.
        TextView textView = this.userInput;
        // When checked, the password row is set to GONE, so it takes no layout space. The password
        // field's text is not cleared.
        if (z) {
            this.passwordLayout.setVisibility(View.GONE);
            textView.setText(AppHelper.deHasHas(openVPNExpertClientActivity));
            return;
        }
        // Keys are prefKeyPrefix followed by the vpn_user or vpn_pass string, with the ota string
        // appended when serverSource equals it, so the ota credentials are stored under separate keys.
        // serverSource must be non-null. A missing key yields empty text.
        if (this.serverSource.equals(openVPNExpertClientActivity.getString(R.string.ota))) {
            textView.setText(openVPNExpertClientActivity.prefs.getString(new StringBuilder(prefKeyPrefix).append(openVPNExpertClientActivity.getString(R.string.vpn_user)).append(openVPNExpertClientActivity.getString(R.string.ota)).toString(), ""));
            this.passwordInput.setText(openVPNExpertClientActivity.prefs.getString(new StringBuilder(prefKeyPrefix).append(openVPNExpertClientActivity.getString(R.string.vpn_pass)).append(openVPNExpertClientActivity.getString(R.string.ota)).toString(), ""));
        } else {
            textView.setText(openVPNExpertClientActivity.prefs.getString(new StringBuilder(prefKeyPrefix).append(openVPNExpertClientActivity.getString(R.string.vpn_user)).toString(), ""));
            this.passwordInput.setText(openVPNExpertClientActivity.prefs.getString(new StringBuilder(prefKeyPrefix).append(openVPNExpertClientActivity.getString(R.string.vpn_pass)).toString(), ""));
        }
        // Shown only after both fields are filled, in either unchecked branch, so the row
        // reappears with its stored value already in place.
        this.passwordLayout.setVisibility(View.VISIBLE);
    }
}
