/*
 * Calls the inherited disconnect(false) as soon as the activity is created, then finishes it
 * straight away.
 */
package net.alrolin.openvpn;

import android.os.Bundle;

public class OpenVPNDisconnect extends OpenVPNClientBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disconnect(false);
        finish();
    }
}
