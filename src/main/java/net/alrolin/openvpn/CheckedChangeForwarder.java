/*
 * Forwards a compound button's checked-state changes to the static
 * OpenVPNClientActivity.onToggleCheckedChanged, passing the activity captured at construction
 * together with the button and its new state.
 */
package net.alrolin.openvpn;

import android.widget.CompoundButton;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final OpenVPNClientActivity activity;

    public CheckedChangeForwarder(OpenVPNClientActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OpenVPNClientActivity.onToggleCheckedChanged(this.activity, buttonView, isChecked);
    }
}
