/*
 * Creates and versions the local SQLite database, which holds a favorites table and an
 * applications table, each keyed by an autoincrementing id.
 */
package app.ui3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppDatabaseHelper extends SQLiteOpenHelper
{
    public AppDatabaseHelper( Context context )
    {
        // Version 4; raising this number makes SQLiteOpenHelper call onUpgrade on databases
        // created with a lower one.
        super( context, "xyz.dorlevex.app", null, 4 );
    }

    @Override
    public final void onCreate( SQLiteDatabase db )
    {
        db.execSQL( "CREATE TABLE favorites" + "(" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "item" + " TEXT," + "status" + " BOOLEAN" + ")" );
        db.execSQL( "CREATE TABLE applications(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,package TEXT,checked BOOLEAN,status BOOLEAN)" );
    }

    @Override
    public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Upgrading from any older version drops both tables and rebuilds them empty, so stored
        // favorites and applications are lost.
        db.execSQL( "DROP TABLE IF EXISTS favorites" );
        db.execSQL( "DROP TABLE IF EXISTS applications" );
        onCreate( db );
    }
}
