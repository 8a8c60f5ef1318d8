/*
 * Implements many unrelated callbacks in one class: each constructor fixes kind and a target
 * object, and each interface method casts target to the type it needs, so an instance serves only
 * the callback it was built for. provide and onActivityResult branch on kind, while the other
 * methods ignore it. The cases allocate job ids from a stored counter, read a cached settings
 * file, map app set id failures, route menu clicks, panel closing and delayed submenu opening,
 * deliver billing and fragment intent-sender results, and react to overlay events. A wrong pairing
 * of kind and target fails with ClassCastException on first use.
 */
package app.alarm;

// Library cases of CallbackDispatcher: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built CallbackDispatcher holds the app's cases.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import activityresult.ActivityResultData;
import activityresult.ResultCallback;

import adload.AdLoaderHost;

import adsconfig.FlagRegistry;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.s_2;
import androidx.work.impl.WorkDatabase;

import app.AppHelper;
import app.appset.AppSetClient;
import app.appset.DeviceHelper;
import app.task.OverlayEventHandler;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.j51;
import com.google.android.gms.internal.ads.lj;
import com.google.android.gms.internal.ads.zz0;
import com.google.android.gms.internal.play_billing.t_2;

import compat.DelayedTask;
import compat.DelegateImpl;
import compat.ExperienceItem;

import component.ComponentValue;
import component.DefaultComponent;

import factory.SupplierSource;
import factory.ValueSupplier;

import files.FileStore;

import futures.ListenableResult;
import futures.Results;

import holders.MapReadyHolder;

import inject.InstanceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import menu.CascadingPopup;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.ShownMenu;

import net.alrolin.openvpn.InfoWindowHolder;
import net.alrolin.openvpn.OpenVPNBasicClientActivity;

import org.json.JSONObject;

import permission.PermissionResultListener;

import runnables.ConditionalPropertyFetcher;

import tasks.TaskCompletionListener;
import tasks.TaskResult;

import threading.TaskFactory;
import threading.ThreadUtils;

import update.UpdateRequest;

import widget.HoverListener;
import widget.TaskHolder;
import widget.ToolbarItemListener;

import workprefs.LongPreference;

// Callback implementations for several components; `kind` selects which one an instance serves.
public final class CallbackDispatcherLibraryCases implements ResultCallback, TaskCompletionListener, InstanceProvider, PresenterCallback, j51, ValueSupplier, PermissionResultListener, HoverListener, MenuCallback {
    public final int kind;
    public Object target;

    /**
     * The no-argument form is kind 1 with a fresh counter starting at 0.
     */
    public CallbackDispatcherLibraryCases() {
        kind = 1;
        target = new AtomicInteger(0);
    }

    public CallbackDispatcherLibraryCases(int kind) {
        this.kind = kind;
    }

    public CallbackDispatcherLibraryCases(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // isFavorite (favorites database): in CallbackDispatcher
    // kind 21 (connection log) constructor, logs, logAdapter, appendLog: in CallbackDispatcher
    // kind 22 (favorites database) constructor: in CallbackDispatcher
    // refreshLogs, logDeviceInfo (connection log): in CallbackDispatcher
    public CallbackDispatcherLibraryCases(boolean notificationsAllowed) {
        // Kind 14 wraps the flag in an AtomicBoolean so it can be read and changed after
        // construction.
        kind = 14;
        target = new AtomicBoolean(notificationsAllowed);
    }

    @Override
    public ListenableResult a_6() {
        // Builds a banner loader from the target's own config with an empty Bundle and returns
        // what starting that loader returns.
        return (ListenableResult) ((AdLoaderHost) target).createLoader(((AdLoaderHost) target).config, null, "BANNER", null, null, 0, null, new Bundle(), null).loader.start();
    }

    @Override
    public void onPermissionResult(UpdateRequest result, Boolean isGranted) {
        // isGranted is unboxed here, so it must not be null.
        if (isGranted) {
            // Only a granted permission shows the notification; a denial does nothing.
            AppHelper.showUpdateNotification(((OpenVPNBasicClientActivity) target), result.title, result.message);
        }
    }

    @Override
    public Object provide() {
        switch (kind) {
            case 24:
                // Kind 24 calls the source's provide before it builds a new DefaultComponent.
                // Every other kind returns target as a Context.
                ComponentValue value = (ComponentValue) ((SupplierSource) target).provide();
                return new DefaultComponent();
            default:
                return (Context) target;
        }
    }

    @Override
    public boolean onSubMenuOpened(MenuModel subMenu) {
        DelegateImpl delegate = (DelegateImpl) target;
        // Only the root menu is reported, only when an action bar is present, and never after the
        // delegate is destroyed. It always returns true.
        if (subMenu == subMenu.getRoot() && delegate.hasActionBar) {
            Window.Callback cb = delegate.window.getCallback();
            if (cb != null && !delegate.destroyed) {
                cb.onMenuOpened(108, subMenu);
            }
        }
        return true;
    }

    // Returns the next JobScheduler job ID to be used, in the range [0, `maxJobId`],
    // cycling around to 0 if the next ID to be used is greater than `maxJobId`.
    public int nextJobSchedulerId(final int maxJobId) {
        // The lock is on the class rather than the instance, so every dispatcher that reads and
        // advances the stored ID does so one at a time and no two callers get the same value.
        synchronized (CallbackDispatcher.class) {
            final Long nextIdFromDb;
            int nextId;
            WorkDatabase workDatabase = ((WorkDatabase) target);
            workDatabase.c();

            try {
                // Read and write are bracketed by the calls before and after them, with the final
                // call in finally so it runs even when reading or writing throws.
                nextIdFromDb = workDatabase.j().H("next_job_scheduler_id");
                // When no value is stored yet, the first ID handed out is 0.
                nextId = nextIdFromDb != null ? nextIdFromDb.intValue() : 0;
                // The stored counter wraps to 0 after Integer.MAX_VALUE instead of overflowing to
                // a negative number.
                int nextNextId = nextId == Integer.MAX_VALUE ? 0 : nextId + 1;
                // The advanced value is stored before the range check below; with a stored 3 and
                // maxJobId 5 this returns 3 and leaves 4 for the next call.
                workDatabase.j().J(new LongPreference(nextNextId, "next_job_scheduler_id"));
                workDatabase.h();
            } finally {
                workDatabase.f();
            }
            // A stored value outside [0, maxJobId], including a negative one, gives 0 and stores 1
            // so the next call gets 1. With maxJobId 5 and a stored 6, this returns 0 and the
            // following call returns 1.
            if (nextId >= 0 && nextId <= maxJobId) {
                return nextId;
            } else { // cycle over
                ((WorkDatabase) target).j().J(new LongPreference(1, "next_job_scheduler_id"));
                return 0;
            }
        }
    }

    public JSONObject readCachedSettings() {
        FileInputStream fileInputStream = null;
        // Level 3 is Log.DEBUG and level 2 below is Log.VERBOSE, so these messages appear only
        // when the tag is enabled at that level.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        try {
            JSONObject settings = null;
            if (((File) target).exists()) {
                try {
                    fileInputStream = new FileInputStream(((File) target));
                    // The whole file is read into one string and parsed; the return still runs the
                    // finally block, which closes the stream.
                    return new JSONObject(com.google.firebase.crashlytics.internal.common.f_2.i(fileInputStream));
                } catch (Exception exception) {
                    // Any failure, read or JSON parse, is logged and falls through to the null
                    // return.
                    Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", exception);
                }
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
            }
            // Returns null when the file is missing or cannot be read or parsed, so callers must
            // handle null.
            return settings;
        } finally {
            // Runs on every path, including when no stream was ever opened.
            com.google.firebase.crashlytics.internal.common.f_2.b(fileInputStream, "Error while closing settings cache file.");
        }
    }

    /**
     * Kind 12 points target at com.crashlytics.settings.json under the store's root directory, the
     * file readCachedSettings reads.
     */
    public CallbackDispatcherLibraryCases(FileStore store) {
        kind = 12;
        target = new File((File) store.rootDir, "com.crashlytics.settings.json");
    }

    @Override
    public boolean onMenuItemClicked(MenuModel menu, MenuItem item) {
        var performed = false;
        var performed2 = false;
        var listener = ((ActionMenuView) target).a0;
        // With no listener on the menu view, the click is reported as not handled.
        if (listener != null) {
            Toolbar toolbar = ((Toolbar) ((TaskHolder) listener).toolbar);
            // When this check passes, the item counts as handled and the toolbar's item listener
            // is never called.
            if (toolbar.g0.A()) {
                performed2 = true;
            } else {
                ToolbarItemListener toolbarListener = toolbar.i0;
                // With no item listener set on the toolbar, performed stays false.
                performed = toolbarListener != null ? ((DelayedTask) ((InfoWindowHolder) toolbarListener).task).callback.onMenuItemSelected(0, item) : false;
            }
        }
        return performed || performed2;
    }

    @Override
    public void dismissMenu(MenuModel menu) {
        // Forwards the dismissal to the menu view's own callback and is a no-op when none is set.
        MenuCallback callback = ((ActionMenuView) target).S;
        if (callback != null) {
            callback.dismissMenu(menu);
        }
    }

    @Override
    public void onMenuModeChanged(MenuModel menu, boolean keepAlive) {
        DelegateImpl delegate = (DelegateImpl) target;
        MenuModel rootMenu = menu.getRoot();
        boolean isSubMenu = (rootMenu != menu);
        rootMenu = isSubMenu ? rootMenu : menu;

        ExperienceItem[] panels = delegate.panels;
        // A null panel array is treated as empty, so nothing is closed.
        int count = panels != null ? panels.length : 0;
        ExperienceItem panel = null;

        // The first panel whose menu is the root wins; when no panel matches, nothing is closed.
        for (int i = 0; i < count; i++) {
            ExperienceItem candidate = panels[i];
            if (candidate != null && candidate.menu == rootMenu) {
                panel = candidate;
                break;
            }
        }

        if (panel != null) {
            // A submenu closes the panel that owns its root menu. The close callback runs first,
            // then the panel is closed with true regardless of keepAlive.
            if (isSubMenu) {
                delegate.callOnPanelClosed(panel.featureId, panel, rootMenu);
                delegate.closePanel(panel, true);
            } else {
                delegate.closePanel(panel, keepAlive);
            }
        }
    }

    @Override
    public Object get() {
        // A new DeviceHelper, with its own task factory and thread utils, is built on every call.
        var context = (Context) ((MapReadyHolder) target).context;
        var taskFactory = new TaskFactory(10);
        var threadUtils = new ThreadUtils(9);

        return new DeviceHelper(context, taskFactory, threadUtils, 26);
    }

    @Override
    public Object then(TaskResult task) {
        AppSetClient client = (AppSetClient) target;
        // Canceled tasks and successful ones are returned unchanged.
        if (!task.isSuccessful() && !task.canceled) {
            Exception exception = task.getException();
            if (exception instanceof ApiException) {
                int statusCode = ((ApiException) exception).s.s;
                // Codes 43001, 43002, 43003 and 17 switch to the locally provided ID. Codes 43000
                // and 15 become failures with a readable message. Any other code, or an exception
                // that is not an ApiException, returns the original failed task.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        return Results.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                    }
                    if (statusCode == 15) {
                        return Results.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                    }
                } else {
                    // Fall back to the locally provided ID
                    task = ((DeviceHelper) client.delegate).getIdInfo();
                }
            }
        }
        return task;
    }

    @Override
    public void onActivityResult(Object value) {
        switch (kind) {
            case 4:
                ActivityResultData result = (ActivityResultData) value;
                k0_2 fragmentManager = ((k0_2) target);
                // Requests are consumed first in, first out, one for each delivered result. With
                // none pending, the result is dropped after a warning.
                h0_2 request = (h0_2) fragmentManager.C.pollFirst();
                if (request == null) {
                    Log.w("FragmentManager", "No IntentSenders were started for " + this);
                } else {
                    String who = request.s;
                    int requestCode = request.y;
                    // The fragment is looked up by the id saved with the request, since the
                    // fragment may have been recreated after the sender started.
                    s_2 fragment = fragmentManager.c.m(who);
                    if (fragment == null) {
                        Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
                    } else {
                        // The request code comes from the saved request, while the result code and
                        // data come from the delivered result.
                        fragment.u(requestCode, result.resultCode, result.data);
                    }
                }
                return;
            default:
                result = (ActivityResultData) value;
                ProxyBillingActivityV2 billingActivity = (ProxyBillingActivityV2) target;
                Intent data = result.data;
                // The billing response code is read from the returned intent, independent of the
                // activity result code.
                int responseCode = t_2.e(data, "ProxyBillingActivityV2").a;
                ResultReceiver resultReceiver = billingActivity.W;
                if (resultReceiver != null) {
                    // The receiver gets the billing response code, not the activity result code,
                    // along with the extras of the returned intent.
                    resultReceiver.send(
                            responseCode, data == null ? null : data.getExtras());
                }
                // Either a non-OK activity result or a nonzero billing code is enough to log the
                // outcome.
                if (result.resultCode != Activity.RESULT_OK || responseCode != 0) {
                    t_2.h("ProxyBillingActivityV2",
                            "Alternative billing only dialog finished with resultCode "
                                    + result.resultCode
                                    + " and billing's responseCode: "
                                    + responseCode);
                }
                // The proxy activity finishes whatever the result was, including failures that
                // were only logged.
                billingActivity.finish();
        }
    }

    // kind 23 (popup menu) constructor: in CallbackDispatcher

    /**
     * Posts from scheduleMenuOpen use the menu as their token, so this cancels only the callbacks
     * scheduled for that menu.
     */
    @Override
    public void removeMenuCallbacks(MenuModel menuBuilder, MenuItem menuItem) {
        ((CascadingPopup) target).handler.removeCallbacksAndMessages(menuBuilder);
    }

    /**
     * Routes a single overlay event by its code to a named event on the handler, and the lifecycle
     * code 8157 resets the handler's state instead.
     */
    public void onOverlayEvent(zz0 event) {
        OverlayEventHandler overlayHandler = ((OverlayEventHandler) target);
        String token = event.b;
        int eventCode = event.a;
        // The token is taken before the switch, so any event code, including unhandled ones, can
        // replace it. It is kept only when it is non-empty and the flag reads false.
        if (!TextUtils.isEmpty(token) && !(Boolean) FlagRegistry.instance.flags.read(lj.Jc)) {
            overlayHandler.token = token;
        }
        switch (eventCode) {
            case 8152:
                // The open, click and close events carry an empty parameter map.
                overlayHandler.sendEvent("onLMDOverlayOpened", new HashMap<>());
                return;
            case 8153:
                overlayHandler.sendEvent("onLMDOverlayClicked", new HashMap<>());
                return;
            case 8155:
                overlayHandler.sendEvent("onLMDOverlayClose", new HashMap<>());
                return;
            case 8157:
                // Clears the token, the request and the active state without sending any event.
                overlayHandler.token = null;
                overlayHandler.request = null;
                overlayHandler.active = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap<String, String> errorParams = new HashMap<>();
                // The three failure codes share one event name, and the code is passed as a string
                // so the receiver can tell them apart.
                errorParams.put("error", String.valueOf(eventCode));
                overlayHandler.sendEvent("onLMDOverlayFailedToOpen", errorParams);
                return;
            default:
                return;
        }
    }

    @Override
    public void scheduleMenuOpen(MenuModel menuBuilderRef, MenuEntry item) {
        final CascadingPopup popup = ((CascadingPopup) target);

        final var handler = popup.handler;
        // Clears every pending callback on the handler, not just this menu's, so only the most
        // recent hover can still open a submenu.
        handler.removeCallbacksAndMessages(null);

        final ArrayList<ShownMenu> shownMenus = popup.shownMenus;
        int showIndex = -1;
        // Menus are matched by identity, and the first match gives the hovered menu's position.
        for (int i = 0; i < shownMenus.size(); i++) {
            final ShownMenu shownMenu = shownMenus.get(i);
            if (menuBuilderRef == shownMenu.menu) {
                showIndex = i;
                break;
            }
        }

        // A menu that is not among the shown menus schedules nothing, but the callbacks cleared
        // above stay cleared.
        if (showIndex == -1) {
            return;
        }

        // With shown menus A, B and C, hovering in B gives C as nextMenu, while hovering in C
        // gives null.
        final ShownMenu nextMenu;
        final int nextIndex = showIndex + 1;
        // When the hovered menu is the last one shown, nextMenu is null.
        nextMenu = nextIndex < shownMenus.size() ? shownMenus.get(nextIndex) : null;

        // Run 200 ms from now, tagged with the menu so it can be cancelled
        handler.postAtTime(
                new ConditionalPropertyFetcher(this, nextMenu, item, menuBuilderRef, 6, false),
                menuBuilderRef,
                SystemClock.uptimeMillis() + 200
        );
    }
}
