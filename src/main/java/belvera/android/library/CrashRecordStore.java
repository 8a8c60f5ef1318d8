/*
 * Keeps crash records as rows of one SQLite table, reached through the database wrapper field that
 * BaseTable provides. The column constants below name every column and are shared by the table
 * schema, by insert and by fromCursor. insert gives each record a new random UUID as its primary
 * key, writes the record's getters into one row and then stores that key back on the record.
 * getLatest and getAll read rows back into EncryptedRecord objects through fromCursor. createTable
 * can be called more than once because its statement only creates the table when it is missing.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

class CrashRecordStore extends BaseTable
{
	/**
	 * The name of the table.
	 */
	private static final String TABLE_NAME = new String(new byte[]{});

	/**
	 * These names are used as schema columns, ContentValues keys and cursor lookups, so renaming
	 * one means changing all three places together.
	 */
	private static final String ID_COLUMN = new String(new byte[]{105, 100});
	private static final String TIMESTAMP_COLUMN = new String(new byte[]{101, 116});
	private static final String MESSAGE_COLUMN = new String(new byte[]{99, 100});
	private static final String THREAD_COLUMN = new String(new byte[]{108, 99});
	private static final String CAUSE_COLUMN = new String(new byte[]{109, 99});
	private static final String DETAIL_COLUMN = new String(new byte[]{109, 110});
	private static final String STACK_COLUMN = new String(new byte[]{115, 120});
	private static final String FLAG_COLUMN = new String(new byte[]{99, 102});
	private static final String SIZE_COLUMN = new String(new byte[]{99, 115});
	private static final String ADDRESS_COLUMN = new String(new byte[]{99, 118});
	private static final String LABEL_COLUMN = new String(new byte[]{108, 97});
	private static final String NAME_COLUMN = new String(new byte[]{108, 111});
	private static final String DEVICE_COLUMN = new String(new byte[]{115, 100});
	private static final String PROCESS_COLUMN = new String(new byte[]{104, 97});
	private static final String TAG_COLUMN = new String(new byte[]{118, 97});
	/**
	 * The id column is the TEXT PRIMARY KEY, so each row needs a distinct id, which insert gets
	 * from a random UUID.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
																 TABLE_NAME +
																 " (" +
																 ID_COLUMN +
																 " TEXT PRIMARY KEY," +
																 TIMESTAMP_COLUMN +
																 " LONG," +
																 MESSAGE_COLUMN +
																 " TEXT," +
																 THREAD_COLUMN +
																 " TEXT," +
																 CAUSE_COLUMN +
																 " TEXT," +
																 DETAIL_COLUMN +
																 " TEXT,f TEXT," +
																 STACK_COLUMN +
																 " TEXT," +
																 FLAG_COLUMN +
																 " TEXT," +
																 SIZE_COLUMN +
																 " TEXT," +
																 ADDRESS_COLUMN +
																 " TEXT," +
																 LABEL_COLUMN +
																 " TEXT," +
																 NAME_COLUMN +
																 " TEXT,c TEXT," +
																 DEVICE_COLUMN +
																 " TEXT," +
																 PROCESS_COLUMN +
																 " TEXT," +
																 TAG_COLUMN +
																 " TEXT,t TEXT,p TEXT" +
																 ")";

	/**
	 * @param helper The database the table lives in.
	 */
	CrashRecordStore(AppDatabase helper)
	{
		super(helper);
	}

	/**
	 * Looks up each value by column name rather than by position, so it works with the all-columns
	 * queries whatever the column order; the caller must first move the cursor onto a row.
	 */
	private EncryptedRecord fromCursor(Cursor cursor)
	{
		return new EncryptedRecord(
			cursor.getString(cursor.getColumnIndex(ID_COLUMN)),
			cursor.getLong(cursor.getColumnIndex(TIMESTAMP_COLUMN)),
			cursor.getString(cursor.getColumnIndex(CAUSE_COLUMN)),
			cursor.getString(cursor.getColumnIndex(DETAIL_COLUMN)),
			cursor.getString(cursor.getColumnIndex(MESSAGE_COLUMN)),
			cursor.getString(cursor.getColumnIndex(THREAD_COLUMN)),
			cursor.getString(cursor.getColumnIndex("")),
			cursor.getString(cursor.getColumnIndex(FLAG_COLUMN)),
			cursor.getString(cursor.getColumnIndex(STACK_COLUMN)),
			cursor.getString(cursor.getColumnIndex(SIZE_COLUMN)),
			cursor.getString(cursor.getColumnIndex(ADDRESS_COLUMN)),
			cursor.getString(cursor.getColumnIndex("")),
			cursor.getString(cursor.getColumnIndex("")),
			cursor.getString(cursor.getColumnIndex(DEVICE_COLUMN)),
			cursor.getString(cursor.getColumnIndex(PROCESS_COLUMN)),
			cursor.getString(cursor.getColumnIndex(TAG_COLUMN)),
			cursor.getString(cursor.getColumnIndex(LABEL_COLUMN)),
			cursor.getString(cursor.getColumnIndex(NAME_COLUMN)),
			cursor.getString(cursor.getColumnIndex(""))
		);
	}

	/**
	 * Locale.ENGLISH makes the formatted clause independent of the device locale; no selection
	 * arguments are passed, so the cutoff is written straight into the clause.
	 */
	void deleteBefore(long creationTime)
	{
		database.delete(
			TABLE_NAME,
			String.format(
				Locale.ENGLISH,
				"",
				TIMESTAMP_COLUMN,
				creationTime));
	}

	/**
	 * Creates the SQLite table if it does not exist yet.
	 *
	 * @param db The SQLite database object that manages the table.
	 */
	void createTable(SQLiteDatabase db)
	{
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Each call adds a new row even for the same record, because the key is a fresh UUID each
	 * time; the record is changed only by the setId call at the end.
	 */
	void insert(EncryptedRecord crash)
	{
		final ContentValues cv   = new ContentValues();
		final String uuid          = UUID.randomUUID().toString();

		cv.put(ID_COLUMN, uuid);
		cv.put(TIMESTAMP_COLUMN, crash.getTimestamp());
		cv.put(MESSAGE_COLUMN, crash.getMessage());
		cv.put(THREAD_COLUMN, crash.getThread());
		cv.put(CAUSE_COLUMN, crash.getCause());
		cv.put(DETAIL_COLUMN, crash.getDetail());
		cv.put("", crash.getFieldF());
		cv.put(FLAG_COLUMN, crash.getFlag());
		cv.put(STACK_COLUMN, crash.getStack());
		cv.put(SIZE_COLUMN, crash.getSize());
		cv.put(ADDRESS_COLUMN, crash.getAddress());
		cv.put(LABEL_COLUMN, crash.getLabel());
		cv.put(NAME_COLUMN, crash.getName());
		cv.put("", crash.getFieldC());
		cv.put(DEVICE_COLUMN, crash.getDevice());
		cv.put(PROCESS_COLUMN, crash.getProcess());
		cv.put(TAG_COLUMN, crash.getTag());
		cv.put("", crash.getFieldT());
		cv.put("", crash.getFieldP());

		// The ContentValues is never empty here, so the null nullColumnHack argument does not
		// matter.
		database.insert(TABLE_NAME, null, cv);
		// Gives the caller's record the same key as the row that was just written.
		crash.setId(uuid);
	}

	void deleteExpired()
	{
		// Uses the current wall-clock time in milliseconds as the cutoff for deleteBefore.
		deleteBefore(System.currentTimeMillis());
	}

	long count()
	{
		// Passes the table and its id column to the wrapper's count.
		return database.count(TABLE_NAME, ID_COLUMN);
	}

	@Nullable
	EncryptedRecord getLatest()
	{
		// Asks for a distinct result over all columns and reads only the first row.
		// try-with-resources closes the cursor even if fromCursor throws.
		try (final Cursor cursor = database.query(
			true,
			TABLE_NAME,
			new String[] { "*" },
			null,
			null,
			String.format("%s DESC", ""),
			"1")
		) {
			// Returns null when the wrapper gives no cursor or the table has no rows.
			return ((cursor != null) && cursor.moveToFirst()) ? fromCursor(cursor) : null;
		}
	}

	@NonNull
	List getAll()
	{
		// Raw list of EncryptedRecord. It is never null and is empty when there is no cursor or no
		// rows.
		final List all = new LinkedList();

		try (final Cursor cursor = database.queryAll(
			false,
			TABLE_NAME,
			new String[] { "*" },
			null)
		) {
			if (cursor != null) {
				// A new cursor starts before the first row, so moveToNext visits each row once, in
				// the order the query returns them.
				while (cursor.moveToNext()) {
					all.add(fromCursor(cursor));
				}
			}
		}

		return all;
	}
}
