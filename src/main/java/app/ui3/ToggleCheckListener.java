package app.ui3;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.ApplicationActivity;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.VpnClickListener;

import xyz.dorlevex.app.R;

/**
 * caseId 0 expects an ApplicationActivity, and any other value an
 * OpenVPNExpertClientActivity. target must match the chosen case.
 */
public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int caseId;
    public final KeyEvent.Callback target;

    public ToggleCheckListener(KeyEvent.Callback applicationActivity, int caseId) {
        this.caseId = caseId;
        this.target = applicationActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int caseId = this.caseId;

        KeyEvent.Callback target = this.target;
        switch (caseId) {
            case 0: {
                ApplicationActivity applicationActivity = (ApplicationActivity) target;
                // The switch state is saved immediately. The select-all box is enabled, and its
                // label coloured, only while the switch is checked.
                applicationActivity.preferencesEditor.putBoolean("PKEY_12.1", isChecked).apply();
                applicationActivity.selectAllCheckBox.setEnabled(isChecked);
                applicationActivity.selectAllText.setTextColor(applicationActivity.getColor(isChecked ? R.color.white : R.color.primaryDark));
                BaseAdapter baseAdapter = applicationActivity.appsAdapter;
                // The adapter may not exist yet, so it is refreshed only when present.
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
                applicationActivity.refreshSelection();
                return;
            }
            default: {
                OpenVPNExpertClientActivity expertActivity = (OpenVPNExpertClientActivity) target;
                // Unchecking hides every custom payload view (8 is View.GONE) and clears the saved
                // session payload. The predefined list reappears unless show_predefined_payloads
                // is false, which defaults to true.
                if (!isChecked) {
                    expertActivity.setPredefinedPayloadsVisibility(!expertActivity.vpnPreferences.getBoolean(expertActivity.getString(R.string.show_predefined_payloads), true) ? 8 : 0);
                    expertActivity.customPayloadHeader.setVisibility(8);
                    expertActivity.proxySettingsView.setVisibility(8);
                    expertActivity.customPayloadInput.setVisibility(8);
                    expertActivity.customPayloadFooter.setVisibility(8);
                    expertActivity.customPayloadButtons.setVisibility(8);
                    expertActivity.prefs.edit().putString(expertActivity.getString(R.string.custom_payload_sess), null).apply();
                    return;
                }
                // Checking hides the predefined payloads and shows the custom editor (0 is
                // View.VISIBLE). Proxy settings appear only when PKEY_44 is true. The guide dialog
                // opens every time the box is checked.
                expertActivity.setPredefinedPayloadsVisibility(8);
                expertActivity.customPayloadHeader.setVisibility(0);
                if (expertActivity.prefs.getBoolean("PKEY_44", false)) {
                    expertActivity.proxySettingsView.setVisibility(0);
                }
                expertActivity.customPayloadInput.setVisibility(0);
                expertActivity.customPayloadFooter.setVisibility(0);
                expertActivity.customPayloadButtons.setVisibility(0);
                expertActivity.customPayloadInput.requestFocus();
                View v = expertActivity.getLayoutInflater().inflate(R.layout.custom_payload_guide, null);
                Button emailPayload = (Button) v.findViewById(R.id.email_payload);
                TextView customizeProxySettingsTxt = (TextView) v.findViewById(R.id.customize_proxy_settings_txt);
                CheckBox customProxySettings = (CheckBox) v.findViewById(R.id.customize_proxy_settings);
                customProxySettings.setChecked(expertActivity.prefs.getBoolean("PKEY_44", false));
                customizeProxySettingsTxt.setOnClickListener(new com.google.android.material.datepicker.ScreenClickListener(27, customProxySettings));
                customProxySettings.setOnClickListener(new VpnClickListener(expertActivity, 10));
                new AlertDialog.Builder(expertActivity)
                        .setTitle(R.string.custom_payload_guide)
                        .setIcon(R.drawable.ic_rocket)
                        .setView(v)
                        .setNegativeButton(R.string.okay_btn, new DialogDismissListener(29))
                        .show();
                // This listener is attached after show() to a view inside the dialog that is
                // already displayed, and it still takes effect.
                emailPayload.setOnClickListener(new VpnClickListener(expertActivity, 11));
                return;
            }
        }
    }
}
