/*
 * Gives bound clients a direct reference to the OpenVPNService.
 */
package net.alrolin.openvpn;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    public final OpenVPNService service;

    public ServiceBinder(OpenVPNService openVPNService) {
        this.service = openVPNService;
    }
}
