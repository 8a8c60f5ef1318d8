/*
 * Supports binding only: each onBind returns a fresh ProxyBinder that holds this service, and the
 * class overrides nothing else.
 */
package hotspot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.hotspot.control.ProxyBinder;

/**
 * Bound service that keeps the process of the hotspot proxy alive. The proxy itself is the
 * HotspotManager singleton that HotspotActivity.updateProxyState starts once this service is bound.
 */
public class ProxyService extends Service {

    @Override
    public IBinder onBind( Intent intent ) {
        return new ProxyBinder( this );
    }
}
