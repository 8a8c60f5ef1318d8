/*
 * Wraps a binder as an IInterface; asBinder returns that same binder, and no calls are defined.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;

public final class AppSetServiceProxy implements IInterface {
    public final IBinder remote;
    public AppSetServiceProxy(IBinder remote) { this.remote = remote; }
    @Override public final IBinder asBinder() { return remote; }
}
