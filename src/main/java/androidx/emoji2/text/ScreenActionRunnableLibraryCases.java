/*
 * Runs one of several UI, animation and background follow-ups picked by an int code, casting the
 * single payload to the type that case needs. Case 0 fetches emoji font data, builds a typeface
 * and its metadata, and reports success or failure to a callback under a lock. Case 10 advances
 * every spring animation by one frame, snaps the settled ones to their targets and drops them from
 * the list, then reposts the frame callback while any remain. Other cases step lifecycle events,
 * settle a side sheet, recreate an activity through a reflective path on older API levels, flush a
 * string queue into SharedPreferences, show the soft keyboard and sync navigation views. Any code
 * without its own case is finished as a timed-out messaging intent.
 */
package androidx.emoji2.text;

// Library cases of ScreenActionRunnable: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built ScreenActionRunnable holds the app's cases.

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.e0_2;

import callbacks.LoadCallback;
import callbacks.PairTask;

import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import dragging.DragHelper;

import drawer.NavigationSync;

import emoji.MetadataRepo;

import fonts.FontResult;

import frames.ChoreographerScheduler;

import handoff.PendingTask;
import handoff.Reporter;

import holders.ListenerHolder;

import inputs.ActionHandler;
import inputs.ClearableInputField;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

import jobs.Job;

import maps.SimpleMap;

import menus.NavigationBinding;

import messaging.IntentTimeout;

import physics.AnimationLoop;
import physics.FrameRunner;
import physics.MotionState;
import physics.ScaleListener;
import physics.SpringModel;
import physics.SpringMotion;

import queue.SharedPrefsQueue;

import receivers.BaseReceiver;

import recreation.RecreateCallbacks;
import recreation.RecreateHelper;

import sheets.SettleTask;

import storage.FileMapper;

import typeface.TypefaceFactory;

import work.WorkItem;

public final class ScreenActionRunnableLibraryCases implements Runnable {
    // Selects which action run() performs.
    public final int code;
    /**
     * Payload for the chosen case; each case casts it, so a payload of the wrong type throws
     * ClassCastException inside run().
     */
    public final Object target;

    public ScreenActionRunnableLibraryCases(int opcode, Object payload) {
        this.code = opcode;
        this.target = payload;
    }

    @Override
    public final void run() {
        // Codes with no case here, including 12 to 21 and 23 to 25, fall to default and are cast
        // to IntentTimeout.
        switch (this.code) {
            case 0:
                u_2 loader = (u_2) this.target;
                // When loader.h holds no callback, the whole fetch is skipped; the check is made
                // under the same loader.d lock that guards the callback calls below.
                synchronized (loader.d) {
                    if (loader.h == null) return;
                }
                try {
                    // The call to loader.d() returns the FontResult; any non-zero resultCode
                    // throws, and the outer catch turns that into onFailed.
                    FontResult resultInfo = loader.d();
                    int resultCode = resultInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataRepo metadataRepo;
                    try {
                        // Each beginSection is matched by an endSection in a finally block, so
                        // trace sections stay balanced when building, mapping or parsing throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.a;
                        h4_2.a("TypefaceCompat.createFromFontInfo");
                        Typeface buildTypeface;
                        try {
                            buildTypeface = TypefaceFactory.impl.createFromFontInfo(context, new FontResult[]{resultInfo}, 0);
                        } finally {
                            Trace.endSection();
                        }
                        // The font file at resultInfo.uri is memory-mapped; a null map or a null
                        // typeface aborts through the same failure path.
                        MappedByteBuffer map = FileMapper.map(loader.a, resultInfo.uri);
                        if (map == null || buildTypeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            // Metadata is read from the mapped buffer and paired with the built
                            // typeface.
                            metadataRepo = new MetadataRepo(buildTypeface, BaseReceiver.readMetadata(map));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock instead of being reused from the
                    // first check, and a null callback means the result is dropped.
                    synchronized (loader.d) {
                        LoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
                    // loader.b() runs after both success and failure, once the callback has been
                    // told.
                    loader.b();
                    return;
                } catch (Throwable th) {
                    synchronized (loader.d) {
                        LoadCallback failedCallback = loader.h;
                        if (failedCallback != null) {
                            failedCallback.onFailed(th);
                        }
                    }
                    loader.b();
                    return;
                }
            case 1:
                e0_2 e0Var = (e0_2) this.target;
                androidx.lifecycle.v_2 vVar = e0Var.C;
                int i2 = e0Var.y;
                // When y is 0, z is set and ON_PAUSE is dispatched first; ON_STOP follows only
                // when s is also 0 and z is set, so within one run the pause event comes before
                // the stop event.
                if (i2 == 0) {
                    e0Var.z = true;
                    vVar.e(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (e0Var.s == 0 && e0Var.z) {
                    vVar.e(androidx.lifecycle.m_2.ON_STOP);
                    e0Var.A = true;
                    return;
                }
                return;
            case 2:
                SettleTask settleTask = (SettleTask) this.target;
                // pending is cleared at the start of every run, whichever branch follows.
                settleTask.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.behavior;
                DragHelper dragHelper = sideSheetBehavior.F;
                // While the drag helper still reports settling, settleTo is called again for the
                // same target state; once it stops, x(targetState) is called only if E equals 2,
                // and otherwise nothing happens.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTask.settleTo(settleTask.targetState);
                    return;
                } else if (sideSheetBehavior.E == 2) {
                    sideSheetBehavior.x(settleTask.targetState);
                    return;
                } else {
                    return;
                }
            case 3:
                PendingTask pendingTask = (PendingTask) this.target;
                Runnable runnable = pendingTask.pending;
                // The pending runnable runs once and is then cleared, so running this case again
                // does nothing; if the runnable throws, it stays set.
                if (runnable != null) {
                    runnable.run();
                    pendingTask.pending = null;
                    return;
                }
                return;
            case 4:
                Reporter.report((Reporter) this.target);
                return;
            case 5:
                ((ClearableInputField) this.target).setIconVisible(true);
                return;
            case 6:
                ActionHandler emojiTextWatcher = (ActionHandler) this.target;
                // The popup state is read once, passed to setPopupState and stored in
                // popupShowing.
                boolean isPopupShowing = emojiTextWatcher.autoCompleteView.isPopupShowing();
                emojiTextWatcher.setPopupState(isPopupShowing);
                emojiTextWatcher.popupShowing = isPopupShowing;
                return;
            case 7:
                ((TextInputLayout) this.target).B.requestLayout();
                return;
            case 8:
                MaterialButton.a((MaterialButton) this.target);
                return;
            case 9:
                // Recreates the activity; API 26/27 relaunch through reflection.
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    Handler handler = RecreateHelper.mainHandler;
                    Method m_recreateTaskMethod = RecreateHelper.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 the platform recreate is used directly.
                    if (sdkInt >= 28) {
                        activity.recreate();
                    } else {
                        // Below API 28 the reflective path needs at least one hook, and on 26 and
                        // 27 also the relaunch method; otherwise control falls to the plain
                        // recreate at the end.
                        if (((sdkInt != 26 && sdkInt != 27) || m_recreateTaskMethod != null)
                                && (RecreateHelper.primaryHook != null || RecreateHelper.fallbackHook != null)) {
                            try {
                                // The token and the thread object read from the activity must both
                                // be non-null, or control falls through to the plain recreate.
                                Object m_recreateToken = RecreateHelper.tokenField.get(activity);
                                if (m_recreateToken != null) {
                                    Object m_activityClientController = RecreateHelper.threadField.get(activity);
                                    if (m_activityClientController != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks lifecycleCallbacks = new RecreateCallbacks(activity);
                                        // RecreateCallbacks is registered before the relaunch, and
                                        // PairTask 7 with the token is posted to the main handler;
                                        // PairTask 8 with the application and the callbacks is
                                        // posted in the finally block, so it is queued even if
                                        // invoke throws.
                                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                        handler.post(new PairTask(7, lifecycleCallbacks, m_recreateToken));
                                        try {
                                            boolean legacyApi = sdkInt == 26 || sdkInt == 27;
                                            if (legacyApi) {
                                                // On 26 and 27 the relaunch method is invoked
                                                // reflectively, with the token followed by eight
                                                // fixed arguments.
                                                m_recreateTaskMethod.invoke(m_activityClientController, new Object[]{m_recreateToken, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new PairTask(8, application, lifecycleCallbacks));
                                        }
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        // Reached after any Throwable in the reflective path, or when its
                        // preconditions fail.
                        activity.recreate();
                    }
                }
                return;
            case 10:
                // Advances every running spring animation by one frame.
                AnimationLoop baseSpring = (AnimationLoop) ((AnimationLoop) this.target).dispatcher.y;
                // The time is read twice: uptimeMillis stamps each animation's frame, and
                // frameTime decides whether delayed starts are due.
                long uptimeMillis = SystemClock.uptimeMillis();
                ArrayList arrayList = baseSpring.animations;
                long frameTime = SystemClock.uptimeMillis();
                for (int index = 0; index < arrayList.size(); index++) {
                    SpringMotion dynamicAnimation = (SpringMotion) arrayList.get(index);
                    if (dynamicAnimation == null) {
                        continue;
                    }
                    SimpleMap delayMap = baseSpring.delayedStartTimes;
                    Long startTime = (Long) delayMap.get(dynamicAnimation);
                    // A delayed animation is skipped until its start time is earlier than
                    // frameTime; then its entry is removed and it steps in this same frame.
                    if (startTime != null) {
                        if (startTime >= frameTime) {
                            continue;
                        }
                        delayMap.remove(dynamicAnimation);
                    }
                    long previousFrameTime = dynamicAnimation.lastFrameTime;
                    // On a first frame the time is only recorded and the current value applied,
                    // with no physics step.
                    if (previousFrameTime == 0L) {
                        dynamicAnimation.lastFrameTime = uptimeMillis;
                        dynamicAnimation.applyValue(dynamicAnimation.value);
                    } else {
                        dynamicAnimation.lastFrameTime = uptimeMillis;
                        float durationScale = SpringMotion.getLoop().durationScale;
                        // Elapsed time is divided by the duration scale, so 16 ms at scale 0.5
                        // becomes 32 ms; a scale of 0 gives a delta of 2147483647 ms instead of
                        // dividing by zero.
                        long deltaTime = durationScale == 0.0f ? 2147483647L : (long) ((uptimeMillis - previousFrameTime) / durationScale);
                        boolean isAtEquilibrium;
                        // A skip request moves the value straight to the final position, taking a
                        // pending target first, sets velocity to zero and counts as equilibrium.
                        if (dynamicAnimation.skipPending) {
                            float pending = dynamicAnimation.pendingPosition;
                            if (pending != Float.MAX_VALUE) {
                                dynamicAnimation.spring.finalPosition = pending;
                                dynamicAnimation.pendingPosition = Float.MAX_VALUE;
                            }
                            dynamicAnimation.value = (float) dynamicAnimation.spring.finalPosition;
                            dynamicAnimation.velocity = 0.0f;
                            dynamicAnimation.skipPending = false;
                            isAtEquilibrium = true;
                        } else {
                            if (dynamicAnimation.pendingPosition != Float.MAX_VALUE) {
                                // Runs half the step towards the old target, then half towards the new one.
                                SpringModel firstSpring = dynamicAnimation.spring;
                                // Integer halving drops a millisecond on odd deltas: 33 ms gives
                                // two steps of 16 ms.
                                long halfDelta = deltaTime / 2L;
                                MotionState midState = firstSpring.update(dynamicAnimation.value, dynamicAnimation.velocity, halfDelta);
                                SpringModel secondSpring = dynamicAnimation.spring;
                                secondSpring.finalPosition = dynamicAnimation.pendingPosition;
                                dynamicAnimation.pendingPosition = Float.MAX_VALUE;
                                MotionState endState = secondSpring.update(midState.value, midState.velocity, halfDelta);
                                dynamicAnimation.value = endState.value;
                                dynamicAnimation.velocity = endState.velocity;
                            } else {
                                MotionState state = dynamicAnimation.spring.update(dynamicAnimation.value, dynamicAnimation.velocity, deltaTime);
                                dynamicAnimation.value = state.value;
                                dynamicAnimation.velocity = state.velocity;
                            }
                            // The stepped value is clamped to the finite float range before the
                            // equilibrium test, and again before it is applied.
                            dynamicAnimation.value = Math.max(dynamicAnimation.value, -3.4028235E38f);
                            dynamicAnimation.value = Math.min(dynamicAnimation.value, Float.MAX_VALUE);
                            float velocity = dynamicAnimation.velocity;
                            SpringModel checkSpring = dynamicAnimation.spring;
                            // Equilibrium needs the speed below velocityThreshold and the distance
                            // to finalPosition below valueThreshold; the value then snaps to the
                            // target and velocity becomes zero.
                            if (Math.abs(velocity) < checkSpring.velocityThreshold
                                    && Math.abs(dynamicAnimation.value - (float) checkSpring.finalPosition) < checkSpring.valueThreshold) {
                                dynamicAnimation.value = (float) dynamicAnimation.spring.finalPosition;
                                dynamicAnimation.velocity = 0.0f;
                                isAtEquilibrium = true;
                            } else {
                                isAtEquilibrium = false;
                            }
                        }
                        dynamicAnimation.value = Math.min(dynamicAnimation.value, Float.MAX_VALUE);
                        dynamicAnimation.value = Math.max(dynamicAnimation.value, -3.4028235E38f);
                        // The clamped value is applied every frame, including the frame that
                        // reaches equilibrium.
                        dynamicAnimation.applyValue(dynamicAnimation.value);
                        if (isAtEquilibrium) {
                            ArrayList endListeners = dynamicAnimation.endListeners;
                            dynamicAnimation.running = false;
                            AnimationLoop loop = SpringMotion.getLoop();
                            loop.delayedStartTimes.remove(dynamicAnimation);
                            ArrayList loopAnimations = loop.animations;
                            // A finished animation's slot is set to null rather than removed, so
                            // the index loop above stays aligned; listDirty asks for the list to
                            // be compacted after the loop.
                            int indexOf = loopAnimations.indexOf(dynamicAnimation);
                            if (indexOf >= 0) {
                                loopAnimations.set(indexOf, null);
                                loop.listDirty = true;
                            }
                            // Resetting lastFrameTime to 0 makes a restarted animation take the
                            // first-frame path.
                            dynamicAnimation.lastFrameTime = 0L;
                            dynamicAnimation.started = false;
                            for (int i = 0; i < endListeners.size(); i++) {
                                if (endListeners.get(i) != null) {
                                    throw new ClassCastException();
                                }
                            }
                            // Null end listeners are removed from back to front, so a removal
                            // doesn't shift indices not yet visited.
                            for (int i = endListeners.size() - 1; i >= 0; i--) {
                                if (endListeners.get(i) == null) {
                                    endListeners.remove(i);
                                }
                            }
                        }
                    }
                }
                if (baseSpring.listDirty) {
                    // Null slots are removed back to front once every animation has stepped.
                    for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
                        if (arrayList.get(size2) == null) {
                            arrayList.remove(size2);
                        }
                    }
                    // When the list is empty on API 33 or later, the duration scale listener is
                    // unregistered and its holder cleared.
                    if (arrayList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ListenerHolder holder = baseSpring.scaleHook;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleListener) holder.listener);
                        holder.listener = null;
                    }
                    baseSpring.listDirty = false;
                }
                // A new frame callback wrapping frameTask is posted only while animations remain,
                // so the loop stops by itself once all of them settle.
                if (arrayList.size() > 0) {
                    ChoreographerScheduler scheduler = baseSpring.scheduler;
                    ScreenActionRunnable frameTask = baseSpring.frameTask;
                    ((Choreographer) scheduler.choreographer).postFrameCallback(new FrameRunner(frameTask));
                    return;
                }
                return;
            case 11:
                ((CarouselLayoutManager) this.target).p0();
                return;
            // case 12 (applications list shown): in ScreenActionRunnable
            // case 13 (blacklisted list shown): in ScreenActionRunnable
            // case 14 (connection status stats): in ScreenActionRunnable
            // case 15 (background task done): in ScreenActionRunnable
            // case 16 (connection summary loaded): in ScreenActionRunnable
            // case 17 (favorite list shown): in ScreenActionRunnable
            // case 18 (gaming apps list shown): in ScreenActionRunnable
            // case 19 (purchase status request): in ScreenActionRunnable
            // case 20 (purchase verify request): in ScreenActionRunnable
            // case 21 (SSL proxy accept loop): in ScreenActionRunnable
            case 22:
                MetadataRepo repo = (MetadataRepo) this.target;
                WorkItem workItem = (WorkItem) repo.task;
                // A QueryResponseListener built with code 13 and the repo is added as a listener
                // on the repo's task.
                com.google.firebase.crashlytics.internal.common.QueryResponseListener listener = new com.google.firebase.crashlytics.internal.common.QueryResponseListener(13, repo);
                ((Job) workItem).addListener(listener);
                return;
            // case 23 (service bound): in ScreenActionRunnable
            // case 24 (expert screen adblock check): in ScreenActionRunnable
            // case 25 (expert screen list refresh): in ScreenActionRunnable
            case 26:
                View view = (View) this.target;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the input method service comes
                // from the view's own context.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 27:
                NavigationBinding binding = (NavigationBinding) this.target;
                NavigationSync navigationSync = (NavigationSync) binding.controller;
                // Sync runs only when the binding has a controller, passing both navigation views
                // and true.
                if (navigationSync != null) {
                    navigationSync.sync((NavigationView) binding.primaryView, (NavigationView) binding.secondaryView, true);
                    return;
                }
                return;
            case 28:
                // Writes the queued entries back to preferences as one separated string.
                SharedPrefsQueue store = (SharedPrefsQueue) this.target;
                // The join and the commit happen while holding the deque's own lock, so code that
                // also locks the deque waits until the write finishes.
                synchronized (((ArrayDeque) store.store)) {
                    SharedPreferences.Editor editor = ((SharedPreferences) store.source).edit();
                    String key = (String) store.ref;
                    StringBuilder sb2 = new StringBuilder();
                    Iterator it = ((ArrayDeque<String>) store.store).iterator();
                    while (it.hasNext()) {
                        String value = (String) it.next();
                        sb2.append(value);
                        // Every entry, the last included, is followed by the separator in extra:
                        // entries a and b with a comma give a,b, and an empty queue writes an
                        // empty string.
                        sb2.append((String) store.extra);
                    }
                    // commit writes synchronously, still inside the lock.
                    editor.putString(key, sb2.toString()).commit();
                }
                return;
            default:
                // Any code without its own case lands here and expects an IntentTimeout payload.
                IntentTimeout timeout = (IntentTimeout) this.target;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + timeout.intent.getAction() + " finishing.");
                // The completion is finished with null after the warning has been logged.
                timeout.completion.finish(null);
                return;
        }
    }
}
