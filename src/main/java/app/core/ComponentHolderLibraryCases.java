/*
 * Serves many unrelated callback interfaces from one class: the kind fixed at construction decides
 * what type target is cast to, and which branch runs in shared methods such as onMenuClosed,
 * onSubMenuOpened, onResult, get and toString. Constructors either wrap a supplied target or, in
 * the int-only form, create the container that unregister, getSnapshot and toString later read.
 * Several methods act on a RecyclerView target. dispatchUpdate routes queued update ops to its J
 * field. The item-range and move methods shift or flag positions on both the attached child
 * holders and the cached holder list, then mark the view for layout. The signal callbacks s and u
 * share the generator's attempts counter and webViewReady flag, so a recorded success stops later
 * retries in u.
 */
package app.core;

// Library cases of ComponentHolder: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built ComponentHolder holds the app's cases.

import actions.PendingAction;

import adconfig.AdConfig;
import adlog.AdLogger;
import adruntime.AdRuntime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.datastore.core.CorruptionException;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.RecyclerView;

import bridge.CallbackBridge;

import callbacks.TextCallback;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.ads.ij;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.sy;
import com.google.android.gms.internal.ads.v51;
import com.google.android.gms.internal.ads.wx;
import com.google.android.gms.internal.play_billing.t_2;
import com.google.firebase.crashlytics.internal.common.k_2;

import delegate.WindowDelegate;

import app.appset.DeviceHelper;

import engine.EnginePolicy;
import engine.EngineSource;

import factory.ObjectFactory;

import handlers.CorruptionMapper;

import inject.InstanceProvider;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger2;

import mapready.MapReadyHolder;

import maps.BitmapDescriptorFactoryHolder;

import menu.MenuCallback;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;

import menuhost.MenuProviderItem;

import net.alrolin.openvpn.h1_2;

import providers.ContextHolder;
import providers.ValueSource;

import recycler.ItemHolder;
import recycler.ItemLayoutParams;
import recycler.UpdateOp;
import recycler.ViewCache;

import repository.RepositoryLoader;

import result.ActivityOutcome;
import result.OutcomeCallback;

import runner.TaskRunner;

import app.config.RemoteSettings;

import signals.SignalGenerator;
import signals.SignalResult;

import store.ComponentStore;

import tasks.TaskListener;
import tasks.TaskResult;

import transport.EventDatabaseHelper;

import app.ui.ActionSink;

import updater.UpdateListener;

import updates.UpdateChecker;

import widget.MenuItemCallback;
import widget.OverflowPresenter;
import widget.TaskHolder;

import app.wifi.WifiTaskHolder;
import wifi.WifiViewHolder;

// Shared callback object; "kind" selects which wrapped target and behaviour a call uses.
public final class ComponentHolderLibraryCases implements sy, OutcomeCallback, TextCallback, ValueSource, EnginePolicy, TaskListener, PresenterCallback, v51, MenuItemCallback, ObjectFactory, MenuCallback {
    // field database (applications database): in ComponentHolder
    public static volatile ComponentHolder instance;
    /**
     * Fixed at construction. It decides which type target is cast to, so calling a method meant
     * for another kind throws ClassCastException.
     */
    public final int kind;
    /**
     * Within this class only constructors assign it. Its runtime type must suit whichever method
     * is called: for example, a RecyclerView for the item-range methods, a SignalGenerator for s
     * and u, or a Toolbar for onMenuModeChanged.
     */
    public Object target;

    /**
     * Stores target as given without checking that its type fits kind. A mismatch only shows up
     * later, when a method casts target.
     */
    public ComponentHolderLibraryCases(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // getApplications, countEnabledApplications, isApplicationSaved (now hasApplication): in ComponentHolder

    @Override
    public Object handleCorruption(CorruptionException corruptionException) {
        // Delegates entirely to the CorruptionMapper target, so whatever map returns or throws
        // passes through to the caller unchanged.
        return ((CorruptionMapper) this.target).map(corruptionException);
    }

    // onSearchSubmitted (kind 22, gaming apps search; now onQueryTextSubmit): in ComponentHolder

    @Override
    public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
        // Kind 17 forwards to the window delegate. Every other kind treats target as an
        // OverflowPresenter.
        switch (this.kind) {
            case 17:
                ((WindowDelegate) this.target).closeActionMenu(menu);
                return;
            default:
                // Closing a submenu closes its whole root menu before the presenter's callback is
                // told.
                if (menu instanceof SubMenuModel) {
                    ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
                }
                // The callback is read fresh on every call, so setting or clearing it later takes
                // effect at once. A null callback ends the call without notifying anyone.
                PresenterCallback presenterCallback = ((OverflowPresenter) this.target).callback;
                if (presenterCallback != null) {
                    presenterCallback.onMenuClosed(menu, allMenusAreClosing);
                    return;
                }
                return;
        }
    }

    /**
     * Synchronized on this object. It expects the LinkedHashSet that the int constructor creates
     * for kind 13. Removing a loader that was never added leaves the set unchanged.
     */
    public synchronized void unregister(RepositoryLoader repositoryLoader) {
        ((LinkedHashSet) this.target).remove(repositoryLoader);
    }

    @Override
    public void onResult(Object obj) {
        switch (this.kind) {
            case 4:
                ActivityOutcome outcome = (ActivityOutcome) obj;
                // The k0_2 target supplies the pending launch records through C and resolves the
                // fragment by its id through the c registry.
                k0_2 fragmentManager = (k0_2) this.target;
                // Results are matched to launches first in, first out, and each result consumes
                // the oldest pending launch. With none pending, the result is logged and dropped.
                h0_2 launchInfo = (h0_2) fragmentManager.C.pollFirst();
                if (launchInfo == null) {
                    Log.w("FragmentManager", "No Activities were started for result for " + this);
                    return;
                }
                String who = launchInfo.s;
                int requestCode = launchInfo.y;
                // The fragment is looked up by its saved id. If it no longer exists, the result is
                // dropped.
                s_2 fragment = fragmentManager.c.m(who);
                if (fragment == null) {
                    Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
                    return;
                }
                // Only requestCode, resultCode and data reach the fragment's u method. Nothing
                // else is read from the outcome.
                fragment.u(requestCode, outcome.resultCode, outcome.data);
                return;
            default:
                ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
                ActivityOutcome billingOutcome = (ActivityOutcome) obj;
                // Dereferences the target up front, so a null target fails here with
                // NullPointerException before any result handling or receiver call.
                proxyBillingActivityV2.getClass();
                Intent intent = billingOutcome.data;
                int resultCode = billingOutcome.resultCode;
                // Extras come from the result intent itself. When the result succeeded but the
                // intent is null, the receiver is sent null extras.
                Bundle extras = intent == null ? null : intent.getExtras();
                // Any result other than Activity.RESULT_OK adds an error reason to the extras. A
                // bundle is created when the intent carried none.
                if (resultCode != -1) {
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    t_2.h("ProxyBillingActivityV2", "Launch external link flow finished with resultCode: " + resultCode);
                    extras.putInt("INTERNAL_LOG_ERROR_REASON", 134);
                    extras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", "Launch external link flow finished with error resultCode: " + resultCode);
                }
                // The response code is derived from the intent, separately from resultCode. The
                // receiver gets it together with the extras.
                int responseCode = t_2.e(intent, "ProxyBillingActivityV2").a;
                // Z is read once, so each call sends the receiver at most one result.
                ResultReceiver resultReceiver = proxyBillingActivityV2.Z;
                if (resultReceiver != null) {
                    resultReceiver.send(responseCode, extras);
                } else {
                    t_2.h("ProxyBillingActivityV2", "Launch external link flow result receiver is null");
                }
                // Only logged. A nonzero response code does not skip the finish below.
                if (responseCode != 0) {
                    t_2.h("ProxyBillingActivityV2", "Launch external link flow finished with billing responseCode: " + responseCode);
                }
                // Finishes on every path, including when no receiver was set.
                proxyBillingActivityV2.finish();
                return;
        }
    }

    /**
     * Returns the first child holder that is not removed, sits at position and is not hidden, or
     * null. A match found only among hidden views yields null.
     */
    public ItemHolder findHolderForPosition(int position) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.B.getRawChildCount();
        ItemHolder found = null;
        // Scans every raw child of B, hidden ones included, in index order; a child without a
        // holder yields null and is skipped. A hidden match is remembered but the scan goes on, so
        // a later visible match at the same position wins and stops the loop.
        for (int i = 0; i < childCount; i++) {
            ItemHolder holder = RecyclerView.J(recyclerView.B.getRawChildAt(i));
            if (holder != null && !holder.isRemoved() && holder.position == position) {
                DeviceHelper deviceHelper = recyclerView.B;
                View view = holder.itemView;
                if (!((ArrayList) deviceHelper.hiddenViews).contains(view)) {
                    found = holder;
                    break;
                }
                found = holder;
            }
        }
        // At this point found is either the visible match or the last hidden match. The visibility
        // check turns the hidden case into null.
        if (found != null) {
            DeviceHelper deviceHelper2 = recyclerView.B;
            View view2 = found.itemView;
            if (!((ArrayList) deviceHelper2.hiddenViews).contains(view2)) {
                return found;
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean onSubMenuOpened(MenuModel menu) {
        switch (this.kind) {
            case 17:
                WindowDelegate windowDelegate = (WindowDelegate) this.target;
                // The callback is fetched from the window at call time rather than cached, so a
                // callback installed after construction is used.
                Window.Callback windowCallback = windowDelegate.window.getCallback();
                // Always reports the submenu as handled, whether or not the window has a callback.
                if (windowCallback != null) {
                    windowCallback.onMenuOpened(108, menu);
                    return true;
                }
                return true;
            default:
                OverflowPresenter presenter = (OverflowPresenter) this.target;
                boolean opened = false;
                // Opening the presenter's own menu returns false. For a submenu, its item id is
                // recorded before the callback is asked, and the result is false when there is no
                // callback.
                if (menu != presenter.menu) {
                    // Any menu other than the presenter's own is cast to SubMenuModel, so another
                    // MenuModel type passed here throws ClassCastException.
                    presenter.openSubMenuId = ((SubMenuModel) menu).item.id;
                    PresenterCallback presenterCallback = presenter.callback;
                    if (presenterCallback != null) {
                        opened = presenterCallback.onSubMenuOpened(menu);
                    }
                }
                return opened;
        }
    }

    @Override
    public Object getEngine(String algorithm) throws GeneralSecurityException {
        // Providers are tried in this fixed order, and ones not installed are skipped.
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
        ArrayList arrayList = new ArrayList();
        // The bound 3 matches the length of providerNames, so adding a name also needs this bound
        // raised.
        for (int i = 0; i < 3; i++) {
            Provider provider = Security.getProvider(providerNames[i]);
            if (provider != null) {
                arrayList.add(provider);
            }
        }
        Iterator it = arrayList.iterator();
        Exception exc = null;
        while (it.hasNext()) {
            Provider provider2 = (Provider) it.next();
            try {
                // Returns from the first provider that succeeds, and later ones are not tried. For
                // example, with AndroidOpenSSL absent and GmsCore_OpenSSL throwing, Conscrypt is
                // asked next and its instance is returned.
                return ((EngineSource) this.target).getInstance(algorithm, provider2);
            } catch (Exception e) {
                // Only the first failure is kept as the cause. If every provider fails, or none is
                // installed, GeneralSecurityException is thrown; with none tried, the cause is
                // null.
                if (exc == null) {
                    exc = e;
                }
            }
        }
        throw new GeneralSecurityException("No good Provider found.", exc);
    }

    @Override
    public void onMenuModeChanged(MenuModel menu) {
        Toolbar toolbar = (Toolbar) this.target;
        // A null presenter in s.Q counts as not showing, so a toolbar without one still has its
        // providers invalidated.
        OverflowPresenter presenter = toolbar.s.Q;
        // Menu providers are invalidated only while the overflow is not showing. The mode-change
        // listener is notified either way.
        if (presenter == null || !presenter.isOverflowShowing()) {
            // Each provider is cast to d0_2 and its a.s() is invoked. Providers are handled in the
            // iteration order of g0.providers.
            Iterator it = toolbar.g0.providers.iterator();
            while (it.hasNext()) {
                ((d0_2) ((MenuProviderItem) it.next())).a.s();
            }
        }
        // o0 is optional. When it is null, the mode change ends after the provider step.
        MapReadyHolder mapReadyHolder = toolbar.o0;
        if (mapReadyHolder != null) {
            mapReadyHolder.onMenuModeChanged(menu);
        }
    }

    @Override
    public Object get() {
        // Kind 9 builds a ComponentStore, and all other kinds build the event database helper.
        // Each call creates a new object.
        switch (this.kind) {
            case 9:
                // The context is read from the holder's context field on every call. A holder
                // whose context changes therefore affects the next store built.
                return new ComponentStore((Context) ((ContextHolder) this.target).context);
            default:
                // The context is fetched from the InstanceProvider on each call. The schema
                // version is taken from EventDatabaseHelper's static field, and the database name
                // stays the same for every helper.
                Context context = (Context) ((InstanceProvider) this.target).get();
                int intValue = Integer.valueOf(EventDatabaseHelper.schemaVersion);
                return new EventDatabaseHelper(intValue, context, "com.google.android.datatransport.events");
        }
    }

    /**
     * The lock covers only creating the read-only view. Reads through it see later additions and
     * removals to the live set.
     */
    public Set getSnapshot() {
        Set unmodifiableSet;
        // Locks the HashSet target itself, so other code that updates the set under the same
        // monitor is kept out while the view is made. This matches the set built by the int
        // constructor for any kind other than 8, 13 and 27.
        synchronized (((HashSet) this.target)) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) this.target);
        }
        return unmodifiableSet;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        // Never consumes a selection.
        return false;
    }

    // Op codes: 1 add, 2 remove, 4 update, 8 move.
    public void dispatchUpdate(UpdateOp op) {
        // Unknown op codes are ignored. The other codes forward positionStart and itemCount
        // unchanged.
        int cmd = op.cmd;
        // For example, an op with cmd 2, positionStart 4 and itemCount 3 calls onItemsRemoved(4,
        // 3) on J. A cmd of 3 matches none of the branches and does nothing.
        RecyclerView recyclerView = (RecyclerView) this.target;
        if (cmd != 1) {
            if (cmd != 2) {
                if (cmd != 4) {
                    if (cmd != 8) {
                        return;
                    }
                    recyclerView.J.onItemsMoved(op.positionStart, op.itemCount);
                    return;
                }
                recyclerView.J.onItemsUpdated(op.positionStart, op.itemCount);
                return;
            }
            recyclerView.J.onItemsRemoved(op.positionStart, op.itemCount);
            return;
        }
        recyclerView.J.onItemsAdded(op.positionStart, op.itemCount);
    }

    @Override
    public void h(int code, String value, String detail, boolean flag) {
        // All arguments are ignored. This only triggers the ad callback when one is set.
        wx ad = ((TaskRunner) this.target).ad;
        if (ad != null) {
            ad.s0();
        }
    }

    // onSearchChanged (kind 22, gaming apps search; now onQueryTextChange): in ComponentHolder

    @Override
    public TaskResult proceed(Object obj) {
        // The settings argument is cast before the null check. A non-null object of another type
        // therefore throws ClassCastException instead of taking either path.
        RemoteSettings settings = (RemoteSettings) obj;
        WifiTaskHolder wifiTaskHolder = (WifiTaskHolder) this.target;
        // A null settings object skips sending cached reports but still completes with a null
        // result instead of failing.
        if (settings == null) {
            // Null is passed as the throwable, so only the message text is logged.
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            return Logger2.forResult(null);
        }
        // On the non-null path these calls run in this order on the secondary field. Any exception
        // they throw escapes instead of producing a result.
        k_2 controller = (k_2) wifiTaskHolder.secondary;
        k_2.a(controller);
        controller.m.s(null, controller.e.a);
        controller.q.d(null);
        // Both paths complete with the same null result, so a caller cannot tell from the result
        // whether cached reports were sent.
        return Logger2.forResult(null);
    }

    @Override
    public void s(Object obj) {
        SignalResult signalResult = (SignalResult) obj;
        AdLogger.info("Initialized webview successfully for SDKCore.");
        ij flag = lj.Va;
        AdConfig config = AdConfig.instance;
        // The ready flag is set only while the feature flag is on. With it off, success is only
        // logged.
        if (((Boolean) config.flags.get(flag)).booleanValue()) {
            SignalGenerator signalGenerator = (SignalGenerator) this.target;
            Pair[] pairArr = new Pair[5];
            pairArr[0] = new Pair("se", "query_g");
            pairArr[1] = new Pair("ad_format", "BANNER");
            pairArr[2] = new Pair("rtype", Integer.toString(6));
            pairArr[3] = new Pair("scar", "true");
            // sgi_rn reports the current value of the attempts counter that u raises on retried
            // failures, so it reflects how many retries preceded this success.
            pairArr[4] = new Pair("sgi_rn", Integer.toString(signalGenerator.attempts.get()));
            BitmapDescriptorFactoryHolder.logSignal(signalGenerator.reporter, "sgs", pairArr);
            // Once webViewReady is set, later failures in u are still reported and logged but
            // never retried.
            signalGenerator.webViewReady.set(true);
        }
    }

    public void onItemRangeChanged(int start, int count, Object payload) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        // The first loop covers only holders currently attached as raw children of B. Cached
        // holders are handled in the second loop.
        int childCount = recyclerView.B.getRawChildCount();
        // end is exclusive: start 3 with count 2 touches positions 3 and 4.
        int end = count + start;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.B.getRawChildAt(i);
            ItemHolder holder = RecyclerView.J(child);
            // Ignored holders keep their flags and payloads untouched even when their position is
            // in range.
            if (holder != null && !holder.isIgnored()) {
                int position = holder.position;
                if (position >= start && position < end) {
                    // Every in-range holder gets flag 2 whether or not a payload is given, so a
                    // null payload adds two flags.
                    holder.addFlags(2);
                    // A null payload sets flag 1024. Once that flag is set, later payloads for the
                    // holder are not stored.
                    if (payload == null) {
                        holder.addFlags(1024);
                    } else if ((holder.flags & 1024) == 0) {
                        // The list is created lazily together with its read-only view, so both
                        // refer to the same list.
                        if (holder.payloads == null) {
                            ArrayList arrayList = new ArrayList();
                            holder.payloads = arrayList;
                            holder.unmodifiablePayloads = Collections.unmodifiableList(arrayList);
                        }
                        holder.payloads.add(payload);
                    }
                    ((ItemLayoutParams) child.getLayoutParams()).insetsDirty = true;
                }
            }
        }
        // Cached holders in range are flagged and recycled rather than given payloads, so no
        // payload is ever stored for them.
        ViewCache viewCache = recyclerView.y_3;
        ArrayList cachedHolders = (ArrayList) viewCache.cachedHolders;
        int size = cachedHolders.size();
        // Walks backwards, so that if recycling removes the entry at i, the indexes still to be
        // visited stay valid.
        for (int i = size - 1; i >= 0; i--) {
            // A null slot in the cache list is skipped rather than recycled.
            ItemHolder cached = (ItemHolder) cachedHolders.get(i);
            if (cached != null) {
                int position = cached.position;
                if (position >= start && position < end) {
                    cached.addFlags(2);
                    viewCache.recycleCachedAt(i);
                }
            }
        }
        // H0 is set even when nothing matched. For example, count 0 makes end equal to start, so
        // no position qualifies.
        recyclerView.H0 = true;
    }

    public String toString() {
        switch (this.kind) {
            case 27:
                StringBuilder sb = new StringBuilder();
                // Each entry is followed by a comma, including the last. An empty list gives an
                // empty string.
                Iterator it = ((ArrayList) this.target).iterator();
                while (it.hasNext()) {
                    // Each entry's own toString is used. A null entry throws NullPointerException.
                    sb.append(((h1_2) it.next()).toString());
                    sb.append(",");
                }
                return sb.toString();
            default:
                // Other kinds use Object's default string, not their target's.
                return super.toString();
        }
    }

    @Override
    public void u(Throwable th) {
        // Every failure is reported and logged before the retry decision.
        AdRuntime.instance.crashReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", th);
        SignalGenerator signalGenerator = (SignalGenerator) this.target;
        Pair[] pairArr = new Pair[6];
        // A null exception message is stored in the pair as is.
        pairArr[0] = new Pair("sgf_reason", th.getMessage());
        pairArr[1] = new Pair("se", "query_g");
        pairArr[2] = new Pair("ad_format", "BANNER");
        pairArr[3] = new Pair("rtype", Integer.toString(6));
        pairArr[4] = new Pair("scar", "true");
        pairArr[5] = new Pair("sgi_rn", Integer.toString(signalGenerator.attempts.get()));
        BitmapDescriptorFactoryHolder.logSignal(signalGenerator.reporter, "sgf", pairArr);
        AdLogger.error("Failed to initialize webview for loading SDKCore. ", th);
        ij flag = lj.Va;
        AdConfig config = AdConfig.instance;
        if (((Boolean) config.flags.get(flag)).booleanValue() && !signalGenerator.webViewReady.get()) {
            // getAndIncrement compares the count before raising it. With a limit of 3, attempts 0
            // to 2 retry and the fourth failure stops. Retries happen only while the flag is on
            // and the webview is not yet ready.
            if (signalGenerator.attempts.getAndIncrement() < ((Integer) config.flags.get(lj.Wa)).intValue()) {
                // The limit is read from flag Wa on every failure, so a changed limit applies from
                // the next failure on. A failure past the limit is only reported and logged.
                signalGenerator.initWebView();
            }
        }
    }

    public void onItemRangeInserted(int start, int count) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.B.getRawChildCount();
        for (int i = 0; i < childCount; i++) {
            ItemHolder holder = RecyclerView.J(recyclerView.B.getRawChildAt(i));
            // Holders at or after start shift by count: inserting 2 at position 5 moves a holder
            // at 5 to 7, while one at 4 stays. Ignored holders are skipped here, but the cached
            // loop below has no such check.
            if (holder != null && !holder.isIgnored() && holder.position >= start) {
                holder.offsetPosition(count, false);
                // structureChanged is set only when some attached holder actually shifted. The
                // cached loop never sets it.
                recyclerView.D0.structureChanged = true;
            }
        }
        ArrayList cachedHolders = (ArrayList) recyclerView.y_3.cachedHolders;
        int size = cachedHolders.size();
        for (int i = 0; i < size; i++) {
            ItemHolder cached = (ItemHolder) cachedHolders.get(i);
            if (cached != null && cached.position >= start) {
                cached.offsetPosition(count, false);
            }
        }
        // Layout is requested and G0 set unconditionally, even when count is 0 or no holder
        // shifted.
        recyclerView.requestLayout();
        recyclerView.G0 = true;
    }

    /**
     * Bounds are inclusive. Moving 2 to 5 sends the item at 2 to 5 and shifts 3..5 to 2..4. Moving
     * 5 to 2 shifts 2..4 to 3..5.
     */
    public void onItemMoved(int from, int to) {
        int low;
        int high;
        RecyclerView recyclerView = (RecyclerView) this.target;
        int childCount = recyclerView.B.getRawChildCount();
        if (from < to) {
            low = from;
            high = to;
        } else {
            low = to;
            high = from;
        }
        // Unlike the insert path, ignored holders are shifted here as well.
        for (int i = 0; i < childCount; i++) {
            ItemHolder holder = RecyclerView.J(recyclerView.B.getRawChildAt(i));
            if (holder != null) {
                int position = holder.position;
                if (position >= low && position <= high) {
                    if (position == from) {
                        // The moved item jumps by to - from. For example, moving 5 to 2 gives -3,
                        // so the holder lands at 2.
                        holder.offsetPosition(to - from, false);
                    } else {
                        holder.offsetPosition(from < to ? -1 : 1, false);
                    }
                    recyclerView.D0.structureChanged = true;
                }
            }
        }
        ArrayList cachedHolders = (ArrayList) recyclerView.y_3.cachedHolders;
        // Same range and shift as for attached children.
        int cachedLow = from < to ? from : to;
        int cachedHigh = from > to ? from : to;
        int offset = from < to ? -1 : 1;
        int size = cachedHolders.size();
        for (int i = 0; i < size; i++) {
            ItemHolder cached = (ItemHolder) cachedHolders.get(i);
            if (cached != null) {
                int position = cached.position;
                if (position >= cachedLow && position <= cachedHigh) {
                    if (position == from) {
                        cached.offsetPosition(to - from, false);
                    } else {
                        cached.offsetPosition(offset, false);
                    }
                }
            }
        }
        // As with inserts, layout is requested and G0 set even when from equals to. In that case
        // the only matching holder is offset by 0.
        recyclerView.requestLayout();
        recyclerView.G0 = true;
    }

    /**
     * Only attached views are set to GONE. Action 0 runs either way.
     */
    public void hideView(View view) {
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((ActionSink) this.target).perform(0);
    }

    public void checkListener(int i) {
        // Throws when no listener has been set; the argument is ignored.
        if (((UpdateListener) ((UpdateChecker) this.target).listener) == null) {
            throw new RuntimeException("You must provide a listener for the AppUpdaterUtils");
        }
    }

    /**
     * Leaves target null, so methods that cast it throw NullPointerException.
     */
    public ComponentHolderLibraryCases(int kind, boolean flag) {
        this.kind = kind;
    }

    public ComponentHolderLibraryCases(TaskHolder taskHolder, PendingAction action) {
        this.kind = 16;
        // Only the action is kept as target. The task holder is not stored here and reaches this
        // object only through the bridge, created with code 1.
        this.target = action;
        // The task holder keeps a reference to this object from construction on, through the
        // bridge.
        taskHolder.setCallback(new CallbackBridge(1, this));
    }

    public ComponentHolderLibraryCases(int kind) {
        // Each call creates a fresh container, so separate instances never share state through
        // target.
        this.kind = kind;
        // Kind chooses the container. 8 gets a concurrent map, 13 an insertion-ordered set used by
        // unregister, 27 a list read by toString, and any other kind the HashSet that getSnapshot
        // locks.
        switch (kind) {
            case 8:
                this.target = new ConcurrentHashMap<>();
                new AtomicInteger(0);
                return;
            case 13:
                this.target = new LinkedHashSet<>();
                return;
            case 27:
                this.target = new ArrayList<>();
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    // ComponentHolder(Context) (kind 21, applications database): in ComponentHolder

    public ComponentHolderLibraryCases(TextView view) {
        // Kind 20 with a new WifiViewHolder wrapping the given view as target. Each construction
        // wraps the view anew.
        this.kind = 20;
        this.target = new WifiViewHolder(view);
    }
}
