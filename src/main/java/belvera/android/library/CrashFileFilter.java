/*
 * File filter whose behaviour is fixed by the mode given at construction: mode 0 accepts names
 * that match a fixed pattern, and any other mode accepts every file except the MultiDex lock file.
 */
package belvera.android.library;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CrashFileFilter implements FileFilter {

    public final int mode;

    public CrashFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File file) {
        switch (mode) {
            case 0:
                return Pattern.matches(new String(new byte[]{}), file.getName());
            default:
                // The comparison is exact and case-sensitive, so any other spelling of that name
                // is accepted.
                return !file.getName().equals("MultiDex.lock");
        }
    }
}
