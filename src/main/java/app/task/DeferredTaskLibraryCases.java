/*
 * Holds many unrelated deferred actions in one Runnable. taskId picks a branch in run, which casts
 * target to the type that branch needs and calls into it. Short branches are written inline.
 * Longer ones are split into private helpers for pending-value delivery, content fetching, the
 * Room invalidation check and constraint-gated worker delegation, and these read and write the
 * target's fields directly. Where state is shared, the helpers take the target's own locks. Most
 * inline branches touch views, menus or animators and so belong on the thread that owns those
 * objects.
 */
package app.task;

// Library cases of DeferredTask: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built DeferredTask holds the app's cases.

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.k0_2;
import androidx.lifecycle.a0_2;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.crashreport.m0_2;

import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.gk;
import com.google.android.gms.internal.ads.qj1;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.luseen.spacenavigation.SpaceNavigationView;

import i.g0_2;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import p.r1_2;

/** Runs one of several posted actions on its target, selected by the task id. */
public final class DeferredTaskLibraryCases implements Runnable {

    /**
     * taskId decides how target is cast in run(). A pair that does not match fails with
     * ClassCastException.
     */
    public final int taskId;
    /**
     * The object the branch for taskId acts on.
     */
    public final Object target;

    public DeferredTaskLibraryCases(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Swaps the pending value for the sentinel a0_2.k while holding lock a. It then delivers the
     * value after the lock is released, so e() runs without the lock.
     */
    private final void deliverPendingValue() {
        Object value;
        synchronized (((a0_2) target).a) {
            value = ((a0_2) target).f;
            ((a0_2) target).f = a0_2.k;
        }
        ((a0_2) target).e(value);
    }

    private final void fetchContentIfReady() {
        m0_2 tracker = (m0_2) target;
        // Proceeds only when b is set, p() and q() are not both true, and the gk.b flag is true.
        if (!tracker.b || (tracker.p() && tracker.q() || !(Boolean) gk.b.u())) {
            return;
        }
        // Lock a makes the lazy creation of e and the call to a() one step with respect to other
        // runs.
        synchronized (tracker.a) {
            // Without a main looper, nothing is started.
            if (Looper.getMainLooper() == null) {
                return;
            }
            // The bg instance is created lazily once and reused on later runs.
            if (tracker.e == null) {
                tracker.e = new bg();
            }
            // a() runs on every run that passes the checks, not only the first.
            tracker.e.a();
            c5.j.g("start fetching content...");
        }
    }

    private final void runInvalidationTracker() {
        // The read lock covers the check and the query. The finally block releases it on every
        // path, including the early returns.
        Lock lock = ((c2.c_2) target).c.h.readLock();
        // Stays null when a check returns early or the query throws, so the notification step
        // below is skipped.
        Set invalidatedTables = null;
        try {
            lock.lock();
            // d is flipped from true to false atomically, so only one run consumes a pending
            // request. Nothing happens if a() is false or d was already false.
            if (!((c2.c_2) target).a() || !((c2.c_2) target).d.compareAndSet(true, false)) return;
            // Skipped while the database is inside a transaction. d stays cleared in that case.
            if (((c2.c_2) target).c.c.getWritableDatabase().inTransaction()) return;

            // When c.f is set, reading the log and resetting it commit together in one
            // transaction.
            if (((c2.c_2) target).c.f) {
                SupportSQLiteDatabase db = ((c2.c_2) target).c.c.getWritableDatabase();
                db.beginTransaction();
                try {
                    // collectInvalidatedTableIds also runs the reset statement, so both happen
                    // inside this transaction.
                    invalidatedTables = collectInvalidatedTableIds();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } else {
                invalidatedTables = collectInvalidatedTableIds();
            }
        } catch (IllegalStateException | SQLiteException e) {
            // A closed database surfaces as one of these exceptions. The run is logged and
            // abandoned, and d stays cleared if it had already been flipped.
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
        } finally {
            lock.unlock();
        }

        if (invalidatedTables != null && !invalidatedTables.isEmpty()) {
            synchronized (((c2.c_2) target).h) {
                r.b_2 iterator = (r.b_2) ((c2.c_2) target).h.iterator();
                while (iterator.hasNext()) {
                    ((c2.b_2) ((Map.Entry) iterator.next()).getValue()).getClass();
                    throw null;
                }
            }
        }
    }

    /**
     * Collects the first column of every row marked invalidated = 1. The reset statement f runs
     * only when at least one id was found, so an empty result writes nothing.
     */
    public HashSet collectInvalidatedTableIds() {
        HashSet invalidatedTableIds = new HashSet();
        // The query runs through c.g. Only the first column of each row is kept, and the set
        // removes duplicates.
        Cursor cursor = ((c2.c_2) target).c.g(new h2.a_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0));
        try {
            while (cursor.moveToNext()) {
                invalidatedTableIds.add(cursor.getInt(0));
            }
        } finally {
            // finally closes the cursor even if reading a row throws.
            cursor.close();
        }
        if (!invalidatedTableIds.isEmpty()) {
            ((c2.c_2) target).f.executeUpdateDelete();
        }
        return invalidatedTableIds;
    }

    /**
     * Checks run in this order: a class name is present, a delegate worker was created, a work
     * spec exists, and constraints are met. The first three failures complete F with g_2, and
     * unmet constraints complete it with h_2.
     */
    private final void delegateConstraintWork() {
        ConstraintTrackingWorker ctw = (ConstraintTrackingWorker) target;
        // The name of the class to delegate to comes from the worker's input data.
        String className = ctw.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        // A null or an empty name both count as missing.
        if (TextUtils.isEmpty(className)) {
            v2.k_2.j().c(ConstraintTrackingWorker.H, "No worker to delegate to.");
            ctw.F.j(new v2.g_2());
            return;
        }
        // The delegate is created by the worker factory from the same C and kept in G.
        ctw.G = ctw.getWorkerFactory().a(ctw.getApplicationContext(), className, ctw.C);
        if (ctw.G == null) {
            v2.k_2.j().b(ConstraintTrackingWorker.H, "No worker to delegate to.");
            ctw.F.j(new v2.g_2());
            return;
        }
        // Looks up this worker's own spec by its id.
        e3.i_2 workSpec = w2.l_2.K(ctw.getApplicationContext()).e.n().j(ctw.getId().toString());
        if (workSpec == null) {
            ctw.F.j(new v2.g_2());
            return;
        }
        a3.c_2 workConstraintsTracker = new a3.c_2(ctw.getApplicationContext(), ctw.getTaskExecutor(), ctw);
        // The tracker is loaded with this single spec, and a then reports whether constraints hold
        // for this worker's id.
        workConstraintsTracker.c(Collections.singletonList(workSpec));
        if (!workConstraintsTracker.a(ctw.getId().toString())) {
            v2.k_2.j().b(ConstraintTrackingWorker.H, qj1.m("Constraints not met for delegate ", className, ". Requesting retry."));
            ctw.F.j(new v2.h_2());
            return;
        }
        v2.k_2.j().b(ConstraintTrackingWorker.H, qj1.l("Constraints met for delegate ", className));
        try {
            o8.d_2 startWorkFuture = ctw.G.startWork();
            // Completion of the delegate's future is handled on the background executor.
            startWorkFuture.b(new o8.c_2(ctw, startWorkFuture, 11, false), ctw.getBackgroundExecutor());
        } catch (Throwable e) {
            v2.k_2 logger = v2.k_2.j();
            String str = ConstraintTrackingWorker.H;
            logger.b(str, qj1.m("Delegated worker ", className, " threw exception in startWork."), e);
            // E is read under lock D and decides between a retry result (h_2) and a failure (g_2).
            synchronized (ctw.D) {
                if (ctw.E) {
                    v2.k_2.j().b(str, "Constraints were unmet, Retrying.");
                    ctw.F.j(new v2.h_2());
                } else {
                    ctw.F.j(new v2.g_2());
                }
            }
        }
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                ActivityRef ref = (ActivityRef) target;
                // The activity finishes only when a finish was requested. Otherwise this does
                // nothing.
                if (ref.finishRequested) {
                    ref.activity.finish();
                    return;
                }
                return;
            case 1:
                ((PendingAction) target).perform();
                return;
            case 2:
                androidx.fragment.app.e_2 fragment = (androidx.fragment.app.e_2) target;
                fragment.b.endViewTransition(fragment.c);
                fragment.d.g();
                return;
            case 3:
                androidx.fragment.app.l_2 fragment2 = (androidx.fragment.app.l_2) target;
                fragment2.v0.onDismiss(fragment2.D0);
                return;
            case 4:
                ((k0_2) target).y(true);
                return;
            case 5:
                deliverPendingValue();
                return;
            case 6:
                b2.m_2 scanProgressHandler = (b2.m_2) target;
                ValueAnimator animator = scanProgressHandler.z;
                int mState = scanProgressHandler.A;
                // State 1 cancels the running animation first. State 2 goes straight on, and any
                // other state is ignored.
                if (mState != 1) {
                    if (mState != 2) {
                        return;
                    }
                } else {
                    // cancel leaves the animated value where it stopped.
                    animator.cancel();
                }
                // State 3 is set before the animation restarts, so a repeat run during the fade
                // hits the state check and does nothing.
                scanProgressHandler.A = 3;
                // The current value is read after cancel, so the new animation starts where the
                // last one stopped and runs to 0 over 500 ms.
                Float currentValue = (Float) animator.getAnimatedValue();
                animator.setFloatValues(currentValue.floatValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            case 7:
                ((StaggeredGridLayoutManager) target).E0();
                return;
            case 8:
                b5.n_2 reporter = (b5.n_2) target;
                Thread.currentThread();
                reporter.v();
                return;
            case 9:
                fetchContentIfReady();
                return;
            case 10:
                runInvalidationTracker();
                return;
            case 11:
                ((SpaceNavigationView) target).requestLayout();
                return;
            case 12:
                b8.g_2 hideRunnable = (b8.g_2) target;
                // c is cleared before the outcome is decided, on every path.
                hideRunnable.c = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) hideRunnable.e;
                y0.d_2 dragHelper = behavior.l0;
                // While dragHelper.g() is true, control passes back to b() with the same target
                // state. Otherwise H is called, but only when k0 is 2.
                if (dragHelper != null && dragHelper.g()) {
                    hideRunnable.b(hideRunnable.b);
                    return;
                } else if (behavior.k0 == 2) {
                    behavior.H(hideRunnable.b);
                    return;
                } else {
                    return;
                }
            case 13:
                View iconView = ((TextInputLayout) target).z.D;
                // The jump after the click skips drawable transitions, so no pressed-state
                // animation is left.
                iconView.performClick();
                iconView.jumpDrawablesToCurrentState();
                return;
            case 14:
                g1.f_2 peek = (g1.f_2) target;
                DrawerLayout drawerLayout = peek.d;
                int edgeSize = peek.b.o;
                int gravity = peek.a;
                // 3 and 5 are Gravity.LEFT and Gravity.RIGHT.
                boolean start = gravity == 3;
                View peekDrawer;
                int newStart;
                if (start) {
                    // e(3) looks up the drawer with left gravity, and e(5) below looks up the
                    // right one.
                    peekDrawer = drawerLayout.e(3);
                    // A left drawer peeks edgeSize past its hidden position: width 300 and edge 20
                    // give left -280. A right drawer sits at layout width minus edge: 1080 - 20
                    // gives 1060.
                    newStart = (peekDrawer != null ? -peekDrawer.getWidth() : 0) + edgeSize;
                } else {
                    peekDrawer = drawerLayout.e(5);
                    newStart = drawerLayout.getWidth() - edgeSize;
                }
                // With no drawer at that gravity there is nothing to peek.
                if (peekDrawer == null) return;
                // Moves the drawer only if it is hidden further than the peek position and
                // drawerLayout.g returns 0 for it.
                if (!(start && peekDrawer.getLeft() < newStart || (!start && peekDrawer.getLeft() > newStart)) || drawerLayout.g(peekDrawer) != 0) return;
                g1.d_2 peekLp = (g1.d_2) peekDrawer.getLayoutParams();
                // s moves the drawer to the peek position and keeps its current top.
                peek.b.s(peekDrawer, newStart, peekDrawer.getTop());
                peekLp.c = true;
                drawerLayout.invalidate();

                // The opposite drawer is closed so only one drawer shows.
                View currentDrawer = drawerLayout.e(gravity == 3 ? 5 : 3);
                if (currentDrawer != null) {
                    drawerLayout.c(currentDrawer, true);
                }

                // A cancel event goes to every child once, so in-progress touches stop. O is then
                // set so later peeks skip this step. The obtained event is recycled after
                // dispatch.
                if (!drawerLayout.O) {
                    // The same timestamp serves as down time and event time. The coordinates are
                    // zero because a cancel carries no position.
                    long now = SystemClock.uptimeMillis();
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    int childCount = drawerLayout.getChildCount();
                    for (int i2 = 0; i2 < childCount; i2++) {
                        drawerLayout.getChildAt(i2).dispatchTouchEvent(cancel);
                    }
                    cancel.recycle();
                    drawerLayout.O = true;
                    return;
                }
                return;
            case 15:
                Context context = (Context) ((g6.e_2) target).y;
                long leaseExpiration = -1;
                long lastUsedTime = g6.e_2.d0(context).getLong("app_set_id_last_used_time", -1L);
                // -1 means no last-used time was stored, and no expiry check follows.
                if (lastUsedTime != -1) {
                    // the stored ID expires 390 days after its last use
                    leaseExpiration = 33696000000L + lastUsedTime;
                }

                // Expiry is the stored time plus 33,696,000,000 ms. The test is strictly greater,
                // so at exactly that moment the ID is not yet removed.
                if (leaseExpiration != -1) {
                    // Once expired, the ID and its timestamp are removed from two separate
                    // preference files. commit is synchronous, so each failure can be logged on
                    // its own.
                    if (System.currentTimeMillis() > leaseExpiration) {
                        if (!g6.e_2.d0(context).edit().remove("app_set_id").commit()) {
                            String packageName = String.valueOf(context.getPackageName());
                            // When the package name is empty, the message text is used on its own.
                            Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID generated for App ".concat(packageName) : new String("Failed to clear app set ID generated for App "));
                        }
                        // The timestamp is removed even when clearing the ID failed, because that
                        // failure only logs.
                        if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                            String packageName2 = String.valueOf(context.getPackageName());
                            Log.e("AppSet", packageName2.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName2) : new String("Failed to clear app set ID last used time for App "));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 16:
                g0_2 hideRunnable2 = (g0_2) target;
                Window.Callback callback = hideRunnable2.b;
                Menu peek2 = hideRunnable2.q();
                // Only an o.l_2 menu gets the w and v bracket. Other Menu types are cleared and
                // rebuilt without it.
                o.l_2 menuBuilder = peek2 instanceof o.l_2 ? (o.l_2) peek2 : null;
                // w() here and v() in finally always pair up, even if a callback throws.
                if (menuBuilder != null) {
                    menuBuilder.w();
                }
                try {
                    peek2.clear();
                    // The menu is cleared again if create or prepare refuses it, so no partly
                    // built menu is left.
                    if (!callback.onCreatePanelMenu(0, peek2) || !callback.onPreparePanel(0, null, peek2)) {
                        peek2.clear();
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.v();
                    }
                }
            case 17:
                delegateConstraintWork();
                return;
            // case 18 (VIP reward ad load): in DeferredTask
            // case 19 (hotspot reward ad load): in DeferredTask
            case 20:
                k.e_2 asyncLoaderState = (k.e_2) target;
                // a(true) runs before invalidateSelf, so the redraw sees whatever a changed.
                asyncLoaderState.a(true);
                asyncLoaderState.invalidateSelf();
                return;
            case 21:
                k3.o_2 peer = (k3.o_2) target;
                k3.a_2 state = peer.A;
                state.s(0);
                k3.e_2 reason = k3.v_2.k;
                // The same reason k is passed to both r and d.
                state.r(24, reason);
                peer.d(reason);
                return;
            // case 22 (VPN interstitial ad load): in DeferredTask
            case 23:
                r1_2 reliefView = (r1_2) target;
                reliefView.I = null;
                reliefView.drawableStateChanged();
                return;
            case 24:
                ((Toolbar) target).u();
                return;
            case 25:
                ViewPager viewPager = (ViewPager) target;
                // Scroll state 0 is idle.
                viewPager.setScrollState(0);
                viewPager.r();
                return;
            case 26:
                y6.g_2 waitingForNetworkCallback = (y6.g_2) target;
                // Logs only when c() accepted the timeout.
                if (waitingForNetworkCallback.c(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            case 27:
                ((s1.d_2) target).a0();
                return;
            case 28:
                ViewGroup viewGroup = ((s1.s_2) target).u0;
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            default:
                // Every taskId not listed above lands here and needs a PreferenceGroup target.
                PreferenceGroup preferenceGroup = (PreferenceGroup) target;
                // The lock is this runnable's own monitor, not the group's. It excludes only other
                // code that synchronizes on this same instance.
                synchronized (this) {
                    preferenceGroup.k0.clear();
                }
                return;
        }
    }
}
