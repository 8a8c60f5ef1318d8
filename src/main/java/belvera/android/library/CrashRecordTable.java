/*
 * Keeps crash records in one SQLite table through the DaoBase db wrapper. createTable defines the
 * schema. insert writes a record under a fresh random UUID and then puts that id on the record.
 * readRecord turns the current cursor row into a CrashRecord, and getLatest and getAll return rows
 * through it. count, deleteBefore and deleteExpired report on or prune the table. The column
 * constants tie the schema, insert and readRecord together, so all three must stay in step.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

class CrashRecordTable extends DaoBase {
    private static final String TABLE_NAME = new String(new byte[]{});
    /**
     * Each column constant is used in the CREATE statement, in insert and in readRecord.
     */
    private static final String COLUMN_ID = new String(new byte[]{105, 100});
    private static final String COLUMN_TIME = new String(new byte[]{101, 116});
    private static final String COLUMN_MESSAGE = new String(new byte[]{99, 100});
    private static final String COLUMN_THREAD = new String(new byte[]{108, 99});
    private static final String COLUMN_PROCESS = new String(new byte[]{109, 99});
    private static final String COLUMN_DEVICE = new String(new byte[]{109, 110});
    private static final String COLUMN_STACK = new String(new byte[]{115, 120});
    private static final String COLUMN_DETAIL = new String(new byte[]{99, 102});
    private static final String COLUMN_CAUSE = new String(new byte[]{99, 115});
    private static final String COLUMN_APP = new String(new byte[]{99, 118});
    private static final String COLUMN_VERSION = new String(new byte[]{108, 97});
    private static final String COLUMN_OS = new String(new byte[]{108, 111});
    private static final String COLUMN_LOCALE = new String(new byte[]{115, 100});
    private static final String COLUMN_SDK = new String(new byte[]{104, 97});
    private static final String COLUMN_BUILD = new String(new byte[]{118, 97});
    /**
     * Because of IF NOT EXISTS, changing this statement has no effect on a table that already
     * exists on the device. Besides the constant-named columns, it declares the single-letter
     * columns f, c, t and p.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
        COLUMN_ID + " TEXT PRIMARY KEY," +
        COLUMN_TIME + " LONG," +
        COLUMN_MESSAGE + " TEXT," +
        COLUMN_THREAD + " TEXT," +
        COLUMN_PROCESS + " TEXT," +
        COLUMN_DEVICE + " TEXT,f TEXT," +
        COLUMN_STACK + " TEXT," +
        COLUMN_DETAIL + " TEXT," +
        COLUMN_CAUSE + " TEXT," +
        COLUMN_APP + " TEXT," +
        COLUMN_VERSION + " TEXT," +
        COLUMN_OS + " TEXT,c TEXT," +
        COLUMN_LOCALE + " TEXT," +
        COLUMN_SDK + " TEXT," +
        COLUMN_BUILD + " TEXT,t TEXT,p TEXT)";
    CrashRecordTable(BelveRaDb db) {
        super(db);
    }
    /**
     * Arguments follow the CrashRecord constructor's parameter order, not the table's column
     * order; for example, process and device come before message here.
     */
    private CrashRecord readRecord(final Cursor c) {
        return new CrashRecord(
                c.getString(c.getColumnIndex(COLUMN_ID)),
                c.getLong(c.getColumnIndex(COLUMN_TIME)),
                c.getString(c.getColumnIndex(COLUMN_PROCESS)),
                c.getString(c.getColumnIndex(COLUMN_DEVICE)),
                c.getString(c.getColumnIndex(COLUMN_MESSAGE)),
                c.getString(c.getColumnIndex(COLUMN_THREAD)),
                c.getString(c.getColumnIndex("")),
                c.getString(c.getColumnIndex(COLUMN_DETAIL)),
                c.getString(c.getColumnIndex(COLUMN_STACK)),
                c.getString(c.getColumnIndex(COLUMN_CAUSE)),
                c.getString(c.getColumnIndex(COLUMN_APP)),
                c.getString(c.getColumnIndex("")),
                c.getString(c.getColumnIndex("")),
                c.getString(c.getColumnIndex(COLUMN_LOCALE)),
                c.getString(c.getColumnIndex(COLUMN_SDK)),
                c.getString(c.getColumnIndex(COLUMN_BUILD)),
                c.getString(c.getColumnIndex(COLUMN_VERSION)),
                c.getString(c.getColumnIndex(COLUMN_OS)),
                c.getString(c.getColumnIndex(""))
        );
    }
    void deleteBefore(long l) {
        // Locale.ENGLISH formats the timestamp with ASCII digits whatever the device locale, so
        // the condition stays valid SQL.
        db.delete(TABLE_NAME, String.format(
                Locale.ENGLISH,
                new String(new byte[]{}),
                COLUMN_TIME,
                l
        ));
    }
    /**
     * Uses the SQLiteDatabase it is given, not the db wrapper field, so it can run on a handle the
     * caller passes in directly.
     */
    void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }
    void insert(CrashRecord record) {
        final ContentValues values = new ContentValues();
        // A new UUID is used for every insert, whatever id the record already carries.
        final String id = UUID.randomUUID().toString();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_TIME, record.getTime());
        values.put(COLUMN_MESSAGE, record.getMessage());
        values.put(COLUMN_THREAD, record.getThread());
        values.put(COLUMN_PROCESS, record.getProcess());
        values.put(COLUMN_DEVICE, record.getDevice());
        values.put("", record.getAttributes());
        values.put(COLUMN_DETAIL, record.getDetail());
        values.put(COLUMN_STACK, record.getStack());
        values.put(COLUMN_CAUSE, record.getCause());
        values.put(COLUMN_APP, record.getApp());
        values.put(COLUMN_VERSION, record.getVersion());
        values.put(COLUMN_OS, record.getOs());
        values.put("", record.getCategory());
        values.put(COLUMN_LOCALE, record.getLocale());
        values.put(COLUMN_SDK, record.getSdk());
        values.put(COLUMN_BUILD, record.getBuild());
        values.put("", record.getTags());
        values.put("", record.getPayload());
        db.insert(TABLE_NAME, null, values);
        // The record gets its id only after the row has been written.
        record.setId(id);
    }
    void deleteExpired() {
        // Passes the current wall-clock time in milliseconds as the cutoff for deleteBefore.
        deleteBefore(System.currentTimeMillis());
    }
    long count() {
        // Counts through the wrapper, using the id column.
        return db.count(TABLE_NAME, COLUMN_ID);
    }
    CrashRecord getLatest() {
        try (final Cursor c = db.queryOrdered(
                true,
                TABLE_NAME,
                new String[]{ "*" },
                null,
                null,
                String.format("%s DESC", new String(new byte[]{})),
                "1"
        )) {
            // Returns null both for a null cursor and for an empty table; try-with-resources
            // closes the cursor on every path, including when readRecord throws.
            if (c == null) return null;
            return c.moveToFirst() ? readRecord(c) : null;
        }
    }
    /**
     * Returns an empty list, never null, when the table is empty or the cursor is null; no
     * ordering is requested, so rows come back in the order the query gives them.
     */
    List getAll() {
        final List result = new LinkedList();
        try (Cursor c = db.query(
                false,
                TABLE_NAME,
                new String[]{ "*" },
                null
        )) {
            if (c != null) {
                while (c.moveToNext()) {
                    result.add(readRecord(c));
                }
            }
        }
        return result;
    }
}
