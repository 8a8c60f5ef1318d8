/*
 * Builds a space-separated "name/version" text from library versions. It can also add a second
 * list from a holder whose target is a HashSet.
 */
package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {
    public final ComponentHolder holder;
    public final String versions;

    public LibraryVersionSet(Set<LibraryVersion> set, ComponentHolder holder) {
        // Formatted once here, so later changes to the passed set do not alter `versions`.
        this.versions = toVersionString(set);
        this.holder = holder;
    }

    /**
     * Follows the set's iteration order, e.g. {a/1, b/2} gives "a/1 b/2", and an empty set gives
     * "".
     */
    public static String toVersionString(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) iterator.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String getFullVersionString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.versions);
        ComponentHolder componentHolder = this.holder;
        Set set;
        // The holder's target must be a HashSet, or the cast throws ClassCastException.
        synchronized (((HashSet) componentHolder.target)) {
            set = Collections.unmodifiableSet((HashSet) componentHolder.target);
        }
        // With an empty target, only the stored text is returned, with no trailing space.
        if (set.isEmpty()) {
            return sb.toString();
        }
        sb.append(" ");
        // E.g. stored "a/1" and a snapshot holding c/3 give "a/1 c/3".
        sb.append(toVersionString(componentHolder.getSnapshot()));
        return sb.toString();
    }
}
