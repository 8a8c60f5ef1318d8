/*
 * Stores crash records in one SQLite table and reads them back. The static block builds the
 * table's CREATE statement from the column-name constants. insert maps a CrashRecord's fields to
 * those columns under a fresh UUID key, and fromCursor maps a row back. exists checks for a row
 * holding a given pair of values, and getAll loads every row. Each method reaches the database
 * through the inherited target and casts it to CrashDatabase, so this object must be built with a
 * CrashDatabase or the first call fails with ClassCastException.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.crashreport.BaseReporter;
import builders.BuilderAppender;
import strings.StringConcat;

import java.util.LinkedList;
import java.util.UUID;

public final class CrashRecordDao extends BaseReporter {

    /**
     * Table and column names are shared by the schema, insert and the reads, so renaming one
     * changes all three; rows already on disk keep their old column names.
     */
    public static final String TABLE_NAME = new String(new byte[]{});
    public static final String ID_COLUMN = new String(new byte[]{105, 100});
    public static final String TIMESTAMP_COLUMN = new String(new byte[]{101, 116});
    public static final String PROCESS_COLUMN = new String(new byte[]{115, 104});
    public static final String APP_ID_COLUMN = new String(new byte[]{98, 104});
    public static final String EGL_COLUMN = new String(new byte[]{115, 120});
    public static final String RENDERER_COLUMN = new String(new byte[]{99, 102});
    public static final String GPS_COLUMN = new String(new byte[]{99, 115});
    public static final String MEMORY_COLUMN = new String(new byte[]{108, 97});
    public static final String OS_MODEL_COLUMN = new String(new byte[]{108, 111});
    public static final String DEVICE_COUNTRY_COLUMN = new String(new byte[]{115, 100});
    public static final String DEVICE_LOCALE_COLUMN = new String(new byte[]{104, 97});
    public static final String SCREEN_COLUMN = new String(new byte[]{118, 97});

    /**
     * Built once at class load. The id column is the TEXT primary key, the timestamp column is
     * LONG and every other column is TEXT. Because of IF NOT EXISTS, running it against an
     * existing table leaves that table's layout unchanged.
     */
    public static final String CREATE_TABLE_SQL;

    static {
        StringBuilder builder = StringConcat.begin("CREATE TABLE IF NOT EXISTS ", TABLE_NAME, " (", ID_COLUMN, " TEXT PRIMARY KEY,");
        BuilderAppender.append(builder, TIMESTAMP_COLUMN, " LONG,s TEXT,", PROCESS_COLUMN, " TEXT,b TEXT,");
        BuilderAppender.append(builder, APP_ID_COLUMN, " TEXT,r TEXT,f TEXT,", EGL_COLUMN, " TEXT,");
        BuilderAppender.append(builder, RENDERER_COLUMN, " TEXT,", GPS_COLUMN, " TEXT,");
        BuilderAppender.append(builder, MEMORY_COLUMN, " TEXT,", OS_MODEL_COLUMN, " TEXT,c TEXT,");
        BuilderAppender.append(builder, DEVICE_COUNTRY_COLUMN, " TEXT,", DEVICE_LOCALE_COLUMN, " TEXT,");
        CREATE_TABLE_SQL = BuilderAppender.finish(builder, SCREEN_COLUMN, " TEXT,t TEXT,p TEXT)");
    }

    public CrashRecordDao(Object target) {
        super(target);
    }

    /**
     * Reads the row the cursor is already positioned on, looking up each value by column name. The
     * values go to the CrashRecord constructor by position, so this argument order must match that
     * constructor.
     */
    public static CrashRecord fromCursor(Cursor cursor) {
        String id = cursor.getString(cursor
                .getColumnIndex(ID_COLUMN));
        long createdAt = cursor.getLong(cursor
                .getColumnIndex(TIMESTAMP_COLUMN));
        String stackTrace = cursor.getString(cursor
                .getColumnIndex(""));
        String buildId = cursor.getString(cursor
                .getColumnIndex(PROCESS_COLUMN));
        String deviceModel = cursor.getString(cursor
                .getColumnIndex(""));
        String appId = cursor.getString(cursor
                .getColumnIndex(APP_ID_COLUMN));
        String osVersion = cursor.getString(cursor
                .getColumnIndex(""));
        String processName = cursor.getString(cursor
                .getColumnIndex(""));
        String openglRenderer = cursor.getString(cursor
                .getColumnIndex(RENDERER_COLUMN));
        String openglEgl = cursor.getString(cursor
                .getColumnIndex( EGL_COLUMN));
        String gps = cursor.getString(cursor
                .getColumnIndex(GPS_COLUMN));

        String gmsVersion = cursor.getString(cursor
                .getColumnIndex(""));
        String sharedKey = cursor.getString(cursor
                .getColumnIndex(""));
        String country = cursor.getString(cursor
                .getColumnIndex(DEVICE_COUNTRY_COLUMN));
        String locale = cursor.getString(cursor.getColumnIndex(DEVICE_LOCALE_COLUMN));
        String screen = cursor.getString(cursor.getColumnIndex(SCREEN_COLUMN));
        String memory = cursor.getString(cursor.getColumnIndex(MEMORY_COLUMN));
        String osModel = cursor.getString(cursor.getColumnIndex(OS_MODEL_COLUMN));
        String blackBox = cursor.getString(cursor.getColumnIndex(""));
        return new CrashRecord(id, createdAt, stackTrace, buildId, deviceModel, appId, osVersion, processName, openglRenderer, openglEgl, gps, gmsVersion, sharedKey, country, locale, screen, memory, osModel, blackBox);
    }

    /**
     * Returns true when at least one row has the first argument in the column that insert fills
     * from record.buildId and the second argument in the app-id column. String.valueOf turns a
     * null argument into the text "null", so a null argument matches only rows that store that
     * literal text.
     */
    public final boolean exists(String processName, String extraCode) {
        SQLiteOpenHelper database = (CrashDatabase) target;
        String selection = PROCESS_COLUMN +
                " = ? AND " +
                APP_ID_COLUMN +
                " = ?";
        String[] selectionArgs = {String.valueOf(processName), String.valueOf(extraCode)};
        SQLiteDatabase readableDatabase = database.getReadableDatabase();
        // Projecting the constant 1 fetches no real column, because only whether moveToFirst finds
        // a row matters.
        Cursor cursor =
                readableDatabase.query(TABLE_NAME, new String[]{"1"},
                        selection, selectionArgs,
                        null, null, null);
        // try-with-resources closes the cursor on every path and skips the close when it is null.
        try (final Cursor cur = cursor) {
            if (cur != null && cur.moveToFirst()) {

                return true;
            }
            return false;
        }
    }

    /**
     * Returns a new list on each call, with records in the order the query yields them. An empty
     * table or a null cursor gives an empty list, not null.
     */
    public final LinkedList getAll() {
        LinkedList crashes = new LinkedList();
        CrashDatabase database = (CrashDatabase) target;

        Cursor cursor = database.query(false,
                TABLE_NAME, new String[]{"*"}, null,
                new String[0], null, null);

        try (final Cursor cur = cursor) {
            if (cur != null) {
                while (cur.moveToNext()) {
                    CrashRecord record = fromCursor(cur);
                    crashes.add(record);
                }
            }
            return crashes;
        }
    }

    /**
     * Writes one row for the record, then stores the generated key into record.id. Any id the
     * record already had is ignored, so inserting the same record twice creates two rows with
     * different keys.
     */
    public final void insert(CrashRecord record) {
        ContentValues values = new ContentValues();
        String id = UUID.randomUUID().toString();
        values.put(ID_COLUMN, id);
        values.put(TIMESTAMP_COLUMN, record.createdAt);
        values.put("", record.stackTrace);
        values.put(PROCESS_COLUMN, record.buildId);
        values.put("", record.deviceModel);
        values.put(APP_ID_COLUMN, record.appId);
        values.put("", record.osVersion);
        values.put("", record.processName);
        values.put(RENDERER_COLUMN, record.openglRenderer);
        values.put(EGL_COLUMN, record.openglEgl);
        values.put(GPS_COLUMN, record.gps);
        values.put(MEMORY_COLUMN, record.memory);
        values.put(OS_MODEL_COLUMN, record.osModel);
        values.put("", record.sharedKey);
        values.put(DEVICE_COUNTRY_COLUMN, record.country);
        values.put(DEVICE_LOCALE_COLUMN, record.locale);
        values.put(SCREEN_COLUMN, record.screen);
        values.put("", record.gmsVersion);
        values.put("", record.blackBox);
        ((CrashDatabase) target).insert(TABLE_NAME, values);
        // This is assigned only after the insert call returns, so if that call throws, the record
        // keeps its previous id.
        record.id = id;
    }
}
