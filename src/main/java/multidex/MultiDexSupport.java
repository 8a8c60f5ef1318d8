/*
 * vmSupportsMultidex is computed once, when the class loads, from java.vm.version. install adds
 * the APK to a shared set while holding that set's lock, so repeated calls with one file leave a
 * single entry.
 */
package multidex;

import android.content.Context;

import java.io.File;
import java.util.HashSet;

/**
 * Secondary dex support for VMs without it. ART (every supported Android version) loads all dex
 * files of the APK itself, so install only records the APK.
 */
public final class MultiDexSupport {
    public static final HashSet<File> installedApk = new HashSet<>();
    public static final boolean vmSupportsMultidex = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDexSupport() {
    }

    static boolean isVmMultidexCapable(String version) {
        try {
            String[] parts = version.split("\\.");
            // Digits are kept up to the first non-digit: "2.1.0" gives 2 and 1, so true; "1.6.0"
            // and "2" give false; a null, empty or non-numeric version throws and yields false.
            int major = Integer.parseInt(parts[0].replaceAll("\\D.*", ""));
            return major > 2 || (major == 2 && parts.length > 1 && Integer.parseInt(parts[1].replaceAll("\\D.*", "")) >= 1);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void install(Context context, File sourceApk, File dataDir) {
        synchronized (installedApk) {
            installedApk.add(sourceApk);
        }
    }
}
