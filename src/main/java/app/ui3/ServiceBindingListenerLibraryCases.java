/*
 * Binding callbacks for the billing override service when caseId is 1. On connect, the IBinder
 * becomes an h_2 that is stored with overrideState 2 in the shared BillingOverrideState, and an
 * API success is logged through that state's logger. On disconnect, the service is cleared and
 * overrideState goes back to 0. Both callbacks read and write the same target object, so
 * overrideState follows the binding: 2 while connected and 0 after a disconnect.
 */
package app.ui3;

// Library cases of ServiceBindingListener: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built ServiceBindingListener holds the app's cases.

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.NotificationReceiver;

import billing.BillingOverrideState;
import billing.BillingUtils;

import billinglog.BillingLogger;

import com.google.android.gms.internal.play_billing.d3_2;
import com.google.android.gms.internal.play_billing.g3_2;
import com.google.android.gms.internal.play_billing.z2_2;

import java.util.Objects;

import net.alrolin.openvpn.VpnConnectionEntry;

/**
 * caseId 0 expects a NotificationReceiver, 1 the billing override state, and any other value a
 * VpnConnectionEntry. target must match the chosen case.
 */
public final class ServiceBindingListenerLibraryCases implements ServiceConnection {

    /**
     * Fixed at construction and switched on by both callbacks; in this class, any value other than
     * 1 makes both callbacks do nothing.
     */
    public final int caseId;
    /**
     * Case 1 casts this to BillingOverrideState, so a target of another type throws
     * ClassCastException on the first callback.
     */
    public final Object target;

    public ServiceBindingListenerLibraryCases(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (this.caseId) {
            // case 0 (NotificationReceiver): in ServiceBindingListener
            case 1: {
                com.google.android.gms.internal.play_billing.t_2.g("BillingClientTesting", "Billing Override Service connected.");
                BillingOverrideState billingState = (BillingOverrideState) this.target;
                int stubConstant = com.google.android.gms.internal.play_billing.g_2.y;
                com.google.android.gms.internal.play_billing.h_2 overrideService = null;
                if (iBinder != null) {
                    // queryLocalInterface returns the in-process stub when the service lives in
                    // this process and returns null otherwise; only in the null case is the binder
                    // wrapped in f_2 under the same descriptor.
                    IInterface localInterface = iBinder.queryLocalInterface("com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService");
                    overrideService = localInterface instanceof com.google.android.gms.internal.play_billing.h_2 ? (com.google.android.gms.internal.play_billing.h_2) localInterface : new com.google.android.gms.internal.play_billing.f_2(iBinder, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService", 2);
                }
                // A null binder still sets overrideState to 2, with no service held.
                billingState.overrideService = overrideService;
                billingState.overrideState = 2;
                int defaultCode = BillingUtils.DEFAULT_CODE;
                // The requireNonNull below makes a null result from apiSuccess fail at once with a
                // clear message instead of inside the logger.
                z2_2 apiSuccess = BillingUtils.apiSuccess(26, d3_2.BROADCAST_ACTION_UNSPECIFIED);
                Objects.requireNonNull(apiSuccess, "ApiSuccess should not be null");
                BillingLogger logger = billingState.logger;
                // A logging failure is caught and logged so it cannot escape the connection
                // callback.
                try {
                    // clientInfo is cast to g3_2 here, so a clientInfo of another type also ends
                    // in the catch below rather than escaping.
                    logger.log(apiSuccess, (g3_2) logger.clientInfo);
                } catch (Throwable e) {
                    com.google.android.gms.internal.play_billing.t_2.i("BillingLogger", "Unable to log.", e);
                }
                return;
            }

            // default (VpnConnectionEntry): in ServiceBindingListener
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // A disconnect drops the held service reference. Case 1 also resets overrideState to 0.
        switch (this.caseId) {
            // case 0 (NotificationReceiver): in ServiceBindingListener
            case 1: {
                com.google.android.gms.internal.play_billing.t_2.h("BillingClientTesting", "Billing Override Service disconnected.");
                // Only the state fields change and nothing is unbound here; if the system
                // reconnects the binding, onServiceConnected sets overrideState back to 2.
                BillingOverrideState billingState = (BillingOverrideState) this.target;
                billingState.overrideService = null;
                billingState.overrideState = 0;
            } break;
            // default (VpnConnectionEntry): in ServiceBindingListener
        }
    }
}
