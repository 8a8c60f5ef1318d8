/*
 * Writes, reads and reports on events in a SQLite event store, and handles task outcomes and
 * messaging tokens, all from one class. Its caseId and three Object fields are fixed at
 * construction and cast differently in each method. apply inserts an event with its context row,
 * payload chunks and metadata (caseId 3), rebuilds events from a cursor by joining chunk rows
 * (caseId 4), or builds a client metrics report from drop counts, a time window and storage size
 * (any other caseId). execute logs, then runs a caseId 3 instance inside the store's transaction
 * and afterwards schedules the destination. onTaskComplete forwards a finished task's result or
 * error to a task source, and onTokenReceived saves a token to preferences and broadcasts it when
 * it changed.
 */
package app.ui3;

// Library cases of MultiTaskHandler: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built MultiTaskHandler holds the app's cases.

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import pending.TaskHolder;

/**
 * One class serves several callback interfaces. caseId selects the behaviour and decides how
 * target, first and second are cast, so each construction must pass objects that match the branch
 * it selects.
 */
public final class MultiTaskHandlerLibraryCases implements prefs.PreferenceChangeHandler, guard.GuardedWork, eventstore.StoreFunction, tasks.TaskListener, tasks.TaskCompletionListener {

    /**
     * Read only by apply: 3 inserts an event, 4 reads events, and every other value builds the
     * metrics report, including the 6 set by the token constructor.
     */
    public final int caseId;
    /**
     * Cast differently in each method: the event database in apply, the uploader in execute, the
     * task source in onTaskComplete and the messaging instance in onTokenReceived.
     */
    public final Object target;
    /**
     * first and second are also reinterpreted per branch, and the casts at the top of each method
     * show what each one must hold there.
     */
    public final Object first;
    public final Object second;

    /**
     * This constructor fixes caseId to 6, which is used by onTokenReceived. target is the
     * messaging instance, first is the sender id, and second is the previously stored token
     * record, which may be null.
     */
    public MultiTaskHandlerLibraryCases(FirebaseMessaging target, String senderId, shared.TokenStore tokenStore) {
        this.caseId = 6;
        this.target = target;
        this.first = senderId;
        this.second = tokenStore;
    }

    // onPreferenceChange (caseId 0 basic, other expert: battery optimisation toggle): in MultiTaskHandler

    @Override
    public Object apply(Object input) {
        // The fields are copied into locals once. None of them is ever written, so each call sees
        // the values given at construction.
        int caseId = this.caseId;
        // CACHE_FULL is fetched up front because two places use it: the storage check in case 3
        // and reason code 2 in the default branch.
        metrics.DropReason cacheFullReason = metrics.DropReason.CACHE_FULL;
        Object target = this.target;
        Object first = this.first;
        Object second = this.second;

        // The cast happens before the switch, so every caseId, including 4, needs an EventDatabase
        // target or apply fails with ClassCastException.
        eventstore.EventDatabase eventStore = (eventstore.EventDatabase) target;
        switch (caseId) {
            case 3: {
                transport.LoggedEvent logEventDecode = (transport.LoggedEvent) second;
                transport.EncodedBytes transportContext = logEventDecode.payload;
                String transportName = logEventDecode.transportName;
                transport.DestinationContext destination = (transport.DestinationContext) first;
                // input is the database passed in for this call, and all rows are inserted through
                // it. The size check instead goes through eventStore.getDatabase().
                SQLiteDatabase database = (SQLiteDatabase) input;
                // One boxed zero serves as the initial next_request_ms of a new context and as the
                // num_attempts of the new event.
                Integer zero = 0;
                // Database size is page_count times page_size, e.g. 250 pages of 4096 bytes is
                // 1,024,000 bytes. At or above maxStorageBytes the event is counted as dropped
                // with CACHE_FULL and -1 is returned instead of a row id, with nothing inserted.
                long storageBytes = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                eventstore.StoreConfig storeConfig = eventStore.config;
                // The test is >=, so a database exactly at the limit already counts as full.
                if (storageBytes >= storeConfig.maxStorageBytes) {
                    // recordDropped is called with a count of 1 and the event's transport name
                    // before the early return.
                    eventStore.recordDropped(1L, cacheFullReason, transportName);
                    return -1L;
                }
                // An existing context row for this destination is reused. A new row starts with
                // next_request_ms 0 and stores extras as Base64 only when extras are present.
                Long existingContextId = eventstore.EventDatabase.findContextId(database, destination);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId;
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", destination.backendName);
                    // Priority is written as the integer from PriorityCodes.toInt, and readers of
                    // this column map it back into a priority.
                    contextValues.put("priority", Integer.valueOf(mapping.PriorityCodes.toInt(destination.priority)));
                    contextValues.put("next_request_ms", zero);
                    byte[] extras = destination.extras;
                    if (extras != null) {
                        contextValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    // insert returns the new row id, which becomes this event's context_id.
                    contextId = database.insert("transport_contexts", null, contextValues);
                }
                int maxBlobSize = storeConfig.maxBlobBytes;
                // A payload of at most maxBlobBytes goes in the payload column. A larger one
                // leaves that column as an empty array and is written to event_payloads instead.
                boolean inline = transportContext.bytes.length <= maxBlobSize;
                ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextId));
                eventValues.put("transport_name", transportName);
                eventValues.put("timestamp_ms", Long.valueOf(logEventDecode.timestampMs));
                eventValues.put("uptime_ms", Long.valueOf(logEventDecode.uptimeMs));
                eventValues.put("payload_encoding", transportContext.encoding.name);
                eventValues.put("code", logEventDecode.code);
                eventValues.put("num_attempts", zero);
                // The inline flag is stored with the event so that case 4 knows whether to read
                // the payload column or the event_payloads rows.
                eventValues.put("inline", Boolean.valueOf(inline));
                eventValues.put("payload", inline ? transportContext.bytes : new byte[0]);
                eventValues.put("product_id", logEventDecode.productId);
                eventValues.put("pseudonymous_id", logEventDecode.pseudonymousId);
                eventValues.put("experiment_ids_clear_blob", logEventDecode.experimentIdsClear);
                eventValues.put("experiment_ids_encrypted_blob", logEventDecode.experimentIdsEncrypted);
                // eventId links the chunk and metadata rows below, so the events row has to be
                // inserted before them.
                long eventId = database.insert("events", null, eventValues);
                // Payloads above the per-row limit are stored as numbered chunks
                if (!inline) {
                    // Chunks are numbered from 1. For example, 2500 bytes with a 1000-byte limit
                    // gives ceil(2.5) = 3 chunks covering bytes 0–999, 1000–1999 and 2000–2499.
                    int chunkCount = (int) Math.ceil(((double) transportContext.bytes.length) / ((double) maxBlobSize));
                    for (int chunk = 1; chunk <= chunkCount; chunk++) {
                        byte[] payloadBytes = transportContext.bytes;
                        // Math.min trims the last chunk. With 2500 bytes and a limit of 1000,
                        // chunk 3 copies from 2000 to 2500 rather than to 3000.
                        byte[] chunkBytes = Arrays.copyOfRange(payloadBytes, (chunk - 1) * maxBlobSize, Math.min(chunk * maxBlobSize, payloadBytes.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(chunk));
                        chunkValues.put("bytes", chunkBytes);
                        database.insert("event_payloads", null, chunkValues);
                    }
                }
                // Each metadata entry becomes its own event_metadata row keyed by the new event
                // id. An empty map adds no rows.
                for (Iterator iterator = Collections.unmodifiableMap(logEventDecode.metadata).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                // The caller receives the new event id as a Long, or -1L from the early return
                // above.
                return Long.valueOf(eventId);
            }
            case 4:
                // Cursor columns must be, in order: id, transport_name, timestamp_ms, uptime_ms,
                // payload_encoding, payload, code, inline, product_id, pseudonymous_id,
                // experiment_ids_clear_blob, experiment_ids_encrypted_blob. Every event read is
                // appended to the list in second, paired with the context in first.
                ArrayList results = (ArrayList) second;
                transport.DestinationContext eventContext = (transport.DestinationContext) first;
                // Only the chunk cursor is closed in this branch. The input cursor stays open, so
                // whoever opened it has to close it.
                Cursor cursor = (Cursor) input;
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    // Column 7 holds the inline flag written by case 3, and any non-zero value
                    // counts as true.
                    boolean isInline = cursor.getInt(7) != 0;
                    transport.LoggedEventBuilder logEventBuilder = new transport.LoggedEventBuilder();
                    // Metadata starts as an empty map and no metadata columns are read here, so
                    // the events built in this branch carry none.
                    logEventBuilder.metadata = new HashMap();
                    String eventTransportName = cursor.getString(1);
                    // A null transport name ends the whole read with an exception rather than
                    // skipping that row.
                    if (eventTransportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    logEventBuilder.transportName = eventTransportName;
                    logEventBuilder.timestampMs = cursor.getLong(2);
                    logEventBuilder.uptimeMs = cursor.getLong(3);
                    if (isInline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding column falls back to DEFAULT_ENCODING, the same rule
                        // used for chunked payloads below.
                        transportapi.PayloadEncoding encoding = encodingName == null ? eventstore.EventDatabase.DEFAULT_ENCODING : new transportapi.PayloadEncoding(encodingName);
                        byte[] payloadBlob = cursor.getBlob(5);
                        logEventBuilder.payload = new transport.EncodedBytes(encoding, payloadBlob);
                    } else {
                        String encodingName = cursor.getString(4);
                        transportapi.PayloadEncoding enumEncodingLookup = encodingName == null ? eventstore.EventDatabase.DEFAULT_ENCODING : new transportapi.PayloadEncoding(encodingName);
                        // Chunks are selected by event id and sorted by sequence_num, so they are
                        // joined in the 1, 2, 3 order in which case 3 wrote them.
                        Cursor chunkCursor = eventStore.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] payloadBytes;
                        // Reassemble the chunked payload in sequence order
                        try {
                            ArrayList chunks = new ArrayList();
                            // Chunk lengths are summed first so the output array is allocated
                            // once. An event with no chunk rows yields an empty payload.
                            int length = 0;
                            while (chunkCursor.moveToNext()) {
                                byte[] chunk = chunkCursor.getBlob(0);
                                chunks.add(chunk);
                                length += chunk.length;
                            }
                            payloadBytes = new byte[length];
                            int processedLength = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunkPayload = (byte[]) chunks.get(index);
                                // Example: chunks of 1000, 1000 and 500 bytes are copied at
                                // offsets 0, 1000 and 2000 into a 2500-byte array.
                                System.arraycopy(chunkPayload, 0, payloadBytes, processedLength, chunkPayload.length);
                                processedLength += chunkPayload.length;
                            }
                        } finally {
                            chunkCursor.close();
                        }
                        logEventBuilder.payload = new transport.EncodedBytes(enumEncodingLookup, payloadBytes);
                    }
                    // Optional columns are left unset on the builder when they are NULL.
                    if (!cursor.isNull(6)) {
                        logEventBuilder.code = Integer.valueOf(cursor.getInt(6));
                    }
                    if (!cursor.isNull(8)) {
                        logEventBuilder.productId = Integer.valueOf(cursor.getInt(8));
                    }
                    if (!cursor.isNull(9)) {
                        logEventBuilder.pseudonymousId = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        logEventBuilder.experimentIdsClear = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        logEventBuilder.experimentIdsEncrypted = cursor.getBlob(11);
                    }
                    // Each event is stored with its row id and the context from first, so all
                    // events read in one call share the same context.
                    results.add(new eventstore.StoredEvent(eventId, eventContext, logEventBuilder.build()));
                }
                // Results go out only through the list in second. The return value is always null.
                return null;
            default:
                // second is the map that accumulates drops per log source, and first is the report
                // builder. Reason codes 1–6 map to named reasons, while 0 and any unknown code
                // become REASON_UNKNOWN.
                HashMap map = (HashMap) second;
                shared.MetricsBuilder appDailyDensityCache = (shared.MetricsBuilder) first;
                // sourceMetrics is cast to ArrayList and appended to, so any entries already in
                // the builder stay ahead of the new ones.
                ArrayList sourceMetricsList = (ArrayList) appDailyDensityCache.sourceMetrics;
                Cursor dropCursor = (Cursor) input;
                while (dropCursor.moveToNext()) {
                    // The cursor columns are read as log source (0), reason code (1) and dropped
                    // count (2).
                    String logSource = dropCursor.getString(0);
                    int reasonCode = dropCursor.getInt(1);
                    metrics.DropReason reason = metrics.DropReason.REASON_UNKNOWN;
                    switch (reasonCode) {
                        case 0:
                            break;
                        case 1:
                            reason = metrics.DropReason.MESSAGE_TOO_OLD;
                            break;
                        case 2:
                            reason = cacheFullReason;
                            break;
                        case 3:
                            reason = metrics.DropReason.PAYLOAD_TOO_BIG;
                            break;
                        case 4:
                            reason = metrics.DropReason.MAX_RETRIES_REACHED;
                            break;
                        case 5:
                            reason = metrics.DropReason.INVALID_PAYLOD;
                            break;
                        case 6:
                            reason = metrics.DropReason.SERVER_ERROR;
                            break;
                        default:
                            // An unknown code is only logged at debug level and keeps
                            // REASON_UNKNOWN, so a bad row never stops the report. Example: code 9
                            // becomes REASON_UNKNOWN.
                            logging.LogUtil.debug("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode);
                            break;
                    }
                    long droppedCount = dropCursor.getLong(2);
                    // All rows for one source land in the same list, so each source appears once
                    // in the report with all its reasons.
                    if (!map.containsKey(logSource)) {
                        map.put(logSource, new ArrayList());
                    }
                    ((List) map.get(logSource)).add(new metrics.DroppedEvent(droppedCount, reason));
                }
                // map is a HashMap, so the sources appear in the report in hash order, not in the
                // order their rows arrived.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    int defaultValue = metrics.SourceMetrics.DEFAULT_VALUE;
                    new ArrayList();
                    // Each source's drop list is wrapped in unmodifiableList before it goes into
                    // SourceMetrics.
                    sourceMetricsList.add(new metrics.SourceMetrics((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
                }
                long now = eventStore.clock.now();
                SQLiteDatabase metricsDatabase = eventStore.getDatabase();
                // The window runs from the stored last_metrics_upload_ms to now. The state table
                // must hold a row: on an empty cursor getLong throws.
                metricsDatabase.beginTransaction();
                metrics.TimeWindow timeWindow;
                try {
                    Cursor stateCursor = metricsDatabase.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        stateCursor.moveToNext();
                        // The window starts at the stored last upload time and ends at the clock
                        // reading taken just before the transaction began.
                        timeWindow = new metrics.TimeWindow(stateCursor.getLong(0), now);
                    } finally {
                        stateCursor.close();
                    }
                    // The transaction is marked successful before endTransaction, so it commits.
                    // An exception inside the try skips this line, and endTransaction then rolls
                    // back.
                    metricsDatabase.setTransactionSuccessful();
                } finally {
                    metricsDatabase.endTransaction();
                }
                appDailyDensityCache.window = timeWindow;
                // Used bytes are computed the same way as in case 3, while the limit is taken from
                // StoreConfig.DEFAULT.
                long usedBytes = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long maxBytes = eventstore.StoreConfig.DEFAULT.maxStorageBytes;
                appDailyDensityCache.globalMetrics = new metrics.GlobalMetrics(new metrics.StorageMetrics(usedBytes, maxBytes));
                // The namespace comes from the store's provider and is cast to String.
                appDailyDensityCache.appNamespace = (String) eventStore.namespaceProvider.get();
                // The report combines the window, global metrics and namespace just set on the
                // builder with an unmodifiable view of its source list.
                return new metrics.ClientReport((metrics.TimeWindow) appDailyDensityCache.window, Collections.unmodifiableList(sourceMetricsList), (metrics.GlobalMetrics) appDailyDensityCache.globalMetrics, (String) appDailyDensityCache.appNamespace);
        }
    }

    @Override
    public Object execute() {
        // In this method first holds the event and second the destination, which is the reverse of
        // the roles case 3 expects. That is why they are passed swapped below.
        upload.EventUploader uploader = (upload.EventUploader) target;
        transport.DestinationContext destination = (transport.DestinationContext) second;
        transport.LoggedEvent logEventDecode2 = (transport.LoggedEvent) first;
        eventstore.EventDatabase eventStore2 = (eventstore.EventDatabase) uploader.eventStore;
        transportapi.EventPriority priority = destination.priority;
        String transportName2 = logEventDecode2.transportName;
        String backendName = destination.backendName;
        // Log level 3 is Log.DEBUG, so the message string is built only when debug logging is
        // enabled for the tag.
        String logTag = logging.LogUtil.tag("SQLiteEventStore");
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, "Storing event with priority=" + priority + ", name=" + transportName2 + " for destination " + backendName);
        }
        // The constructor takes (target, second, first, caseId), so the event lands in second and
        // the destination in first, matching the casts in case 3.
        eventStore2.runInTransaction(new MultiTaskHandler(eventStore2, logEventDecode2, destination, 3));
        // Scheduling runs only after the transaction call returns. If the insert throws, the
        // exception propagates and nothing is scheduled.
        uploader.scheduler.schedule(destination, 1, false);
        return null;
    }

    @Override
    public Object onTaskComplete(tasks.TaskHandle returnedToken) {
        // target is the source to complete, first wraps a TaskHolder with a pending task, and
        // second is a flag shared between calls.
        tasks.TaskSource taskCompletionSource = (tasks.TaskSource) target;
        wrap.Wrapper storeToken = (wrap.Wrapper) first;
        AtomicBoolean alreadyRequestedToken = (AtomicBoolean) second;

        if (returnedToken.isSuccessful()) {
            taskCompletionSource.setResult(returnedToken.getResult());
        } else if (returnedToken.getError() != null) {
            taskCompletionSource.setError(returnedToken.getError());
        } else if (alreadyRequestedToken.getAndSet(true)) {
            TaskHolder retrievedToken = (TaskHolder) storeToken.value;
            ((tasks.TaskHandle) retrievedToken.task).complete(null);
        }
        // The returned value is always an already-completed task with a null result, whatever
        // branch ran.
        return taskutil.CompletedTasks.forResult(null);
    }

    @Override
    public tasks.TaskHandle onTokenReceived(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) target;
        String senderId = (String) first;
        shared.TokenStore tokenStore = (shared.TokenStore) second;
        String receivedToken = (String) result;

        // The wrapper's value is the SharedPreferences the token is written to, and the wrapper
        // itself serves as the lock object below.
        wrap.Wrapper tokenStorePreferences = FirebaseMessaging.d(messaging.b);
        appcore.AppInstance firebaseApps = messaging.a;
        // ensureActive is called before every read of the app's name in this method.
        firebaseApps.ensureActive();
        // The default app uses an empty key prefix, while any other app uses its own prefix.
        String keyPrefix = "[DEFAULT]".equals(firebaseApps.name) ? "" : firebaseApps.getKeyPrefix();
        // The version string from messaging.i becomes part of the stored record.
        String deviceString = messaging.i.getVersion();
        synchronized (tokenStorePreferences) {
            // The record combines the token, the getVersion() value and the current time. If
            // encode returns null, nothing is written. commit() writes synchronously while the
            // lock is held, so concurrent writers cannot interleave.
            String storedTokenRecord = shared.TokenStore.encode(receivedToken, deviceString, System.currentTimeMillis());
            if (storedTokenRecord != null) {
                SharedPreferences.Editor preferencesEditor = ((SharedPreferences) tokenStorePreferences.value).edit();
                // Example: for the default app and sender id 123 the key is |T|123|*. Any other
                // app gets its key prefix in front of that.
                preferencesEditor.putString(keyPrefix + "|T|" + senderId + "|*", storedTokenRecord);
                preferencesEditor.commit();
            }
        }

        // The NEW_TOKEN broadcast goes out only when no token was stored or the token changed, and
        // only for the default app.
        if (tokenStore == null || !receivedToken.equals(tokenStore.token)) {
            appcore.AppInstance currentApp = messaging.a;
            currentApp.ensureActive();
            if ("[DEFAULT]".equals(currentApp.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    currentApp.ensureActive();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + currentApp.name);
                }
                Intent myIntent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                myIntent.putExtra("token", receivedToken);
                // The broadcast intent carries the new token under the extra key "token".
                new shared.TokenBroadcaster(messaging.b).send(myIntent);
            }
        }
        // The method always returns a completed task holding the received token, whether or not it
        // was stored or broadcast.
        return taskutil.CompletedTasks.forResult(receivedToken);
    }

    /**
     * Parameter order is target, second, first. Callers must pass the object cast as second before
     * the one cast as first.
     */
    public MultiTaskHandlerLibraryCases(Object target, Object second, Object first, int caseId) {
        // Unlike the token constructor, caseId comes from the caller. The fields are assigned
        // without checks, so a wrong type only fails when a method casts it.
        this.caseId = caseId;
        this.target = target;
        this.second = second;
        this.first = first;
    }
}
