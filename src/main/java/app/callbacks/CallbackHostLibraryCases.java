/*
 * Hosts several unrelated callbacks in one class, each reading first and second as the types its
 * interface needs. The cases clear a pending token request, process an intent once a task is done,
 * fan an event out to two handlers, delete stored events and record dropped counts, load a batch
 * of events with their metadata, and build components for traced factories, service bundles and
 * library versions. execute and create branch on kind, while the other methods ignore it. The
 * instance keeps nothing beyond its three final fields, so each callback's behaviour is fixed at
 * construction.
 */
package app.callbacks;

// Library cases of CallbackHost: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built CallbackHost holds the app's cases.

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;

import appinfo.FirebaseAppInfo;

import billing.BillingResponseListener;

import collection.SimpleMap;

import com.google.firebase.FirebaseCommonRegistrar;

import components.ComponentDefinition;
import components.ComponentFactory;
import components.QualifierKey;

import dispatch.LibraryVersionExtractor;

import events.Event;
import events.EventHandler;

import eventstore.DatabaseFunction;
import eventstore.EventMetadata;
import eventstore.EventStoreLimits;
import eventstore.SQLiteEventStore;
import eventstore.StoredEvent;

import messaging.IntentProcessor;
import messaging.TokenBroadcaster;

import metrics.EventDropReason;

import app.core.LibraryVersion;

import priority.EventPriority;

import refresh.RefreshListener;

import app.components.RuntimeComponent;

import app.ui3.IntCallback;

import services.ServiceBundle;

import sync.ResultCallback;

import tasks.SuccessListener;
import tasks.TaskCompletionListener;
import tasks.TaskDoneListener;
import tasks.TaskResult;

import transport.TransportContext;
import transport.TransportEvent;
import transport.TransportEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Each interface method reads first and second as its own types, so an instance only works for the
 * callback it was built for. A mismatched pairing fails with ClassCastException. kind is consulted
 * only by execute and create.
 */
public final class CallbackHostLibraryCases
        implements
        ComponentFactory,
        BillingResponseListener,
        TaskDoneListener,
        RefreshListener,
        ResultCallback,
        DatabaseFunction,
        IntCallback,
        EventHandler,
        SuccessListener,
        TaskCompletionListener
{
    public final int kind;
    public final Object first;
    public final Object second;

    @Override // TaskCompletionListener
    public Object onTaskComplete(TaskResult t) {
        TokenBroadcaster tokenBroadcaster = (TokenBroadcaster) this.second;
        String k = (String) this.first;
        // The removal runs under the broadcaster's monitor, and the task is returned unchanged so
        // the chain continues with the same result.
        synchronized (tokenBroadcaster) {
            ((SimpleMap) tokenBroadcaster.pendingRequests).remove(k);
        }
        return t;
    }
    
    // handlePurchase (pro purchase acknowledge, kind 1): in CallbackHost

    @Override // TaskDoneListener
    public void onTaskDone(TaskResult task) {
        IntentProcessor processor = (IntentProcessor) this.first;
        Intent intent = (Intent) this.second;
        // The task is not inspected, so the intent is processed whether the task succeeded, failed
        // or was canceled.
        processor.process(intent);
    }

    // onRefresh (VIP screen refresh, kind 3): in CallbackHost

    // onCallback (expert screen menu): in CallbackHost as onResult

    @Override // EventHandler
    public void handle(Event event) {
        EventHandler firstHandler = (EventHandler) this.first;
        EventHandler secondHandler = (EventHandler) this.second;
        // Handlers run in order, so when the first throws, the second never sees the event.
        firstHandler.handle(event);
        secondHandler.handle(event);
    }

    // onResponse (upgrade purchases query, kind 2): in CallbackHost as onQueryPurchasesResponse

    // onSuccess (VIP recaptcha login, kind 4): in CallbackHost

    @Override // ResultCallback
    public Object execute() {
        switch (this.kind) {
            // Deletes the given event ids. With no ids, no statement is compiled at all.
            case 5: {
                com.google.android.gms.internal.consent_sdk.d_2 holder = (com.google.android.gms.internal.consent_sdk.d_2) first;
                Iterable<Long> eventIds = (Iterable<Long>) second;

                SQLiteEventStore sqLiteEventStore = (SQLiteEventStore) holder.c;
                if (eventIds.iterator().hasNext()) {
                    // toInClause turns the ids into the parenthesized list that follows IN.
                    String str = "DELETE FROM events WHERE _id in " + SQLiteEventStore.toInClause(eventIds);
                    sqLiteEventStore.getDatabase().compileStatement(str).execute();
                }
                return null;
            }
            default: {
                // Records each counter as dropped events under its key. An empty map records
                // nothing, and a null count would throw at intValue.
                com.google.android.gms.internal.consent_sdk.d_2 holder = (com.google.android.gms.internal.consent_sdk.d_2) first;
                HashMap<String, Integer> counters = (HashMap<String, Integer>) second;
                for (Map.Entry<String, Integer> entry : counters.entrySet()) {
                    SQLiteEventStore store = (SQLiteEventStore) holder.i;
                    // The Integer is read as an int and widened to long for recordDropped.
                    long count = entry.getValue().intValue();
                    store.recordDropped(count, EventDropReason.INVALID_PAYLOD, entry.getKey());
                }
                break;
            }
        }
        return null;
    }

    @Override // DatabaseFunction
    public Object apply(Object obj) {
        SQLiteEventStore finalSqLiteEventStore = (SQLiteEventStore) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) obj;

        EventStoreLimits eventStoreLimits = finalSqLiteEventStore.limits;
        // The context's own priority is loaded first, up to the full batch size, so it fills the
        // batch ahead of the others.
        ArrayList events = finalSqLiteEventStore.loadEvents(sqLiteDatabase, transportContext, eventStoreLimits.batchSize);
        EventPriority[] values = EventPriority.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            EventPriority eventPriority = values[i];
            // The context's own priority is skipped because it was already loaded above.
            if (eventPriority != transportContext.priority) {
                // Each later priority gets only the room that is left: with batchSize 100 and 70
                // loaded, the next priority gets up to 30, and a full batch ends the loop.
                int size = eventStoreLimits.batchSize - events.size();
                if (size <= 0) {
                    break;
                }
                events.addAll(finalSqLiteEventStore.loadEvents(sqLiteDatabase, transportContext.withPriority(eventPriority), size));
            }
            i++;
        }

        HashMap hashMap = new HashMap();
        // Builds a clause such as "event_id IN (4,7,9)". With no events it becomes "event_id IN
        // ()", which SQLite accepts and which matches no rows.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i2 = 0; i2 < events.size(); i2++) {
            sb.append(((StoredEvent) events.get(i2)).id);
            if (i2 < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = sqLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            // Groups the metadata rows by event id, creating each set the first time its id
            // appears.
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // Ids are boxed with Long.valueOf so lookups match the keys stored here.
                Set metadataSet = (Set) hashMap.get(Long.valueOf(eventId));
                if (metadataSet == null) {
                    metadataSet = new HashSet();
                    hashMap.put(Long.valueOf(eventId), metadataSet);
                }
                metadataSet.add(new EventMetadata(query.getString(1), query.getString(2)));
            }
        } finally {
            query.close();
        }
        // set() replaces elements in place, which keeps the event order and does not break the
        // iterator. Events without metadata stay as loaded.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent event = (StoredEvent) listIterator.next();
            long storedId = event.id;
            // storedId is boxed to Long here, which matches the Long.valueOf keys used when
            // filling the map.
            if (hashMap.containsKey(storedId)) {
                TransportEventBuilder builder = event.event.toBuilder();
                for (EventMetadata metadata : (Set<EventMetadata>) hashMap.get(Long.valueOf(storedId))) {
                    builder.addMetadata(metadata.name, metadata.value);
                }
                TransportContext transportContext2 = event.context;
                TransportEvent transportEvent = builder.build();
                // The replacement keeps the original id and context, and only the event gains the
                // metadata.
                listIterator.set(new StoredEvent(storedId, transportContext2, transportEvent));
            }
        }
        return events;
    }

    /**
     * The arguments arrive as second, then first, the reverse of the other constructor.
     */
    public CallbackHostLibraryCases(int kind, Object second, String first) {
        this.kind = kind;
        this.second = second;
        // This form is picked when the middle argument is not a String, so callers keep their
        // argument order while the fields still hold the key in first.
        this.first = first;
    }

    public CallbackHostLibraryCases(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // ComponentFactory
    public Object create(RuntimeComponent i) {
        switch (this.kind) {
            case 0: {
                String str = (String)this.first;
                ComponentDefinition definition = (ComponentDefinition)this.second;
                try {
                    // The trace section is named by first, and finally closes it even when the
                    // factory throws.
                    Trace.beginSection(str);
                    return definition.factory.create(i);
                } finally {
                    Trace.endSection();
                }
            }
            case 8: {
                // Both executors are resolved by their qualifier keys, so the two keys select
                // which executors the bundle gets.
                QualifierKey executorKey = (QualifierKey) this.first;
                QualifierKey otherExecutorKey = (QualifierKey) this.second;
                // FirebaseAppInfo is resolved without a qualifier, unlike the two executors.
                return new ServiceBundle((FirebaseAppInfo) i.get(FirebaseAppInfo.class),
                        (Executor) i.getQualified(executorKey), (Executor) i.getQualified(otherExecutorKey));
            }
        }
        // Every other kind builds a LibraryVersion: first is the library name, and the value comes
        // from the extractor. The value is "" when it cannot be determined.
        final String name = (String) this.first;

        LibraryVersionExtractor extractor = (LibraryVersionExtractor) this.second;
        final Context context = (Context) i.get(Context.class);
        String str;
        switch (extractor.kind) {
            case 5: {
                // Checks run in the order tv, watch, auto, embedded, and the first match wins.
                // Embedded is checked only on API 26 and up; a device that matches none gives "".
                int n = Build.VERSION.SDK_INT;
                // A device that reports both television and watch features is reported as "tv",
                // since the first check to match wins.
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    str = "tv";
                } else {
                    if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                        str = "watch";
                    } else {
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                        } else {
                            if (n >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                                str = "embedded";
                            } else {
                                str = "";
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    // The target SDK is written as a plain decimal string, for example 34 becomes
                    // "34".
                    str = String.valueOf(applicationInfo.targetSdkVersion);
                } else {
                    str = "";
                }
                break;
            }
            case 4: {
                final ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                // minSdkVersion exists on ApplicationInfo only from API 24, so older devices give
                // "".
                if (applicationInfo2 != null && Build.VERSION.SDK_INT >= 24) {
                    str = String.valueOf(applicationInfo2.minSdkVersion);
                } else {
                    str = "";
                }
                break;
            }
            default: {
                // getInstallerPackageName returns null when no installer is recorded, which yields
                // "".
                final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (installerPackageName != null) {
                    // The installer package name is passed through FirebaseCommonRegistrar.a
                    // before it is used as the value.
                    str = FirebaseCommonRegistrar.a(installerPackageName);
                } else {
                    str = "";
                }
                break;
            }
        }
        // The name is never null-checked, so a null first is stored as it is.
        return new LibraryVersion(name, str);
    }
}
