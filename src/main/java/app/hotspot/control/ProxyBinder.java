/*
 * Binder that carries a ProxyService reference so a bound client can reach that service object.
 */
package app.hotspot.control;

import android.os.Binder;

import hotspot.ProxyService;

public final class ProxyBinder extends Binder {
    public final ProxyService service;

    public ProxyBinder(ProxyService service) {
        this.service = service;
    }
}
