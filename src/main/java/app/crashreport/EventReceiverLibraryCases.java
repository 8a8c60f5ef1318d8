/*
 * Routes broadcasts from one BroadcastReceiver class to many unrelated listeners. A constructor
 * stores a kind and a target object, and onReceive switches on kind, casts target to the type that
 * branch expects and calls into it. Kinds 0 to 10 cover local fan-out to registered receivers,
 * screen and unlock state, connectivity, audio routing and several ad-library hooks. Every other
 * kind, including 12, is handled as the measurement app receiver, which answers two actions by
 * posting a DispatchTask. Both fields are final and set only in the constructors, so a receiver's
 * behaviour is fixed before it is registered.
 */
package app.crashreport;

// Library cases of EventReceiver: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built EventReceiver holds the app's cases.

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;

import com.google.android.gms.internal.ads.ad_2;
import com.google.android.gms.internal.ads.bk;
import com.google.android.gms.internal.ads.cs0;
import com.google.android.gms.internal.ads.ee;
import com.google.android.gms.internal.ads.em0;
import com.google.android.gms.internal.ads.sf;
import com.google.android.gms.internal.ads.tr1;
import com.google.android.gms.internal.ads.u30;
import com.google.android.gms.internal.ads.wf0;
import com.google.android.gms.internal.ads.xh0;
import com.google.android.gms.internal.ads.zg0;
import com.google.android.gms.internal.measurement.k8_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import analytics.AnalyticsFlags;
import analytics.AppHost;
import analytics.DiagnosticsLogger;
import analytics.TaskExecutor;

import logging.Logger2;

import tasks.DispatchTask;

import tracking.BroadcastTracker;
import tracking.NetworkTracker;

/**
 * One receiver class serves several unrelated registrations. The kind value picks the branch in
 * onReceive and fixes the runtime type that target is cast to. If a kind is paired with the wrong
 * target type, the first broadcast throws ClassCastException.
 */
public final class EventReceiverLibraryCases extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive. The convenience constructors fix it at 6, 8 or 12, and the
     * general constructor takes any value.
     */
    public final int kind;
    /**
     * The object the selected branch acts on. Its required runtime type depends on kind, and the
     * branches cast it without a check.
     */
    public final Object target;

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // Kind 0 forwards the broadcast to every receiver registered in the holder's
                // secondary map whose filter lists the intent's action.
                final StateHolder state = (StateHolder) target;
                // The holder's monitor is held for the whole fan-out. A registration change from
                // another thread waits until every matching receiver has returned.
                synchronized (state) {
                    // Matching receivers are collected before any is called. A callback that
                    // unregisters through the same holder re-enters the lock and would otherwise
                    // change the WeakHashMap while it is being iterated.
                    ArrayList receivers = new ArrayList<>();
                    // A WeakHashMap drops an entry once its receiver key is no longer strongly
                    // reachable, so such a receiver is simply not called.
                    for (Map.Entry<BroadcastReceiver, IntentFilter> entry : ((WeakHashMap<BroadcastReceiver, IntentFilter>) state.secondary).entrySet()) {
                        // Map keys are unique, so a receiver registered more than once is still
                        // called only once per broadcast.
                        if (entry.getValue().hasAction(intent.getAction())) {
                            receivers.add(entry.getKey());
                        }
                    }
                    // The size is read once, which is safe because the list is local and the
                    // callbacks cannot reach it.
                    for (int i = 0, size = receivers.size(); i < size; i++) {
                        ((BroadcastReceiver) receivers.get(i)).onReceive(context, intent);
                    }
                }
                break;
            case 1:
                final DeviceUtils foregroundDetector = (DeviceUtils) target;
                // Objects.equals tolerates a null action. The flag turns on at unlock, not at
                // SCREEN_ON, and turns off at SCREEN_OFF.
                if (Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT")) {
                    foregroundDetector.userPresent = true;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    foregroundDetector.userPresent = false;
                }
                break;
            case 2:
                // Kind 2 passes any non-null intent to the tracker without looking at its action.
                if (intent != null) {
                    ((BroadcastTracker) target).onBroadcast(intent);
                }
                break;
            case 3:
                // A null intent or null action is dropped without touching the tracker.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                // Only the connectivity action updates the tracker. The new state is re-read
                // through the tracker's own readState, not taken from the intent's extras.
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    Logger2.get().debug(NetworkTracker.TAG, "Network broadcast received");
                    NetworkTracker networkTracker = (NetworkTracker) target;
                    networkTracker.setState(networkTracker.readState());
                }
                break;
            case 4:
                ((ee) target).c();
                break;
            case 5:
                ((sf) target).d(3);
                break;
            case 6:
                // Kind 6 reacts only to the audio-becoming-noisy action. The constant-first equals
                // tolerates a null action, and every other action is ignored.
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    em0 listener = (em0) target;
                    listener.e(new ad_2(1));
                }
                break;
            case 7:
                // The work goes to the target's executor so that onReceive, which runs on the main
                // thread, returns promptly.
                wf0 task = new wf0(4, this, context);
                ((Executor) ((xh0) target).c).execute(task);
                break;
            case 8:
                // Kind 8 passes true to a on SCREEN_OFF and false on SCREEN_ON, together with the
                // current c, and then records the same value in b. Unlike the other kinds, this
                // branch calls equals on the action itself, so a null action throws
                // NullPointerException.
                cs0 screenState = (cs0) target;
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    screenState.a(true, screenState.c);
                    screenState.b = true;
                } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    screenState.a(false, screenState.c);
                    screenState.b = false;
                }
                break;
            case 9:
                // Sticky broadcasts are replayed when the receiver is registered. Skipping that
                // first delivery means only changes after registration reach the target.
                if (isInitialStickyBroadcast()) {
                    break;
                } else {
                    zg0 audioTarget = (zg0) target;
                    // The argument for o is built by tr1.b from this context and intent together
                    // with the target's G and F fields.
                    audioTarget.o(tr1.b(context, intent, (u30) audioTarget.G, (AudioDeviceInfo) audioTarget.F));
                }
                break;
            case 10:
                ((belvera.android.library.t_2) target).s();
                break;

            // case 11 (hotspot Wi-Fi AP state): in EventReceiver
            default:
                // Every kind without a case of its own lands here, including 12 from the AppHost
                // constructor, and needs an AppHost target.
                AppHost appHost = (AppHost) target;
                if (intent == null) {
                    // The logger goes through checkInitialized before each use, on every path of
                    // this branch.
                    DiagnosticsLogger d = appHost.logger;
                    AppHost.checkInitialized(d);
                    d.warning.log("App receiver called with null intent");
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    DiagnosticsLogger d2 = appHost.logger;
                    AppHost.checkInitialized(d2);
                    d2.warning.log("App receiver called with null action");
                    return;
                }
                // A matching hash does not prove the string, so each case still calls equals. A
                // colliding action falls through to the unknown-action warning.
                switch (action.hashCode()) {
                    case -1928239649:
                        if (action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                            // k8_2.a() runs before the flag check, so it runs on every delivery of
                            // this action, even when the flag is off.
                            k8_2.a();
                            // When the trigger flag is off, this action returns silently and logs
                            // no warning.
                            if (!appHost.config.isEnabled(null, AnalyticsFlags.TRIGGER_NOTIFICATIONS)) {
                                return;
                            }
                            DiagnosticsLogger diagnosticsLogger3 = appHost.logger;
                            AppHost.checkInitialized(diagnosticsLogger3);
                            diagnosticsLogger3.verbose.log("App receiver notified triggers are available");
                            TaskExecutor taskExecutor = appHost.scheduler;
                            AppHost.checkInitialized(taskExecutor);
                            // The trigger task is built with appHost, while the batches task below
                            // is built with this receiver. The two DispatchTask codes, 7 and 6,
                            // tell them apart.
                            taskExecutor.post(new DispatchTask(7, appHost));
                            return;
                        }
                        break;
                    case 1279883384:
                        if (action.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                            DiagnosticsLogger diagnosticsLogger2 = appHost.logger;
                            AppHost.checkInitialized(diagnosticsLogger2);
                            diagnosticsLogger2.verbose.log("[sgtm] App Receiver notified batches are available");
                            TaskExecutor taskExecutor2 = appHost.scheduler;
                            AppHost.checkInitialized(taskExecutor2);
                            taskExecutor2.post(new DispatchTask(6, this));
                            return;
                        }
                        break;
                }
                // Reached for any non-null action other than the two recognised ones.
                DiagnosticsLogger diagnosticsLogger4 = appHost.logger;
                AppHost.checkInitialized(diagnosticsLogger4);
                diagnosticsLogger4.warning.log("App receiver called with unknown action");
        }
    }

    /**
     * General constructor. The caller must pair kind with a target of the type that branch casts
     * to, because nothing here checks the pairing.
     */
    public EventReceiverLibraryCases(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * The callback argument is not stored. Only the executor is kept, as the target of kind 6.
     */
    public EventReceiverLibraryCases(bk callback, em0 executor) {
        super();
        this.kind = 6;
        this.target = executor;
    }

    /**
     * Kind 12 has no case of its own and goes to the default branch, which expects an AppHost
     * target.
     */
    public EventReceiverLibraryCases(AppHost target) {
        super();
        this.kind = 12;
        this.target = target;
    }

    /**
     * Kind 8 is bound to the shared cs0.d instance rather than a caller-supplied target.
     */
    public EventReceiverLibraryCases() {
        super();
        this.kind = 8;
        this.target = cs0.d;
    }
}
