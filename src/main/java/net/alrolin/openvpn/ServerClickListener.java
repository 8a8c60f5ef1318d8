/*
 * Forwards a server id, type and name captured at construction to the expert activity's
 * selectServer when clicked. The call passes them as id, type, name, while the constructor takes
 * name first.
 */
package net.alrolin.openvpn;

import android.view.View;

public final class ServerClickListener implements View.OnClickListener {
    public final OpenVPNExpertClientActivity activity;
    public final String serverName;
    public final int serverId;
    public final int serverType;

    public ServerClickListener(OpenVPNExpertClientActivity openVPNExpertClientActivity, String serverName, int serverId, int serverType) {
        this.activity = openVPNExpertClientActivity;
        this.serverName = serverName;
        this.serverId = serverId;
        this.serverType = serverType;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.selectServer(this.serverId, this.serverType, this.serverName);
    }
}
