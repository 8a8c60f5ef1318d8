/*
 * Reacts to a checkbox toggle on one of two screens. For caseId 0 it saves the state under
 * PKEY_12.1, enables or disables the select-all control, recolours its label, redraws the app list
 * and refreshes the selection. For other values it swaps the expert screen between the predefined
 * payload list and the custom payload editor. Unchecking clears the saved session payload, and
 * checking opens a guide dialog.
 */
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
    /**
     * Typed as KeyEvent.Callback, which every Activity implements, so one field can hold either
     * activity; each branch recovers the concrete type by cast.
     */
    public final KeyEvent.Callback target;

    /**
     * Takes the activity before caseId, the reverse of ServiceBindingListener's constructor.
     */
    public ToggleCheckListener(KeyEvent.Callback applicationActivity, int caseId) {
        this.caseId = caseId;
        this.target = applicationActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (caseId) {
            case 0: {
                ApplicationActivity applicationActivity = (ApplicationActivity) target;
                // apply() saves asynchronously and returns at once, keeping the UI thread free.
                applicationActivity.preferencesEditor.putBoolean("PKEY_12.1", isChecked).apply();
                applicationActivity.selectAllCheckBox.setEnabled(isChecked);
                // The label turns white when enabled and primaryDark when disabled, matching the
                // checkbox state set just above.
                applicationActivity.selectAllText.setTextColor(applicationActivity.getColor(isChecked ? R.color.white : R.color.primaryDark));
                BaseAdapter baseAdapter = applicationActivity.appsAdapter;
                // The adapter can be null before the list is set up; when it is present, notifying
                // it makes the rows redraw under the new state.
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
                applicationActivity.refreshSelection();
                return;
            }
            default: {
                OpenVPNExpertClientActivity expertActivity = (OpenVPNExpertClientActivity) target;
                // Unchecking hides every custom payload view and clears the saved
                // session payload. The predefined list reappears unless show_predefined_payloads
                // is false, which defaults to true.
                if (!isChecked) {
                    expertActivity.setPredefinedPayloadsVisibility(!expertActivity.vpnPreferences.getBoolean(expertActivity.getString(R.string.show_predefined_payloads), true) ? View.GONE : View.VISIBLE);
                    expertActivity.customPayloadHeader.setVisibility(View.GONE);
                    expertActivity.proxySettingsView.setVisibility(View.GONE);
                    expertActivity.customPayloadInput.setVisibility(View.GONE);
                    expertActivity.customPayloadFooter.setVisibility(View.GONE);
                    expertActivity.customPayloadButtons.setVisibility(View.GONE);
                    // Putting null is the same as removing the key, so the next read of
                    // custom_payload_sess gets its default.
                    expertActivity.prefs.edit().putString(expertActivity.getString(R.string.custom_payload_sess), null).apply();
                    return;
                }
                // Checking hides the predefined payloads and shows the custom editor. Proxy settings
                // appear only when PKEY_44 is true. The guide dialog opens every time the box is checked.
                expertActivity.setPredefinedPayloadsVisibility(View.GONE);
                expertActivity.customPayloadHeader.setVisibility(View.VISIBLE);
                if (expertActivity.prefs.getBoolean("PKEY_44", false)) {
                    expertActivity.proxySettingsView.setVisibility(View.VISIBLE);
                }
                expertActivity.customPayloadInput.setVisibility(View.VISIBLE);
                expertActivity.customPayloadFooter.setVisibility(View.VISIBLE);
                expertActivity.customPayloadButtons.setVisibility(View.VISIBLE);
                expertActivity.customPayloadInput.requestFocus();
                // Inflating with a null root drops the layout's own root params, and the dialog
                // sizes the view instead.
                View v = expertActivity.getLayoutInflater().inflate(R.layout.custom_payload_guide, null);
                Button emailPayload = (Button) v.findViewById(R.id.email_payload);
                TextView customizeProxySettingsTxt = (TextView) v.findViewById(R.id.customize_proxy_settings_txt);
                CheckBox customProxySettings = (CheckBox) v.findViewById(R.id.customize_proxy_settings);
                // The dialog's proxy checkbox starts from the stored PKEY_44 value, the same flag
                // that decided proxySettingsView visibility above.
                customProxySettings.setChecked(expertActivity.prefs.getBoolean("PKEY_44", false));
                customizeProxySettingsTxt.setOnClickListener(new com.google.android.material.datepicker.ScreenClickListener(27, customProxySettings));
                customProxySettings.setOnClickListener(new VpnClickListener(expertActivity, 10));
                new AlertDialog.Builder(expertActivity)
                        .setTitle(R.string.custom_payload_guide)
                        .setIcon(R.drawable.ic_rocket)
                        .setView(v)
                        .setNegativeButton(R.string.okay_btn, new DialogDismissListener(29))
                        .show();
                // This listener is set after show(), which works because v is the same view object
                // the dialog displays.
                emailPayload.setOnClickListener(new VpnClickListener(expertActivity, 11));
                return;
            }
        }
    }
}
