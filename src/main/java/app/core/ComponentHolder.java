/*
 * Reads the applications table into JSON, counts enabled rows, checks for a package, and sends
 * SearchView text to a gaming apps adapter filter. The database helpers are static and use the
 * shared `database` field. That field is set only by the Context constructor, so one such holder
 * must be built before any query runs.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.widget.SearchView;

import app.GamingAppsActivity;

import app.ui3.AppDatabaseHelper;
import app.ui3.SimpleAppAdapter;
import app.ui3.SuggestionFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared callback object; "kind" selects which wrapped target and behaviour a call uses: 21 the
// applications database (Context constructor), 22 the gaming apps search.
public final class ComponentHolder implements SearchView.OnQueryTextListener {
    /**
     * Each Context-constructed holder replaces this connection, so the most recently built one is
     * used by all static queries.
     */
    public static SQLiteDatabase database;
    public final int kind;
    public Object target;

    public ComponentHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Columns are read by position (id, name, package, checked, status), and each flag becomes
     * true only when its stored int is 1, e.g. 2 gives false.
     */
    public static JSONArray getApplications() {
        JSONArray jsonArray = new JSONArray();
        Cursor rawQuery = database.rawQuery("SELECT  * FROM applications", null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", rawQuery.getString(0));
                        jsonObject.put("name", rawQuery.getString(1));
                        jsonObject.put("package", rawQuery.getString(2));
                        jsonObject.put("checked", rawQuery.getInt(3) == 1);
                        jsonObject.put("status", rawQuery.getInt(4) == 1);
                        jsonArray.put(jsonObject);
                    } catch (JSONException unused) {
                    }
                } while (rawQuery.moveToNext());
            }
        } catch (IllegalStateException unused2) {
        }
        rawQuery.close();
        return jsonArray;
    }

    public static int countEnabledApplications() {
        // Status is matched as the text '1', so only rows whose status equals 1 are counted.
        Cursor rawQuery = database.rawQuery("SELECT * FROM applications WHERE status ='1'", null);
        int count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    public static boolean hasApplication(String packageName) {
        // String.valueOf turns a null name into "null", so a null argument matches a package
        // stored as "null".
        Cursor rawQuery = database.rawQuery("SELECT * FROM applications WHERE package =?", new String[]{String.valueOf(packageName)});
        boolean found = rawQuery.getCount() > 0;
        rawQuery.close();
        return found;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The target must be a GamingAppsActivity, so a holder built with kind 21 would throw
        // ClassCastException here.
        SimpleAppAdapter simpleAppAdapter = ((GamingAppsActivity) this.target).adapter;
        if (simpleAppAdapter != null) {
            new SuggestionFilter(simpleAppAdapter, 1).filter(query);
        }
        // Returning false leaves SearchView's own submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        SimpleAppAdapter simpleAppAdapter = ((GamingAppsActivity) this.target).adapter;
        if (simpleAppAdapter != null) {
            new SuggestionFilter(simpleAppAdapter, 1).filter(query);
        }
        return false;
    }

    /**
     * Builds the kind 21 holder: the helper is kept as the target and its writable database
     * becomes the shared connection.
     */
    public ComponentHolder(Context context) {
        this.kind = 21;
        SQLiteOpenHelper helper = new AppDatabaseHelper(context);
        this.target = helper;
        database = helper.getWritableDatabase();
    }
}
