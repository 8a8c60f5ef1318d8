/*
 * Answers a Binder interface whose calls arrive as numbered transactions: a4 reads each call's
 * arguments from the incoming Parcel in a fixed order, builds the requested object and writes it
 * into the reply after writeNoException. Each public create method can also be called directly
 * through ClientApiInterface, and most transaction codes simply forward to one of them. Most
 * builders unwrap a Context from an ObjectWrapper, get a component from pz.a using the adapter
 * factory and client version, and take the result from a provider field on it or from a small
 * provider graph wired around it. createAdOverlay instead picks an overlay handler from the
 * overlay type carried in the Activity's launching intent, and createBannerAdManagerWithVersion
 * builds its result directly from a fixed VersionParams. The class declares no fields, so every
 * call builds its result only from its arguments and the component pz.a returns.
 */
package com.google.android.gms.ads.internal;

import adoverlay.ActivityRef;
import adoverlay.OverlayActivityLauncher;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.aj0;
import com.google.android.gms.internal.ads.ar0;
import com.google.android.gms.internal.ads.ff;
import com.google.android.gms.internal.ads.g00;
import com.google.android.gms.internal.ads.g60;
import com.google.android.gms.internal.ads.gf;
import com.google.android.gms.internal.ads.j00;
import com.google.android.gms.internal.ads.jm0;
import com.google.android.gms.internal.ads.kb1;
import com.google.android.gms.internal.ads.kc0;
import com.google.android.gms.internal.ads.km0;
import com.google.android.gms.internal.ads.kn0;
import com.google.android.gms.internal.ads.ln0;
import com.google.android.gms.internal.ads.mr;
import com.google.android.gms.internal.ads.nk1;
import com.google.android.gms.internal.ads.nt;
import com.google.android.gms.internal.ads.o30;
import com.google.android.gms.internal.ads.o70;
import com.google.android.gms.internal.ads.op;
import com.google.android.gms.internal.ads.pi0;
import com.google.android.gms.internal.ads.pz;
import com.google.android.gms.internal.ads.qp;
import com.google.android.gms.internal.ads.rf0;
import com.google.android.gms.internal.ads.ri0;
import com.google.android.gms.internal.ads.rn;
import com.google.android.gms.internal.ads.sr;
import com.google.android.gms.internal.ads.t80;
import com.google.android.gms.internal.ads.td0;
import com.google.android.gms.internal.ads.u80;
import com.google.android.gms.internal.ads.ui0;
import com.google.android.gms.internal.ads.uu0;
import com.google.android.gms.internal.ads.vb0;
import com.google.android.gms.internal.ads.vk0;
import com.google.android.gms.internal.ads.vl;
import com.google.android.gms.internal.ads.wo1;
import com.google.android.gms.internal.ads.wz;
import com.google.android.gms.internal.ads.xi0;
import com.google.android.gms.internal.ads.xu;
import com.google.android.gms.internal.ads.ym0;
import com.google.android.gms.internal.ads.yo1;

import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperStub;

import adapter.AdapterCreator;

import java.util.HashMap;

import admanager.JobKeys;

import client.AdSizeParcel;
import client.BaseReceiver;
import client.ClientApiInterface;
import client.HttpConnection;
import client.MobileAdsSettingsManager;
import client.NativeAdManager;
import client.SearchAdLoader;

import version.VersionParams;

public class ClientApi extends ff implements ClientApiInterface {
    /**
     * Passes the IClientApi descriptor string to the superclass constructor and sets up nothing
     * else.
     */
    public ClientApi() {
        super("com.google.android.gms.ads.internal.client.IClientApi");
    }

    @Override // com.google.android.gms.internal.ads.ff
    public final boolean a4(int code, Parcel parcel, Parcel reply) {
        switch (code) {
            case 1: {
                // Codes 1, 2 and 13 share one argument layout: context wrapper, AdSizeParcel,
                // string, adapter-factory binder, then the client version int.
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                // The AdSizeParcel is read through gf.b with its CREATOR, so it comes in as a
                // typed parcelable rather than as a binder.
                AdSizeParcel adSizeParcel = (AdSizeParcel) gf.b(parcel, AdSizeParcel.CREATOR);
                String str = parcel.readString();
                // op.b4 turns the raw binder into the qp adapter factory that the builders pass on
                // to pz.a.
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                HttpConnection createBannerAdManager = createBannerAdManager(objectWrapper, adSizeParcel, str, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createBannerAdManager);
                return true;
            }
            case 2: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                AdSizeParcel adSizeParcel = (AdSizeParcel) gf.b(parcel, AdSizeParcel.CREATOR);
                String str = parcel.readString();
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                HttpConnection createInterstitialAdManager = createInterstitialAdManager(objectWrapper, adSizeParcel, str, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createInterstitialAdManager);
                return true;
            }
            // Code 3 has no AdSizeParcel, so the string follows the context binder directly.
            case 3: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                String str = parcel.readString();
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                SearchAdLoader searchAdLoader = createSearchAdLoader(objectWrapper, str, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, searchAdLoader);
                return true;
            }
            // Codes 4 and 7 still read their one wrapper binder so the parcel is consumed, but
            // they always answer with a null binder, so the caller receives null.
            case 4:
                ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                gf.f(parcel);
                reply.writeNoException();
                reply.writeStrongBinder(null);
                return true;
            // Code 5 takes two wrapper binders in order, and createNativeAdViewDelegate unwraps
            // both as FrameLayouts.
            case 5: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                ObjectWrapper objectWrapper2 = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                gf.f(parcel);
                vl createNativeAdViewDelegate = createNativeAdViewDelegate(objectWrapper, objectWrapper2);
                reply.writeNoException();
                gf.e(reply, createNativeAdViewDelegate);
                return true;
            }
            case 6: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                // Code 6 builds its result inline instead of delegating; the wrapper must hold a
                // Context, otherwise the cast throws ClassCastException.
                Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
                pz component = pz.a(context, adapterFactory, clientVersion).b;
                // getClass() on the context throws NullPointerException when the wrapper held
                // null, so a null context fails before the kb1 graph is built.
                context.getClass();
                // Passes null where createAdLoaderBuilder passes its string, and reads kb1's y
                // field instead of z, so the two paths build different objects from one graph
                // type.
                ln0 adManager = (ln0) ((wo1) new kb1(component, context, null).y).c();
                reply.writeNoException();
                gf.e(reply, adManager);
                return true;
            }
            case 7:
                ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                gf.f(parcel);
                reply.writeNoException();
                reply.writeStrongBinder(null);
                return true;
            case 8: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                gf.f(parcel);
                sr createAdOverlay = createAdOverlay(objectWrapper);
                reply.writeNoException();
                gf.e(reply, createAdOverlay);
                return true;
            }
            // Code 9 reads no adapter factory, which is why createMobileAdsSettingsManager hands
            // null to pz.a.
            case 9: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                MobileAdsSettingsManager createMobileAdsSettingsManager = createMobileAdsSettingsManager(objectWrapper, clientVersion);
                reply.writeNoException();
                gf.e(reply, createMobileAdsSettingsManager);
                return true;
            }
            // Code 10 matches the layout of code 1 but without the adapter-factory binder, so the
            // int comes right after the string.
            case 10: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                AdSizeParcel adSizeParcel = (AdSizeParcel) gf.b(parcel, AdSizeParcel.CREATOR);
                String str = parcel.readString();
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                HttpConnection createBannerAdManagerWithVersion = createBannerAdManagerWithVersion(objectWrapper, adSizeParcel, str, clientVersion);
                reply.writeNoException();
                gf.e(reply, createBannerAdManagerWithVersion);
                return true;
            }
            case 11: {
                // Code 11 takes three wrappers: a View followed by two HashMaps, handed to t80 in
                // that same order.
                ObjectWrapper viewWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                ObjectWrapper firstMapWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                ObjectWrapper secondMapWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                gf.f(parcel);
                // Each unwrap is cast to its expected type; a wrapper holding anything else throws
                // ClassCastException before a reply is written.
                View view = (View) ObjectWrapperStub.unwrap(viewWrapper);
                HashMap firstMap = (HashMap) ObjectWrapperStub.unwrap(firstMapWrapper);
                HashMap secondMap = (HashMap) ObjectWrapperStub.unwrap(secondMapWrapper);
                t80 nativeAdViewDelegate = new t80(view, firstMap, secondMap);
                reply.writeNoException();
                gf.e(reply, nativeAdViewDelegate);
                return true;
            }
            case 12: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                String str = parcel.readString();
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                nt createAdLoaderBuilder = createAdLoaderBuilder(objectWrapper, str, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createAdLoaderBuilder);
                return true;
            }
            case 13: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                AdSizeParcel adSizeParcel = (AdSizeParcel) gf.b(parcel, AdSizeParcel.CREATOR);
                String str = parcel.readString();
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                HttpConnection createSearchAdManager = createSearchAdManager(objectWrapper, adSizeParcel, str, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createSearchAdManager);
                return true;
            }
            case 14: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                xu createAdapterCreator = createAdapterCreator(objectWrapper, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createAdapterCreator);
                return true;
            }
            case 15: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                mr createRewardedVideoManager = createRewardedVideoManager(objectWrapper, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createRewardedVideoManager);
                return true;
            }
            case 16: {
                rn internalAdsEventListener;
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                // The event-listener binder comes after the client version int, so it has to be
                // read last.
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder == null) {
                    internalAdsEventListener = null;
                } else {
                    // queryLocalInterface gives back the local object when the caller lives in the
                    // same process. Otherwise the remote binder is wrapped in a new rn proxy under
                    // the same descriptor.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.h5.client.IH5AdsEventListener");
                    if (queryLocalInterface instanceof rn) {
                        internalAdsEventListener = (rn) queryLocalInterface;
                    } else {
                        internalAdsEventListener = new rn(readStrongBinder, "com.google.android.gms.ads.internal.h5.client.IH5AdsEventListener", 0);
                    }
                }
                gf.f(parcel);
                Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
                pz component = pz.a(context, adapterFactory, clientVersion).b;
                context.getClass();
                // A null listener binder leaves the listener null, and this getClass() then throws
                // NullPointerException, so code 16 requires a non-null listener.
                internalAdsEventListener.getClass();
                // The wz graph is built from the component, context and listener, and its e field
                // supplies the kc0 result.
                kc0 h5AdsManager = (kc0) new wz(component, context, internalAdsEventListener).e.c();
                reply.writeNoException();
                gf.e(reply, h5AdsManager);
                return true;
            }
            case 17: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                BaseReceiver createVideoAdManager = createVideoAdManager(objectWrapper, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createVideoAdManager);
                return true;
            }
            case 18: {
                ObjectWrapper objectWrapper = ObjectWrapperStub.asWrapper(parcel.readStrongBinder());
                qp adapterFactory = op.b4(parcel.readStrongBinder());
                int clientVersion = parcel.readInt();
                gf.f(parcel);
                NativeAdManager createNativeAdManager = createNativeAdManager(objectWrapper, adapterFactory, clientVersion);
                reply.writeNoException();
                gf.e(reply, createNativeAdManager);
                return true;
            }
            // Unknown codes return false without reading the parcel or writing any reply.
            default:
                return false;
        }
    }

    @Override // client.ClientApiInterface
    public final NativeAdManager createNativeAdManager(ObjectWrapper objectWrapper, qp adapterFactory, int clientVersion) {
        return (ar0) pz.a((Context) ObjectWrapperStub.unwrap(objectWrapper), adapterFactory, clientVersion).E.c();
    }

    @Override // client.ClientApiInterface
    public final BaseReceiver createVideoAdManager(ObjectWrapper objectWrapper, qp adapterFactory, int clientVersion) {
        return (td0) pz.a((Context) ObjectWrapperStub.unwrap(objectWrapper), adapterFactory, clientVersion).x.c();
    }

    @Override // client.ClientApiInterface
    public final mr createRewardedVideoManager(ObjectWrapper objectWrapper, qp adapterFactory, int clientVersion) {
        return (rf0) pz.a((Context) ObjectWrapperStub.unwrap(objectWrapper), adapterFactory, clientVersion).L.c();
    }

    @Override // client.ClientApiInterface
    public final xu createAdapterCreator(ObjectWrapper objectWrapper, qp adapterFactory, int clientVersion) {
        return (AdapterCreator) pz.a((Context) ObjectWrapperStub.unwrap(objectWrapper), adapterFactory, clientVersion).O.c();
    }

    @Override // client.ClientApiInterface
    public final nt createAdLoaderBuilder(ObjectWrapper objectWrapper, String str, qp adapterFactory, int clientVersion) {
        Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
        pz component = pz.a(context, adapterFactory, clientVersion).b;
        context.getClass();
        return (kn0) ((wo1) new kb1(component, context, str).z).c();
    }

    @Override // client.ClientApiInterface
    public final vl createNativeAdViewDelegate(ObjectWrapper objectWrapper, ObjectWrapper objectWrapper2) {
        return new u80((FrameLayout) ObjectWrapperStub.unwrap(objectWrapper), (FrameLayout) ObjectWrapperStub.unwrap(objectWrapper2));
    }

    @Override // client.ClientApiInterface
    public final sr createAdOverlay(ObjectWrapper objectWrapper) {
        Activity activity = (Activity) ObjectWrapperStub.unwrap(objectWrapper);
        // Reads the overlay description from the Activity's launching intent. When none is found,
        // the default launcher mode 4 is used.
        AdOverlayInfoParcel overlayInfo = AdOverlayInfoParcel.c(activity.getIntent());
        if (overlayInfo == null) {
            return new OverlayActivityLauncher(activity, 4);
        }
        int overlayType = overlayInfo.H;
        // Maps the overlay type H to a handler. Types 1, 2, 3 and 5 give launcher modes 3, 1, 2
        // and 0. Type 4 gives an ActivityRef holding the parsed info, and any other value falls
        // back to mode 4. For example, H = 2 yields new OverlayActivityLauncher(activity, 1).
        return overlayType != 1 ? overlayType != 2 ? overlayType != 3 ? overlayType != 4 ? overlayType != 5 ? new OverlayActivityLauncher(activity, 4) : new OverlayActivityLauncher(activity, 0) : new ActivityRef(activity, overlayInfo) : new OverlayActivityLauncher(activity, 2) : new OverlayActivityLauncher(activity, 1) : new OverlayActivityLauncher(activity, 3);
    }

    @Override // client.ClientApiInterface
    public final HttpConnection createInterstitialAdManager(ObjectWrapper objectWrapper, AdSizeParcel adSizeParcel, String str, qp adapterFactory, int clientVersion) {
        Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
        pz component = pz.a(context, adapterFactory, clientVersion).b;
        // These getClass() calls make a null context, size or string throw NullPointerException
        // before the uu0 graph is built.
        context.getClass();
        adSizeParcel.getClass();
        str.getClass();
        // uu0 takes the string before the AdSizeParcel, the reverse of this method's parameters,
        // and its y field supplies the xi0 result.
        return (xi0) ((wo1) new uu0(component, context, str, adSizeParcel).y).c();
    }

    @Override // client.ClientApiInterface
    public final HttpConnection createBannerAdManager(ObjectWrapper objectWrapper, AdSizeParcel adSizeParcel, String str, qp adapterFactory, int clientVersion) {
        Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
        pz component = pz.a(context, adapterFactory, clientVersion).b;
        context.getClass();
        adSizeParcel.getClass();
        str.getClass();
        // yo1.a wraps the context and size so they can sit in the provider graph beside the
        // component's own wo1 providers.
        yo1 contextFactory = yo1.a(context);
        yo1 adSizeFactory = yo1.a(adSizeParcel);
        wo1 sourceProvider = component.j_2;
        // adLoaderProvider is built from j_2, passed into the o30 graph and resolved again
        // directly below, so both uses share this one wo1 instance.
        wo1 adLoaderProvider = wo1.a(new j00(sourceProvider, 23));
        wo1 sharedProvider = wo1.a(g60.G);
        wo1 constantProvider = wo1.a(nk1.o);
        // o30 gets the context, component.c, the size, component.F, the loader provider and two
        // more wrapped providers in this order, and its c() result is cast to km0.
        km0 bannerConfig = (km0) wo1.a(new o30(contextFactory, component.c, adSizeFactory, component.F, adLoaderProvider, sharedProvider, constantProvider)).c();
        ui0 adLoader = (ui0) adLoaderProvider.c();
        VersionParams versionParams = component.a.a;
        aj0.C(versionParams);
        // j_2 is resolved on its own as well as through adLoaderProvider, so ri0 receives both the
        // loader and the vb0 source.
        vb0 source = (vb0) sourceProvider.c();
        // ri0 is constructed directly rather than taken from a provider, which is why its seven
        // inputs are resolved one by one above.
        return new ri0(context, adSizeParcel, str, bannerConfig, adLoader, versionParams, source);
    }

    @Override // client.ClientApiInterface
    public final HttpConnection createSearchAdManager(ObjectWrapper objectWrapper, AdSizeParcel adSizeParcel, String str, qp adapterFactory, int clientVersion) {
        Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
        // Unlike the banner path, only the string and the context are null-checked here.
        pz component = pz.a(context, adapterFactory, clientVersion).b;
        str.getClass();
        context.getClass();
        yo1 contextFactory = yo1.a(context);
        // The string is wrapped with yo1.a so the o30 graph below can take it as a provider input.
        yo1 adUnitFactory = yo1.a(str);
        wo1 firstProvider = component.I0;
        wo1 secondProvider = component.J0;
        // ym0 combines the wrapped context with the component's I0 and J0 providers.
        ym0 combinedFactory = new ym0(contextFactory, firstProvider, secondProvider, 0);
        // firstProvider (I0) is used twice: directly inside ym0 and again wrapped through vk0. The
        // wrapped form feeds both o70 and o30.
        wo1 wrappedProvider = wo1.a(new vk0(firstProvider, 6));
        // o70 joins the context, component.c, component.F, the ym0 factory, the wrapped provider
        // and component.h into configProvider.
        wo1 configProvider = wo1.a(new o70(contextFactory, component.c, component.F, combinedFactory, wrappedProvider, component.h));
        wo1 sourceProvider = component.j_2;
        // Reuses o30 with a different argument order than the banner path, starting with
        // component.F. Its c() result is cast to jm0.
        return (jm0) wo1.a(new o30(component.F, contextFactory, adUnitFactory, configProvider, wrappedProvider, component.h, sourceProvider)).c();
    }

    @Override // client.ClientApiInterface
    public final HttpConnection createBannerAdManagerWithVersion(ObjectWrapper objectWrapper, AdSizeParcel adSizeParcel, String str, int clientVersion) {
        // This path never calls pz.a, so no adapter factory is read or needed.
        Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
        // The first VersionParams value is fixed, and the caller's clientVersion fills the second
        // slot, followed by 0, true and false.
        VersionParams versionParams = new VersionParams(254715000, clientVersion, 0, true, false);
        return new JobKeys(context, adSizeParcel, str, versionParams);
    }

    @Override // client.ClientApiInterface
    public final SearchAdLoader createSearchAdLoader(ObjectWrapper objectWrapper, String str, qp adapterFactory, int clientVersion) {
        Context context = (Context) ObjectWrapperStub.unwrap(objectWrapper);
        // Passes the whole pz.a result to pi0, not its b field as the kb1, uu0 and banner paths
        // do.
        pz component = pz.a(context, adapterFactory, clientVersion);
        return new pi0(component, context, str);
    }

    @Override // client.ClientApiInterface
    public final MobileAdsSettingsManager createMobileAdsSettingsManager(ObjectWrapper objectWrapper, int clientVersion) {
        // Hands null to pz.a as the adapter factory, matching code 9, which sends none, and reads
        // provider D as a g00.
        return (g00) pz.a((Context) ObjectWrapperStub.unwrap(objectWrapper), null, clientVersion).D.c();
    }
}
