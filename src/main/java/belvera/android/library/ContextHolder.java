/*
 * Abstract base giving subclasses one weakly held reference, so holding it never keeps the
 * referent from being garbage-collected.
 */
package belvera.android.library;

import java.lang.ref.WeakReference;

public abstract class ContextHolder {

    public WeakReference contextRef;
}
