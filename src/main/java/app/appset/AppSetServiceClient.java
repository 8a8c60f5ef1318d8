/*
 * Describes how to reach the remote App Set service. The constructor only forwards its arguments
 * to RemoteServiceClient. The overrides supply the offered features, the minimum services version,
 * the interface descriptor, the start action, and the need for Play services.
 * createServiceInterface turns the connection's binder into the interface used for calls.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ConnectionFailureListener;
import api.ConnectionListener;

import appsetid.AppSetFeatures;

import clientconfig.ServiceClientConfig;

import playservices.ApiFeature;

import remote.RemoteServiceClient;

public final class AppSetServiceClient extends RemoteServiceClient {
    public AppSetServiceClient(Context context, Looper looper, int clientId, ServiceClientConfig config, ConnectionListener connectionListener, ConnectionFailureListener failureListener, int clientFlags) {
        super(context, looper, clientId, config, connectionListener, failureListener, clientFlags);
    }

    @Override
    public final ApiFeature[] getAvailableFeatures() {
        return AppSetFeatures.ALL;
    }

    @Override
    public final int getMinApkVersion() {
        return 212800000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields a null interface instead of a proxy around nothing.
        if (iBinder == null) {
            return null;
        }
        // A local interface is found only for a same-process binder with this descriptor attached;
        // an existing AppSetServiceProxy is reused, and anything else gets a fresh proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        if (queryLocalInterface instanceof AppSetServiceProxy) {
            return (AppSetServiceProxy) queryLocalInterface;
        }
        return new AppSetServiceProxy(iBinder);
    }
}
