/*
 * Deletes one fixed-name database from both the standard database directory and the no-backup
 * files directory, swallowing every error so clean() never throws. The Context is held only
 * weakly. If it has been collected, get() returns null, the resulting exception is caught, and
 * nothing is deleted.
 */
package belvera.android.library;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

class DatabaseCleaner implements Cleaner {
    private final WeakReference contextRef;
    DatabaseCleaner(Context context) {
        this.contextRef = new WeakReference(context);
    }
    private void deleteDatabaseFile(Context context, File file) {
        try {
            // The existence check skips the delete call when the file is absent from that
            // location.
            if (file.exists()) {
                context.deleteDatabase(file.getPath());
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }
    @Override
    public void clean() {
        try {
            final Context context = (Context) this.contextRef.get();
            final String databaseName = new String(new byte[]{});
            final File file = context.getDatabasePath(databaseName);
            deleteDatabaseFile(context, file);
            final File file2 = new File(context.getNoBackupFilesDir(), databaseName);
            deleteDatabaseFile(context, file2);
        } catch (Throwable e) {
            // Do nothing
        }
    }
}
