/*
 * Multi-purpose holder whose four constructors each set kind and put different types into primary,
 * secondary and context, so each method works only on objects built by the matching constructor
 * and otherwise fails with ClassCastException. The size constructor keeps per-index counters,
 * last-seen booleans and a result array for getChangedIndices. The (kind, byte) constructor holds
 * either configuration values printed by toString, or a screen receiver and weak map used by
 * registerScreenReceiver and unregisterReceiver. The Looper and ct0 constructor wraps a remote
 * client for sendDisconnectRequest, and the s5_2 constructor prepares the handlers that
 * dispatchStateChange posts to.
 */
package app.crashreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;

import client.ConnectionCallbacks;
import client.ConnectionFailedListener;
import client.RemoteServiceClient;

import com.google.android.gms.internal.ads.ct0;
import com.google.android.gms.internal.ads.ef;
import com.google.android.gms.internal.ads.em0;
import com.google.android.gms.internal.ads.et0;
import com.google.android.gms.internal.ads.ft0;
import com.google.android.gms.internal.ads.gf;
import com.google.android.gms.internal.ads.i10;
import com.google.android.gms.internal.ads.ij;
import com.google.android.gms.internal.ads.it0;
import com.google.android.gms.internal.ads.kb1;
import com.google.android.gms.internal.ads.ko0;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.s5_2;
import com.google.android.gms.internal.ads.yo0;

import common.ConnectionResult;

import java.util.Arrays;
import java.util.Objects;
import java.util.WeakHashMap;

import json.DiscriminatorMode;

import settings.RemoteSettings;

public final class StateHolder implements ConnectionCallbacks, ConnectionFailedListener {

    // The meaning of the fields below depends on kind.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public Object context;
    /**
     * initialized and enabled are reused as flags whose meaning depends on the constructor, for
     * example explicitNulls and useAlternativeNames for kind 4.
     */
    public boolean initialized;
    public boolean enabled;

    public int[] getChangedIndices() {
        synchronized (this) {
            // Computes only when initialized is true and enabled is false; otherwise returns null.
            if (!this.initialized || this.enabled) {
                return null;
            }
            for (int i = 0, length = ((long[])this.primary).length; i < length; i++) {
                // An index counts as active when its counter is above zero; the result is 1 if it
                // became active, 2 if it became inactive and 0 if unchanged. Example: counter 3
                // with previous false gives 1, and previous becomes true.
                boolean z = ((long[])this.primary)[i] > 0;
                if (z != ((boolean [])this.secondary)[i]) {
                    ((int [])this.context)[i] = z ? 1 : 2;
                } else {
                    ((int [])this.context)[i] = 0;
                }
                ((boolean [])this.secondary)[i] = z;
            }
            // After a computation, later calls return null until enabled is cleared and
            // initialized is set again; the same int array is returned and overwritten each time,
            // so callers that keep the result must copy it.
            this.enabled = true;
            this.initialized = false;
            return (int [])this.context;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public synchronized void registerScreenReceiver(Context context) {
        if (this.initialized) {
            return;
        }
        // The application context keeps the registered receiver from holding on to a shorter-lived
        // context; the given context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        lj.a((Context) this.context);
        ij enabledFlag = lj.z4;
        RemoteSettings remoteSettings = RemoteSettings.INSTANCE;
        // enabled is read from a remote flag on each registration, which changes how
        // unregisterReceiver behaves.
        this.enabled = ((Boolean) remoteSettings.flags.a(enabledFlag)).booleanValue();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        ij notExportedFlag = lj.kc;
        // The not-exported path needs both the remote flag and API 33 or later; otherwise the
        // two-argument overload registers without flags.
        if (((Boolean) remoteSettings.flags.a(notExportedFlag)).booleanValue() && Build.VERSION.SDK_INT >= 33) {
            ReceiverHelper.registerHiddenReceiverCompat((Context) this.context, (EventReceiver)this.primary, intentFilter);
        } else {
            ((Context)this.context).registerReceiver((EventReceiver)this.primary, intentFilter);
        }
        // Set last, so if any step above throws, initialized stays false and a later call tries
        // again.
        this.initialized = true;
    }

    public void updateEnabled(boolean z)
    {
        // Only a real change does anything, and it is dispatched only after registration. oldValue
        // is always passed as true: updateEnabled(true) from false reaches the immediate branch,
        // and updateEnabled(false) from true reaches the delayed branch.
        if (this.enabled != z)
        {
            this.enabled = z;
            if (this.initialized)
                dispatchStateChange(true, z);
        }
    }

    public void disconnectClient() {
        // Locks on context, which the kind 3 constructor sets to a private object;
        // sendDisconnectRequest holds the same lock while calling this, which Java's reentrant
        // monitors allow.
        synchronized (context) {
            RemoteServiceClient remoteClient = (ft0) primary;
            if (remoteClient.isConnected() || remoteClient.isConnecting()) {
                remoteClient.disconnect();
            }
            // Runs whether or not a disconnect was needed.
            Binder.flushPendingCommands();
        }
    }

    public synchronized void unregisterReceiver(final Context context, final EventReceiver receiver) {
        // While enabled, the receiver is only dropped from the weak map and stays registered with
        // the platform; otherwise unregisterReceiver throws IllegalArgumentException if it was
        // never registered.
        if (enabled) {
            ((WeakHashMap<BroadcastReceiver, IntentFilter>) secondary).remove(receiver);
            return;
        }
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    public void dispatchStateChange(final boolean oldValue, final boolean newValue)
    {
        // When both values are true, a ko0 is posted through secondary at once. Otherwise an i10
        // wrapping primary is scheduled one second later on context's handler, and a yo0 that
        // holds that task is posted through secondary.
        if (oldValue && newValue) {
            ((em0)secondary).e(new ko0(0, this, oldValue, newValue));
            return;
        }
        kb1 source = (kb1) primary;
        // A null primary fails here, before anything is scheduled or posted.
        Objects.requireNonNull(source);
        i10 delayedTask = new i10(28, source);
        ((em0) context).a.postDelayed(delayedTask, 1000L);
        ((em0)secondary).e(new yo0(this, delayedTask, oldValue, newValue));
    }

    @Override
    public void sendDisconnectRequest() {
        synchronized (context) {
            // enabled works as a one-shot latch here: only the first call sends the request, and
            // later calls do nothing.
            if (!enabled) {
                enabled = true;
                // Any exception from building or sending the request is swallowed, and finally
                // still disconnects the client.
                try {
                    ef remoteService = (it0) ((ft0) primary).m();
                    et0 request = new et0(1, ((ct0)secondary).b());
                    Parcel parcel = remoteService.z0();
                    gf.c(parcel, request);
                    remoteService.r1(parcel, 2);
                } catch (Exception e) {
                } finally {
                    disconnectClient();
                }
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            // Kind 4 prints most options as fixed literals and fills explicitNulls,
            // prettyPrintIndent, classDiscriminator, useAlternativeNames and
            // classDiscriminatorMode from the fields. For the kind 4 constructor, that gives true,
            // four spaces, 'type', true and POLYMORPHIC.
            case 4:
                StringBuilder serializedDataString = new StringBuilder();
                serializedDataString.append("JsonConfiguration(encodeDefaults=false, ignoreUnknownKeys=false, isLenient=false, allowStructuredMapKeys=false, prettyPrint=false, explicitNulls=");
                serializedDataString.append(this.initialized);
                serializedDataString.append(", prettyPrintIndent='");
                serializedDataString.append((String)this.primary);
                serializedDataString.append("', coerceInputValues=false, useArrayPolymorphism=false, classDiscriminator='");
                serializedDataString.append((String)this.secondary);
                serializedDataString.append("', allowSpecialFloatingPointValues=false, useAlternativeNames=");
                serializedDataString.append(this.enabled);
                serializedDataString.append(", namingStrategy=null, decodeEnumsCaseInsensitive=false, allowTrailingComma=false, allowComments=false, classDiscriminatorMode=");
                serializedDataString.append((DiscriminatorMode)this.context);
                serializedDataString.append(')');
                return serializedDataString.toString();
            default:
                // Every other kind falls back to Object.toString.
                return super.toString();
        }
    }

    public StateHolder(int size) {
        super();
        kind = 1;
        // All three arrays have length size, and a negative size throws
        // NegativeArraySizeException; initialized starts false, so getChangedIndices returns null
        // until it is set.
        this.primary = new long[size];
        this.secondary = new boolean[size];
        this.context = new int[size];
        Arrays.fill((long[])this.primary, 0);
        Arrays.fill((boolean[])this.secondary, false);
    }

    /**
     * The byte argument only selects this overload; kind alone decides what the fields hold.
     */
    public StateHolder(int kind, byte b) {
        super();
        this.kind = kind;
        switch (kind) {
            case 4:
                this.initialized = true;
                this.primary = "    ";

                this.secondary = "type";
                this.enabled = true;
                this.context = DiscriminatorMode.POLYMORPHIC;
                return;
            default:
                this.initialized = false;
                this.secondary = new WeakHashMap<>();
                // The receiver is built with kind 0, whose onReceive handles no action, and has
                // this holder as its target.
                this.primary = new EventReceiver(0, this);
                return;
        }
    }

    public StateHolder(Context ctx, Looper looper, ct0 options) {
        super();
        kind = 3;
        // Private lock shared by disconnectClient and sendDisconnectRequest; enabled starting
        // false lets sendDisconnectRequest run once.
        this.context = new Object();
        this.initialized = false;
        this.enabled = false;
        this.secondary = options;
        // The holder passes itself as both the connection callbacks and the failure listener.
        this.primary = new ft0(ctx, looper, this, this, 12800000);
    }

    public StateHolder(Context ctx, Looper looper, s5_2 signInOptions) {
        super();
        kind = 2;
        this.primary = new kb1(17, ctx.getApplicationContext());
        // secondary runs on the given looper and context on the main looper; dispatchStateChange
        // posts to the first and schedules its delayed task on the second.
        this.secondary = signInOptions.B(looper, null);
        this.context = signInOptions.B(Looper.getMainLooper(), null);
    }
}
