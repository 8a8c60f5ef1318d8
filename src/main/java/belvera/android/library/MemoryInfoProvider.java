/*
 * Returns the device's total memory and caches it in a PreferenceStore so the system query runs
 * once. A cached value above zero is returned as is. Otherwise ActivityManager is queried, and the
 * result is stored and returned.
 */
package belvera.android.library;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;

public final class MemoryInfoProvider {

    public final WeakReference contextRef;
    public final PreferenceStore preferences;

    public MemoryInfoProvider(Context context, PreferenceStore store) {
        contextRef = new WeakReference(context);
        preferences = store;
    }

    public final long getTotalMemory() {
        PreferenceStore store = preferences;
        long cached = store.getLong(store.totalMemoryKey, 0L);
        if (cached > 0)
            return cached;
        try {
            Context context = ((Context) contextRef.get());
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            store.putLong(store.totalMemoryKey, memoryInfo.totalMem, true);
            return memoryInfo.totalMem;
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
