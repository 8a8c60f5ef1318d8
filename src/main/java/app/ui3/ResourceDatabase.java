/*
 * Wraps an SQLCipher-encrypted database with a single resources table, kept in a static field that
 * every caller shares. Building an instance loads the native library, opens or creates the file
 * and makes sure the table exists. The static methods rely on that having happened at least once;
 * until then database is null. The lookups by type turn a matching row into a JSONObject and
 * return null when no row matches.
 */
package app.ui3;

import android.content.Context;
import android.database.Cursor;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceDatabase
{
    /**
     * Replaced by every constructor call, so the static methods use the handle opened most
     * recently.
     */
    public static SQLiteDatabase database;

    public ResourceDatabase( Context context ) {

        // The native library must be loaded before the first SQLCipher call; a repeated load of
        // the same library does nothing.
        System.loadLibrary( "sqlcipher" );
        // The application context keeps the database path the same whichever screen builds the
        // instance.
        database = SQLiteDatabase.openOrCreateDatabase( context.getApplicationContext().getDatabasePath( "yMUF5bDtQPUU4k7SL9IErPTNjWSaljie" ), "YOUR_DATABASE_PASSWORD", null, null, null );
        // IF NOT EXISTS lets the constructor run again on an existing file without error or data
        // loss.
        database.execSQL( "CREATE TABLE IF NOT EXISTS resources(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,version_code INTEGER,version_name TEXT,type TEXT,changelog TEXT,released_date TEXT,data TEXT)" );
    }
    public static JSONObject getResourceByType( String type )
    {
        JSONObject jsonObject = null;
        // type is bound as an argument, so callers pass it without escaping.
        Cursor cursor = database.rawQuery( "SELECT  * FROM resources WHERE type = ?", new String[]{ type } );
        try
        {
            if( cursor.moveToFirst() )
            {
                do
                {
                    jsonObject = new JSONObject();
                    // The cursor is closed after the row has been read
                    try
                    {
                        // Columns are read by position in table order, id through released_date;
                        // the data column is not copied here, and every value comes back as a
                        // string, id and version_code included.
                        jsonObject.put( "id", cursor.getString( 0 ) );
                        jsonObject.put( "version_code", cursor.getString( 1 ) );
                        jsonObject.put( "version_name", cursor.getString( 2 ) );
                        jsonObject.put( "type", cursor.getString( 3 ) );
                        jsonObject.put( "changelog", cursor.getString( 4 ) );
                        jsonObject.put( "released_date", cursor.getString( 5 ) );
                    }
                    finally
                    {
                        cursor.close();
                    }
                } while( cursor.moveToNext() );
            }
        }
        catch( IllegalStateException | JSONException e )
        {
            // The object built so far is returned, or null if no row was read.
            return jsonObject;
        }
        // Without rows the loop never ran, so the cursor is still open.
        cursor.close();
        return jsonObject;
    }
    public static JSONObject getDataByType( String type )
    {
        JSONObject jsonObject = null;
        // Only data is selected, so it is column 0 below.
        Cursor cursor = database.rawQuery( "SELECT  data FROM resources WHERE type = ?", new String[]{ type } );
        try
        {
            if( cursor.moveToFirst() )
            {
                do
                {
                    jsonObject = new JSONObject();
                    // The cursor is closed after the row has been read
                    try
                    {
                        jsonObject.put( "data", cursor.getString( 0 ) );
                    }
                    finally
                    {
                        cursor.close();
                    }
                } while( cursor.moveToNext() );
            }
        }
        catch( IllegalStateException | JSONException e )
        {
        }
        cursor.close();
        return jsonObject;
    }
    public static void deleteByType( String type )
    {
        // Removes every row of that type; no rows match, nothing changes.
        database.delete("resources", "type = ?", new String[]{ type });
    }
    /** A row written by the older client screens (OpenVPNClient, OpenVPNPrefs). */
    public static void insert( net.alrolin.openvpn.ServerRecord record )
    {
        // Column values come from record.toValues(); id is assigned by AUTOINCREMENT unless those
        // values supply one.
        database.insert( "resources", null, record.toValues() );
    }
    public static void update( net.alrolin.openvpn.ServerRecord record, int id )
    {
        // id is passed as a string argument; when no row has that id nothing is written and
        // nothing is added.
        database.update( "resources", record.toValues(), "id = ?", new String[]{ String.valueOf( id ) } );
    }
}
