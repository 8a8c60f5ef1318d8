/*
 * Implements the measurement interface on top of an AppHost and its EventManager. The constructor
 * checks and caches the event manager, and most calls forward to it or to other host components,
 * many after an AppHost check. Timed events are stamped with elapsed realtime, while logged events
 * and default parameters use wall-clock milliseconds. User-property reads hand a fetcher task to
 * the host's worker thread and block the caller for up to five seconds on an AtomicReference. They
 * return empty results when called from the worker or main thread, or when the wait runs out.
 */
package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import app.crashreport.BaseReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import util.ThreadUtils;

import analytics.AppIdInfo;
import analytics.AppHost;
import analytics.AppMetadata;
import analytics.DiagnosticsLogger;
import analytics.EventLogger;
import analytics.EventManager;
import analytics.MeasurementUtils;
import analytics.TaskExecutor;
import analytics.UserPropertyFetcher;
import analytics.UserPropertyRecord;

import collection.ArrayMap;

import common.Preconditions;

import tasks.ConditionalPropertyFetcher;

public final class MeasurementService extends AbstractMeasurementService {
    public final AppHost host;
    public final EventManager eventHandler;

    /**
     * Fails fast: a null host or an uninitialized event manager is rejected here, so later methods
     * use eventHandler without checking it again.
     */
    public MeasurementService(AppHost appHost) {
        Preconditions.checkNotNull(appHost);
        this.host = appHost;
        EventManager eventManager = appHost.eventManager;
        AppHost.checkInitialized(eventManager);
        this.eventHandler = eventManager;
    }

    @Override
    public final void beginTimedEvent(String str) {
        AppHost appHost = this.host;
        EventLogger eventLogger = appHost.eventLogger;
        AppHost.checkEventLogger(eventLogger);
        // This only dereferences the host clock, so a missing clock throws NullPointerException.
        // The timestamp comes from SystemClock.elapsedRealtime, which keeps counting through sleep
        // and ignores wall-clock changes.
        appHost.clock.getClass();
        eventLogger.beginTimedEvent(SystemClock.elapsedRealtime(), str);
    }

    @Override
    public final void endTimedEvent(String str) {
        AppHost appHost = this.host;
        EventLogger eventLogger = appHost.eventLogger;
        AppHost.checkEventLogger(eventLogger);
        appHost.clock.getClass();
        eventLogger.endTimedEvent(SystemClock.elapsedRealtime(), str);
    }

    @Override
    public final void logEventWithOrigin(String str, Bundle bundle, String str2) {
        // Unlike logEvent, this passes the origin before the bundle, along with two fixed true
        // flags and the current wall-clock time.
        this.eventHandler.logEventWithOrigin(str, str2, bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public final String getAppId() {
        // Reaches the host through the event manager's target and returns null, not an exception,
        // when no app id info is set.
        AppMetadata appMetadata = ((AppHost) this.eventHandler.target).appMetadata;
        AppHost.checkInitialized(appMetadata);
        AppIdInfo appIdInfo = appMetadata.appIdInfo;
        if (appIdInfo != null) {
            return appIdInfo.appId;
        }
        return null;
    }

    @Override
    public final void logEvent(String str, Bundle bundle, String str2) {
        // Goes through host.eventManager with a fresh initialization check instead of using the
        // cached eventHandler.
        EventManager eventManager = this.host.eventManager;
        AppHost.checkInitialized(eventManager);
        eventManager.logEvent(str, bundle, str2);
    }

    @Override
    public final String getAppInstanceId() {
        // Returns whatever the reference holds right now, which is null until something stores an
        // id; nothing is generated here.
        return (String) this.eventHandler.appInstanceIdRef.get();
    }

    @Override
    public final int getMaxUserProperties(String str) {
        BaseReporter baseReporter = this.eventHandler;
        baseReporter.getClass();
        // Only validates the argument: an empty app id throws, while any non-empty one yields the
        // fixed value below.
        Preconditions.checkNotEmpty(str);
        baseReporter.target.getClass();
        // The same limit applies to every app id.
        return 25;
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        EventManager eventManager = this.eventHandler;
        ((AppHost) eventManager.target).clock.getClass();
        // The timestamp comes from System.currentTimeMillis, not from the host clock, which is
        // only dereferenced.
        eventManager.setDefaultEventParameters(bundle, System.currentTimeMillis());
    }

    @Override
    public final long getNextRandomLong() {
        MeasurementUtils measurementUtils = this.host.utils;
        AppHost.checkUtils(measurementUtils);
        return measurementUtils.nextRandomLong();
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        EventManager eventManager = this.eventHandler;
        AppHost appHost = (AppHost) eventManager.target;
        TaskExecutor taskExecutor = appHost.taskExecutor;
        DiagnosticsLogger diagnosticsLogger = appHost.diagnosticsLogger;
        AppHost.checkComponent(taskExecutor);
        // The fetch below blocks on the worker thread, so calls from that thread or from the main
        // thread are refused with a warning and a new empty list.
        if (taskExecutor.isWorkerThread()) {
            AppHost.checkComponent(diagnosticsLogger);
            diagnosticsLogger.warn.log("Cannot get conditional user properties from analytics worker thread");
            return new ArrayList(0);
        } else if (ThreadUtils.isMainThread()) {
            AppHost.checkComponent(diagnosticsLogger);
            diagnosticsLogger.warn.log("Cannot get conditional user properties from main thread");
            return new ArrayList(0);
        } else {
            // The fetcher writes its result into this reference, and it stays null if the task has
            // not done so by the end of the wait.
            AtomicReference atomicReference = new AtomicReference();
            TaskExecutor taskExecutor2 = appHost.taskExecutor;
            AppHost.checkComponent(taskExecutor2);
            // Waits up to five seconds for the worker thread to fill the reference.
            taskExecutor2.runAndWait(atomicReference, 5000L, "get conditional user properties", new ConditionalPropertyFetcher(eventManager, atomicReference, str, str2));
            List list = (List) atomicReference.get();
            // Null after the wait means no result arrived in time, so an empty list is returned
            // instead of failing.
            if (list == null) {
                AppHost.checkComponent(diagnosticsLogger);
                diagnosticsLogger.warn.logWithArg(null, "Timed out waiting for get conditional user properties");
                return new ArrayList();
            }
            return MeasurementUtils.convertPropertyList(list);
        }
    }

    @Override
    public final String getAppName() {
        AppMetadata appMetadata = ((AppHost) this.eventHandler.target).appMetadata;
        AppHost.checkInitialized(appMetadata);
        AppIdInfo appIdInfo = appMetadata.appIdInfo;
        if (appIdInfo != null) {
            return appIdInfo.appName;
        }
        return null;
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        EventManager eventManager = this.eventHandler;
        AppHost appHost = (AppHost) eventManager.target;
        TaskExecutor taskExecutor = appHost.taskExecutor;
        DiagnosticsLogger diagnosticsLogger = appHost.diagnosticsLogger;
        AppHost.checkComponent(taskExecutor);
        if (taskExecutor.isWorkerThread()) {
            AppHost.checkComponent(diagnosticsLogger);
            diagnosticsLogger.warn.log("Cannot get user properties from analytics worker thread");
            // Refusals and timeouts return the shared immutable EMPTY_MAP, but success returns a
            // new ArrayMap, so callers cannot count on being able to modify the result.
            return Collections.EMPTY_MAP;
        } else if (ThreadUtils.isMainThread()) {
            AppHost.checkComponent(diagnosticsLogger);
            diagnosticsLogger.warn.log("Cannot get user properties from main thread");
            return Collections.EMPTY_MAP;
        } else {
            AtomicReference atomicReference = new AtomicReference();
            TaskExecutor taskExecutor2 = appHost.taskExecutor;
            AppHost.checkComponent(taskExecutor2);
            // Waits up to five seconds for the worker thread to fill the reference.
            taskExecutor2.runAndWait(atomicReference, 5000L, "get user properties", new UserPropertyFetcher(eventManager, atomicReference, str, str2, z));
            List list = (List) atomicReference.get();
            if (list == null) {
                AppHost.checkComponent(diagnosticsLogger);
                diagnosticsLogger.warn.logWithArg(Boolean.valueOf(z), "Timed out waiting for handle get user properties, includeInternal");
                return Collections.EMPTY_MAP;
            }
            // Sized for every record, but records with a null value are skipped, and a repeated
            // name keeps the last value put. For example, three records with one null value give a
            // two-entry map.
            ArrayMap arrayMap = new ArrayMap(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                UserPropertyRecord userPropertyRecord = (UserPropertyRecord) it.next();
                Object c = userPropertyRecord.getValue();
                if (c != null) {
                    arrayMap.put(userPropertyRecord.name, c);
                }
            }
            return arrayMap;
        }
    }

    @Override
    public final String getSessionIdentifier() {
        // Read straight from the event manager, with no thread or initialization check.
        return this.eventHandler.getSessionIdentifier();
    }
}
