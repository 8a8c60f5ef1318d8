package androidx.emoji2.text;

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
import android.widget.Toast;

import androidx.lifecycle.e0_2;

import app.AppHelper;
import app.ApplicationActivity;
import app.BlacklistedActivity;
import app.ConnectionStatusActivity;
import app.ConnectionSummaryActivity;
import app.FavoriteActivity;
import app.GamingAppsActivity;
import app.RemoveAdsUnlockPro;

import billing.ProState;

import callbacks.LoadCallback;
import callbacks.PairTask;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.rd0;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.maps.CryptoUtil;

import app.dispatch.DispatchRunnable;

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

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import jobs.Job;

import app.alarm.CallbackDispatcher;

import maps.SimpleMap;

import menus.NavigationBinding;

import messaging.IntentTimeout;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;
import net.alrolin.openvpn.UiThreadCallback;
import net.alrolin.openvpn.VpnConnectionEntry;

import network.HttpQueue;

import org.json.JSONException;
import org.json.JSONObject;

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

import requests.JsonPostRequest;

import sheets.SettleTask;

import storage.FileMapper;

import typeface.TypefaceFactory;

import ui.AppListTask;
import app.ui3.BackgroundTask;
import app.ui3.NetworkTask;
import app.ui3.ProgressDialogFragment;
import app.ui3.ProxyServer;
import ui.PurchaseTokenTask;
import app.ui3.PurchaseVerifyCallback;
import app.ui3.PurchaseVerifyTask;
import app.ui3.ServiceBindingListener;
import app.ui3.UnlockListener;

import work.WorkItem;

import xyz.dorlevex.app.R;

public final class t_2 implements Runnable {
    // Selects which action run() performs.
    public final int s;
    public final Object y;

    public t_2(int opcode, Object payload) {
        this.s = opcode;
        this.y = payload;
    }

    @Override
    public final void run() {
        switch (this.s) {
            case 0:
                u_2 loader = (u_2) this.y;
                synchronized (loader.d) {
                    if (loader.h == null) return;
                }
                try {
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
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.a;
                        h4_2.a("TypefaceCompat.createFromFontInfo");
                        Typeface buildTypeface;
                        try {
                            buildTypeface = TypefaceFactory.impl.createFromFontInfo(context, new FontResult[]{resultInfo}, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer map = FileMapper.map(loader.a, resultInfo.uri);
                        if (map == null || buildTypeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new MetadataRepo(buildTypeface, BaseReceiver.readMetadata(map));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (loader.d) {
                        LoadCallback callback = loader.h;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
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
                e0_2 e0Var = (e0_2) this.y;
                androidx.lifecycle.v_2 vVar = e0Var.C;
                int i2 = e0Var.y;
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
                SettleTask settleTask = (SettleTask) this.y;
                settleTask.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.behavior;
                DragHelper dragHelper = sideSheetBehavior.F;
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
                PendingTask pendingTask = (PendingTask) this.y;
                Runnable runnable = pendingTask.pending;
                if (runnable != null) {
                    runnable.run();
                    pendingTask.pending = null;
                    return;
                }
                return;
            case 4:
                Reporter.report((Reporter) this.y);
                return;
            case 5:
                ((ClearableInputField) this.y).setIconVisible(true);
                return;
            case 6:
                ActionHandler emojiTextWatcher = (ActionHandler) this.y;
                boolean isPopupShowing = emojiTextWatcher.autoCompleteView.isPopupShowing();
                emojiTextWatcher.setPopupState(isPopupShowing);
                emojiTextWatcher.popupShowing = isPopupShowing;
                return;
            case 7:
                ((TextInputLayout) this.y).B.requestLayout();
                return;
            case 8:
                MaterialButton.a((MaterialButton) this.y);
                return;
            case 9:
                // Recreates the activity; API 26/27 relaunch through reflection.
                Activity activity = (Activity) this.y;
                if (!activity.isFinishing()) {
                    Handler handler = RecreateHelper.mainHandler;
                    Method m_recreateTaskMethod = RecreateHelper.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 28) {
                        activity.recreate();
                    } else {
                        if (((sdkInt != 26 && sdkInt != 27) || m_recreateTaskMethod != null)
                                && (RecreateHelper.primaryHook != null || RecreateHelper.fallbackHook != null)) {
                            try {
                                Object m_recreateToken = RecreateHelper.tokenField.get(activity);
                                if (m_recreateToken != null) {
                                    Object m_activityClientController = RecreateHelper.threadField.get(activity);
                                    if (m_activityClientController != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks lifecycleCallbacks = new RecreateCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                        handler.post(new PairTask(7, lifecycleCallbacks, m_recreateToken));
                                        try {
                                            boolean legacyApi = sdkInt == 26 || sdkInt == 27;
                                            if (legacyApi) {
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
                        activity.recreate();
                    }
                }
                return;
            case 10:
                // Advances every running spring animation by one frame.
                AnimationLoop baseSpring = (AnimationLoop) ((AnimationLoop) this.y).dispatcher.y;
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
                    if (startTime != null) {
                        if (startTime >= frameTime) {
                            continue;
                        }
                        delayMap.remove(dynamicAnimation);
                    }
                    long previousFrameTime = dynamicAnimation.lastFrameTime;
                    if (previousFrameTime == 0L) {
                        dynamicAnimation.lastFrameTime = uptimeMillis;
                        dynamicAnimation.applyValue(dynamicAnimation.value);
                    } else {
                        dynamicAnimation.lastFrameTime = uptimeMillis;
                        float durationScale = SpringMotion.getLoop().durationScale;
                        long deltaTime = durationScale == 0.0f ? 2147483647L : (long) ((uptimeMillis - previousFrameTime) / durationScale);
                        boolean isAtEquilibrium;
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
                            dynamicAnimation.value = Math.max(dynamicAnimation.value, -3.4028235E38f);
                            dynamicAnimation.value = Math.min(dynamicAnimation.value, Float.MAX_VALUE);
                            float velocity = dynamicAnimation.velocity;
                            SpringModel checkSpring = dynamicAnimation.spring;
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
                        dynamicAnimation.applyValue(dynamicAnimation.value);
                        if (isAtEquilibrium) {
                            ArrayList endListeners = dynamicAnimation.endListeners;
                            dynamicAnimation.running = false;
                            AnimationLoop loop = SpringMotion.getLoop();
                            loop.delayedStartTimes.remove(dynamicAnimation);
                            ArrayList loopAnimations = loop.animations;
                            int indexOf = loopAnimations.indexOf(dynamicAnimation);
                            if (indexOf >= 0) {
                                loopAnimations.set(indexOf, null);
                                loop.listDirty = true;
                            }
                            dynamicAnimation.lastFrameTime = 0L;
                            dynamicAnimation.started = false;
                            for (int i = 0; i < endListeners.size(); i++) {
                                if (endListeners.get(i) != null) {
                                    throw new ClassCastException();
                                }
                            }
                            for (int i = endListeners.size() - 1; i >= 0; i--) {
                                if (endListeners.get(i) == null) {
                                    endListeners.remove(i);
                                }
                            }
                        }
                    }
                }
                if (baseSpring.listDirty) {
                    for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
                        if (arrayList.get(size2) == null) {
                            arrayList.remove(size2);
                        }
                    }
                    if (arrayList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ListenerHolder holder = baseSpring.scaleHook;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleListener) holder.listener);
                        holder.listener = null;
                    }
                    baseSpring.listDirty = false;
                }
                if (arrayList.size() > 0) {
                    ChoreographerScheduler scheduler = baseSpring.scheduler;
                    t_2 frameTask = baseSpring.frameTask;
                    ((Choreographer) scheduler.choreographer).postFrameCallback(new FrameRunner(frameTask));
                    return;
                }
                return;
            case 11:
                ((CarouselLayoutManager) this.y).p0();
                return;
            case 12:
                ApplicationActivity applicationActivity = (ApplicationActivity) ((AppListTask) this.y).context;
                applicationActivity.appsListView.setAdapter(applicationActivity.appsAdapter);
                applicationActivity.appsListView.setEmptyView(applicationActivity.findViewById(R.id.emptyList));
                applicationActivity.progressBar.setVisibility(8);
                applicationActivity.mainContent.setVisibility(0);
                applicationActivity.selectAllWrapper.setVisibility(0);
                applicationActivity.selectAllCheckBox.setClickable(true);
                return;
            case 13:
                BlacklistedActivity blacklistedActivity = (BlacklistedActivity) ((NetworkTask) this.y).context;
                blacklistedActivity.blacklistedListView.setAdapter(blacklistedActivity.blacklistAdapter);
                blacklistedActivity.blacklistedListView.setEmptyView(blacklistedActivity.findViewById(R.id.emptyList));
                blacklistedActivity.progressBar.setVisibility(8);
                blacklistedActivity.mainContent.setVisibility(0);
                return;
            case 14:
                ConnectionStatusActivity connectionStatusActivity = (ConnectionStatusActivity) this.y;
                connectionStatusActivity.updateStats();
                return;
            case 15:
                BackgroundTask backgroundTask = (NetworkTask) this.y;
                if (backgroundTask.state == 2) {
                    backgroundTask.backgroundDone = true;
                    return;
                }
                return;
            case 16:
                ConnectionSummaryActivity connectionSummaryActivity = (ConnectionSummaryActivity) this.y;
                connectionSummaryActivity.loader.setVisibility(8);
                connectionSummaryActivity.closeButton.setVisibility(0);
                return;
            case 17:
                FavoriteActivity favoriteActivity = (FavoriteActivity) ((NetworkTask) this.y).context;
                favoriteActivity.serverList.setAdapter(favoriteActivity.adapter);
                favoriteActivity.serverList.setEmptyView(favoriteActivity.findViewById(R.id.emptyList));
                favoriteActivity.progressBar.setVisibility(8);
                favoriteActivity.mainContent.setVisibility(0);
                return;
            case 18:
                GamingAppsActivity gamingAppsActivity = (GamingAppsActivity) ((NetworkTask) this.y).context;
                gamingAppsActivity.appsList.setAdapter(gamingAppsActivity.adapter);
                gamingAppsActivity.appsList.setEmptyView(gamingAppsActivity.findViewById(R.id.emptyList));
                gamingAppsActivity.progressBar.setVisibility(8);
                gamingAppsActivity.mainContent.setVisibility(0);
                return;
            case 19:
                PurchaseTokenTask paymentActivity = (PurchaseTokenTask) this.y;
                RemoveAdsUnlockPro remoteAdsUnlockPro = (RemoveAdsUnlockPro) paymentActivity.activity;
                Context context = (Context) paymentActivity.context;
                HttpQueue requestQueue = h4_2.n(context);
                String purchaseStatus = RemoveAdsUnlockPro.getPurchaseStatus();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(remoteAdsUnlockPro.getString(R.string.version_code), AppHelper.getVersionCode(context));
                    jsonObject.put(remoteAdsUnlockPro.getString(R.string.di), AppHelper.deJavu(context));
                    String str = remoteAdsUnlockPro.getString(R.string.token);
                    JSONObject jsonObject2 = ((Purchase) paymentActivity.purchase).c;
                    jsonObject.put(str, CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", jsonObject2.optString("token", jsonObject2.optString("purchaseToken"))));
                    jsonObject.put(remoteAdsUnlockPro.getString(R.string.env), "gms");
                    jsonObject.put(remoteAdsUnlockPro.getString(R.string.pi), ((ProState) paymentActivity.productState).productId);
                    requestQueue.enqueue(new JsonPostRequest(purchaseStatus, jsonObject, new PurchaseVerifyCallback(paymentActivity), new PurchaseVerifyCallback(paymentActivity)));
                    return;
                } catch (JSONException unused) {
                    AppHelper.dismissDialogIfShowing((ProgressDialogFragment) paymentActivity.progressDialog);
                    Toast.makeText(context, R.string.error_pls_check, 1).show();
                    return;
                }
            case 20:
                PurchaseVerifyTask purchaseVerifyTask = (PurchaseVerifyTask) this.y;
                Context context2 = purchaseVerifyTask.activityContext;
                Context verifyContext = purchaseVerifyTask.context;
                HttpQueue verifyQueue = h4_2.n(verifyContext);
                String verifyPurchaseHost = RemoveAdsUnlockPro.getVerifyPurchaseHost();
                JSONObject jsonObject3 = new JSONObject();
                try {
                    jsonObject3.put(context2.getString(R.string.version_code), AppHelper.getVersionCode(verifyContext));
                    jsonObject3.put(context2.getString(R.string.di), AppHelper.deJavu(verifyContext));
                    jsonObject3.put(context2.getString(R.string.pd), CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", purchaseVerifyTask.purchaseData));
                    jsonObject3.put(context2.getString(R.string.env), "gms");
                    verifyQueue.enqueue(new JsonPostRequest(verifyPurchaseHost, jsonObject3, new UnlockListener(purchaseVerifyTask), new UnlockListener(purchaseVerifyTask)));
                    return;
                } catch (JSONException unused2) {
                    AppHelper.dismissDialogIfShowing(purchaseVerifyTask.progressDialog);
                    Toast.makeText(verifyContext, R.string.error_pls_check, 1).show();
                    return;
                }
            case 21:
                ProxyServer proxyServer = (ProxyServer) this.y;
                int port = proxyServer.port;
                AtomicBoolean atomicBoolean = proxyServer.running;
                try {
                    proxyServer.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                    atomicBoolean.set(true);
                    Log.d("SSLService", "Listening on 127.0.0.1:" + port);
                    while (atomicBoolean.get()) {
                        try {
                            Socket accept = proxyServer.serverSocket.accept();
                            if (!atomicBoolean.get()) {
                                accept.close();
                                return;
                            }
                            proxyServer.clients.add(accept);
                            Log.d("SSLService", "Accepted connection from " + accept.getInetAddress() + ":" + accept.getPort());
                            proxyServer.executor.execute(new DispatchRunnable(13, (Object) proxyServer, (Object) accept));
                        } catch (SocketException socketException) {
                            if (!atomicBoolean.get()) {
                                Log.d("SSLService", "Server socket closed (shutdown)");
                                return;
                            }
                            Log.e("SSLService", "Accept failed", socketException);
                        }
                    }
                    return;
                } catch (IOException ioException) {
                    Log.e("SSLService", "Failed to start SSLService", ioException);
                    return;
                }
            case 22:
                MetadataRepo repo = (MetadataRepo) this.y;
                WorkItem workItem = (WorkItem) repo.task;
                com.google.firebase.crashlytics.internal.common.x_2 listener = new com.google.firebase.crashlytics.internal.common.x_2(13, repo);
                ((Job) workItem).addListener(listener);
                return;
            case 23:
                ((VpnConnectionEntry) ((ServiceBindingListener) this.y).target).onBound();
                return;
            case 24:
                OpenVPNExpertClientActivity openVPNExpertClientActivity = (OpenVPNExpertClientActivity) ((rd0) this.y).y;
                String connectionInfo = openVPNExpertClientActivity.getConnectionInfo();
                if (!connectionInfo.contains(OpenVPNExpertClientActivity.getKey1()) && !connectionInfo.contains(OpenVPNExpertClientActivity.getKey2())) {
                    CallbackDispatcher callbackDispatcher = OpenVPNExpertClientActivity.logDispatcher;
                    if (callbackDispatcher != null) {
                        callbackDispatcher.appendLog("Connection interrupted due to adblocker!");
                    }
                    openVPNExpertClientActivity.disconnect(null, true, true);
                    return;
                }
                return;
            case 25:
                OpenVPNExpertClientActivity openVPNExpertClientActivity2 = ((UiThreadCallback) this.y).activity;
                int ckey = 2;
                if (openVPNExpertClientActivity2.settings.getBoolean(openVPNExpertClientActivity2.getString(R.string.remember_selected_server), false)) {
                    ckey = openVPNExpertClientActivity2.prefs.getInt("PKEY_4.1", 2);
                }
                openVPNExpertClientActivity2.refreshServers();
                openVPNExpertClientActivity2.refreshOptions();
                openVPNExpertClientActivity2.serverSpinner.setSelection(Math.max(openVPNExpertClientActivity2.shouldRestoreSelection() ? openVPNExpertClientActivity2.prefs.getInt("PKEY_4.1", 2) : ckey, 2));
                openVPNExpertClientActivity2.secondarySpinner.setSelection(Math.max(openVPNExpertClientActivity2.prefs.getInt("PKEY_5.1", 1), 1));
                if (openVPNExpertClientActivity2.visibleServers.size() != openVPNExpertClientActivity2.allServers.size()) {
                    openVPNExpertClientActivity2.applyFilter(openVPNExpertClientActivity2.prefs.getString("PKEY_10.1", openVPNExpertClientActivity2.getString(R.string.filtering_all)));
                    openVPNExpertClientActivity2.serverSpinner.setSelection(Math.max(openVPNExpertClientActivity2.shouldRestoreSelection() ? openVPNExpertClientActivity2.prefs.getInt("PKEY_4.1", 2) : ckey, 2));
                    return;
                }
                return;
            case 26:
                View view = (View) this.y;
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 27:
                NavigationBinding binding = (NavigationBinding) this.y;
                NavigationSync navigationSync = (NavigationSync) binding.controller;
                if (navigationSync != null) {
                    navigationSync.sync((NavigationView) binding.primaryView, (NavigationView) binding.secondaryView, true);
                    return;
                }
                return;
            case 28:
                // Writes the queued entries back to preferences as one separated string.
                SharedPrefsQueue store = (SharedPrefsQueue) this.y;
                synchronized (((ArrayDeque) store.store)) {
                    SharedPreferences.Editor editor = ((SharedPreferences) store.source).edit();
                    String key = (String) store.ref;
                    StringBuilder sb2 = new StringBuilder();
                    Iterator it = ((ArrayDeque<String>) store.store).iterator();
                    while (it.hasNext()) {
                        String value = (String) it.next();
                        sb2.append(value);
                        sb2.append((String) store.extra);
                    }
                    editor.putString(key, sb2.toString()).commit();
                }
                return;
            default:
                IntentTimeout timeout = (IntentTimeout) this.y;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + timeout.intent.getAction() + " finishing.");
                timeout.completion.finish(null);
                return;
        }
    }
}
