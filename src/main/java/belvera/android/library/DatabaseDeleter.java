/*
 * Action that removes a database file from two places: the app's standard database directory and
 * its no-backup files directory. The context is held weakly, and if it has been collected the
 * resulting failure is swallowed, so onDone does nothing.
 */
package belvera.android.library;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public final class DatabaseDeleter implements ActionCallback {
    public final WeakReference contextRef;

    public DatabaseDeleter(Context context) {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public final void onDone() {
        try {
            Context context = (Context) contextRef.get();

            String dbName = new String(new byte[]{});
            File databaseFile = context.getDatabasePath(dbName);

            // Failures here are swallowed on their own so that the second location is still tried.
            try {
                if (databaseFile.exists())
                    context.deleteDatabase(databaseFile.getPath());
            } catch (Throwable ignored) {
            }

            databaseFile = new File(context.getNoBackupFilesDir(), dbName);
            if (databaseFile.exists())
                context.deleteDatabase(databaseFile.getPath());
        } catch (Throwable ignored) {
        }
    }
}
