/*
 * Binder stub whose constructor picks one of two behaviours, registered as IOnMapReadyCallback or
 * IInfoWindowAdapter. For map-ready code 1, it wraps the incoming map delegate and reads server
 * settings from the activity. It then moves the camera to the server coordinates and adds a marker
 * with a scaled icon, title and coordinate snippet. Finally it installs a second stub of this
 * class as info window adapter. That second stub builds a two-line view from the marker's title
 * and snippet for code 2. Unhandled codes return false.
 */
package app.maps;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppHelper;

import com.google.android.gms.internal.ads.ef;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import d6.ObjectWrapperStub;
import d6.RemoteObject;

import e6.BitmapDescriptorFactoryHolder;

import java.util.Locale;
import java.util.Objects;

import k6.BinderCallback;
import k6.BitmapDescriptorFactoryDelegate;
import k6.BitmapDescriptorFactoryStub;
import k6.ParcelHelper;
import k6.StubInterfaceFactory;
import k6.TextReader;

import kc.MapOwner;

import n3.CameraUpdateFactoryHolder;

import net.alrolin.openvpn.InfoWindowHolder;
import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import p0.c_2;

import p6.GoogleMapDelegateProxy;

import q6.a_2;

import u2.MapReadyHolder;

import w5.a0_2;

import xyz.dorlevex.app.R;

public final class MapCallbackStub extends com.google.android.gms.internal.play_billing.d_2 {
    /**
     * 0 selects the map-ready branch of z0; any other value falls through to the info-window
     * branch.
     */
    public final int variant;
    /**
     * An ActivityRef for variant 0 or an InfoWindowHolder for variant 1; z0 casts it back, so it
     * must match variant.
     */
    public final Object payload;

    /**
     * Only the second argument is stored; mapOwner is not kept.
     */
    public MapCallbackStub(MapOwner mapOwner, ActivityRef activityResultRegistryOwner) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 2);
        this.variant = 0;
        payload = activityResultRegistryOwner;
    }

    /**
     * Only infoWindowHolder is kept; mapReadyHolder is not stored.
     */
    public MapCallbackStub(MapReadyHolder mapReadyHolder, InfoWindowHolder infoWindowHolder) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 2);
        this.variant = 1;
        payload = infoWindowHolder;
    }

    @Override // com.google.android.gms.internal.play_billing.d_2
    public final boolean z0(int code, Parcel src, Parcel dest) {
        int v = variant;
        Object infoWindowHolder = payload;
        GoogleMapDelegateProxy googleMapDelegate;
        final Bitmap bitmap;
        switch (v) {
            case 0:
                boolean booleanFlag = false;
                // Only code 1 is handled; other codes return false and leave dest untouched.
                if (code != 1) {
                    return booleanFlag;
                }
                googleMapDelegate = null;
                // A null binder leaves googleMapDelegate null. A local interface that is already a
                // GoogleMapDelegateProxy is reused; otherwise the binder is wrapped in a new
                // proxy.
                final IBinder delegateBinder = src.readStrongBinder();
                if (delegateBinder != null) {
                    IInterface iInterface = delegateBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                    if (iInterface instanceof GoogleMapDelegateProxy) {
                        googleMapDelegate = (GoogleMapDelegateProxy) iInterface;
                    } else {
                        GoogleMapDelegateProxy googleMapDelegateProxy = new GoogleMapDelegateProxy(delegateBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 5);
                        googleMapDelegate = googleMapDelegateProxy;
                    }
                }
                // Runs after the last read from src, before any work begins.
                ParcelHelper.checkConsumed(src);
                final MapReadyHolder mapReadyHolder = new MapReadyHolder(googleMapDelegate);

                // Holds only when the map-ready constructor received this activity; any other
                // ActivityRef throws ClassCastException here.
                final OpenVPNExpertClientActivity activityResultRegistryOwner = (OpenVPNExpertClientActivity) (ActivityRef) infoWindowHolder;
                String serverType = activityResultRegistryOwner.preferences.getString("server_type", "");
                String serverCode = activityResultRegistryOwner.preferences.getString("server_code", "");
                String serverCountry = activityResultRegistryOwner.preferences.getString("server_country", "");
                // Coordinates are stored as strings, and a missing key falls back to the
                // R.string.zero_txt text. Text that is not a number, such as a stored empty
                // string, makes Double.parseDouble throw NumberFormatException.
                final double lat = Double.parseDouble(activityResultRegistryOwner.preferences.getString("server_latitude", activityResultRegistryOwner.getString(R.string.zero_txt)));
                final double lng = Double.parseDouble(activityResultRegistryOwner.preferences.getString("server_longitude", activityResultRegistryOwner.getString(R.string.zero_txt)));
                // The drawable must be a BitmapDrawable; a null result fails requireNonNull below.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) activityResultRegistryOwner.getDrawable(R.drawable.appicon_marker);
                Objects.requireNonNull(bitmapDrawable);
                // Forced to 100 by 100 without filtering, so a non-square icon is stretched.
                bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 100, 100, false);

                try {
                    GoogleMapDelegateProxy mapDelegate = (GoogleMapDelegateProxy) mapReadyHolder.delegate;
                    final Parcel mapParcel = mapDelegate.z0();
                    // An empty-argument call with code 14 goes to the delegate before any camera
                    // or marker work.
                    mapDelegate.I0(mapParcel, 14);
                    LatLng latLngObj = new LatLng(lat, lng);
                    final String markerLatitudeTagString = activityResultRegistryOwner.getString(R.string.latitude_label);
                    Locale locale = Locale.US;
                    // Locale.US fixes the decimal separator to a dot whatever the device locale
                    // is. The pattern comes from R.string.percent_2f.
                    String formattedLatitude = String.format(locale, activityResultRegistryOwner.getString(R.string.percent_2f), lat);
                    StringBuilder sb = new StringBuilder();
                    // The snippet becomes the latitude label, a space and the value, a newline,
                    // then the same for longitude.
                    sb.append(markerLatitudeTagString).append(" ").append(formattedLatitude);
                    sb.append("\n");
                    String markerLongitudeTagString = activityResultRegistryOwner.getString(R.string.longitude_label);
                    String formattedLongitude = String.format(locale, activityResultRegistryOwner.getString(R.string.percent_2f), lng);
                    sb.append(markerLongitudeTagString).append(" ").append(formattedLongitude);
                    String infoTextString = sb.toString();

                    ef cameraUpdateFactoryDelegate = CameraUpdateFactoryHolder.delegate;
                    // The factory is held statically, so it must be set before a map becomes
                    // ready.
                    a0_2.i(cameraUpdateFactoryDelegate, "CameraUpdateFactory is not initialized");
                    Parcel cameraParcel = cameraUpdateFactoryDelegate.z0();
                    // The request carries the LatLng followed by the float 5, sent with code 9.
                    // The reply's binder becomes the camera update, and the reply is recycled only
                    // after that read.
                    ParcelHelper.writeParcelable(cameraParcel, latLngObj);
                    cameraParcel.writeFloat(5);
                    Parcel resultParcel = cameraUpdateFactoryDelegate.k0(cameraParcel, 9);
                    RemoteObject cameraUpdate = ObjectWrapperStub.asInterface(resultParcel.readStrongBinder());
                    resultParcel.recycle();
                    a0_2.h(cameraUpdate);
                    try {
                        Parcel moveParcel = mapDelegate.z0();
                        // The camera update is passed back as an interface with code 5.
                        ParcelHelper.writeInterface(moveParcel, cameraUpdate);
                        mapDelegate.I0(moveParcel, 5);
                    } catch (RemoteException remoteException) {
                        throw new RuntimeRemoteException(remoteException);
                    }

                    a_2 markerOptionsObj = new a_2();
                    // These a_2 fields get fixed values before the icon, position and texts are
                    // filled in below.
                    markerOptionsObj.B = 0.5F;
                    markerOptionsObj.C = 1.0F;
                    markerOptionsObj.E = true;
                    markerOptionsObj.F = false;
                    markerOptionsObj.G = 0.0F;
                    markerOptionsObj.H = 0.5F;
                    markerOptionsObj.I = 0.0F;
                    markerOptionsObj.J = 1.0F;
                    markerOptionsObj.L = 0;
                    a0_2.i(bitmap, "image must not be null");
                    try {
                        BitmapDescriptorFactoryDelegate factoryDelegate = BitmapDescriptorFactoryHolder.factory;
                        a0_2.i(factoryDelegate, "IBitmapDescriptorFactory is not initialized");
                        // Code 6 sends the scaled bitmap to the factory stub. The returned binder
                        // is wrapped in c_2 and becomes field A.
                        ef bitmapDescriptorStub = (BitmapDescriptorFactoryStub) factoryDelegate;
                        Parcel bitmapParcel = bitmapDescriptorStub.z0();
                        ParcelHelper.writeParcelable(bitmapParcel, bitmap);
                        Parcel resultBitmapParcel = bitmapDescriptorStub.k0(bitmapParcel, 6);
                        RemoteObject bitmapWrapper = ObjectWrapperStub.asInterface(resultBitmapParcel.readStrongBinder());
                        resultBitmapParcel.recycle();
                        c_2 bitmapDescriptor = new c_2(bitmapWrapper);
                        markerOptionsObj.A = bitmapDescriptor;
                        markerOptionsObj.s = latLngObj;
                        markerOptionsObj.z = infoTextString;
                        // The title is codePrefix of the code, then the country, then the
                        // upper-cased code in brackets unless server_type is exactly "AUTO". For
                        // example, type "MANUAL", code "de" and country "Germany" give
                        // codePrefix("de") + "Germany (DE)".
                        markerOptionsObj.y = AppHelper.codePrefix(serverCode) + serverCountry + (!serverType.equals("AUTO") ? " (" + serverCode.toUpperCase() + ")" : "");
                        try {
                            Parcel markerOptionsMessageParcel = mapDelegate.z0();
                            ParcelHelper.writeParcelable(markerOptionsMessageParcel, markerOptionsObj);
                            // The options go out with code 11; the returned binder is converted
                            // and then discarded.
                            Parcel markerMessageParcel = mapDelegate.k0(markerOptionsMessageParcel, 11);
                            StubInterfaceFactory.asInterface(markerMessageParcel.readStrongBinder());
                            markerMessageParcel.recycle();
                            // The info-window branch later casts this holder's target back to the
                            // activity.
                            InfoWindowHolder markerWindowHolder = new InfoWindowHolder(27, activityResultRegistryOwner);
                            try {
                                final MapCallbackStub infoWindowStubAdapter = new MapCallbackStub(mapReadyHolder, markerWindowHolder);
                                final Parcel infoWindowParcel = mapDelegate.z0();
                                ParcelHelper.writeInterface(infoWindowParcel, infoWindowStubAdapter);
                                // The new variant-1 stub goes out with code 33, and the result
                                // flag turns true only after this last call returns.
                                mapDelegate.I0(infoWindowParcel, 33);
                                booleanFlag = true;

                            } catch (RemoteException infoWindowException) {
                                throw new RuntimeRemoteException(infoWindowException);
                            }
                        } catch (RemoteException markerException) {
                            throw new RuntimeRemoteException(markerException);
                        }

                    } catch (RemoteException bitmapException) {
                        throw new RuntimeRemoteException(bitmapException);
                    }
                } catch (RemoteException cameraException) {
                    // Each RemoteException is rethrown unchecked, so an exception skips
                    // writeNoException and the return below.
                    throw new RuntimeRemoteException(cameraException);
                }

                // Written only on the fully successful path, ahead of the true result.
                dest.writeNoException();
                return booleanFlag;

            default:
                // Reached for every variant other than 0, which the constructors make the
                // info-window stub.
                InfoWindowHolder windowHolder = (InfoWindowHolder) infoWindowHolder;
                // Code 1 answers with a wrapper around null, so this branch supplies no custom
                // view for it.
                if (code == 1) {
                    BinderCallback binderCallback = StubInterfaceFactory.asInterface(src.readStrongBinder());
                    ParcelHelper.checkConsumed(src);
                    a0_2.h(binderCallback);
                    ObjectWrapperStub emptyWrapper = new ObjectWrapperStub(null);
                    dest.writeNoException();
                    ParcelHelper.writeInterface(dest, emptyWrapper);
                    return true;
                }
                // Only codes 1 and 2 are handled; anything else returns false.
                if (code != 2) {
                    return false;
                }
                final BinderCallback contentsCallback = StubInterfaceFactory.asInterface(src.readStrongBinder());
                ParcelHelper.checkConsumed(src);
                a0_2.h(contentsCallback);

                OpenVPNExpertClientActivity context2 = (OpenVPNExpertClientActivity) windowHolder.target;
                LinearLayout linearLayout = new LinearLayout(context2);
                // Orientation 1 stacks the title above the snippet. The title is opaque black
                // (0xFF000000), gravity 17 centres it, and style 1 makes it bold.
                linearLayout.setOrientation(1);
                TextView textView1 = new TextView(context2);
                textView1.setTextColor(-16777216);
                textView1.setGravity(17);
                textView1.setTypeface(null, 1);
                String title;
                try {
                    TextReader titleRenderer = (TextReader) contentsCallback;
                    // The reply string of code 6 on the marker binder becomes the title; a null
                    // string simply shows empty.
                    Parcel titleParcel = titleRenderer.k0(titleRenderer.z0(), 6);
                    title = titleParcel.readString();
                    titleParcel.recycle();
                } catch (RemoteException titleException) {
                    throw new RuntimeRemoteException(titleException);
                }
                textView1.setText(title);
                TextView textView2 = new TextView(context2);
                // -7829368 is 0xFF888888, an opaque grey for the snippet line.
                textView2.setTextColor(-7829368);
                String snippet;
                try {
                    TextReader snippetRenderer = (TextReader) contentsCallback;
                    // Code 8 supplies the snippet, read and recycled the same way as the title.
                    Parcel snippetParcel = snippetRenderer.k0(snippetRenderer.z0(), 8);
                    snippet = snippetParcel.readString();
                    snippetParcel.recycle();
                } catch (RemoteException snippetException) {
                    throw new RuntimeRemoteException(snippetException);
                }
                textView2.setText(snippet);
                linearLayout.addView(textView1);
                linearLayout.addView(textView2);
                ObjectWrapperStub stubWrapper = new ObjectWrapperStub(linearLayout);
                // The no-exception header must precede the returned interface so the calling side
                // reads the reply in order.
                dest.writeNoException();
                ParcelHelper.writeInterface(dest, stubWrapper);
                return true;

        }
    }
}
