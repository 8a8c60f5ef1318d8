/* STAND-IN for the immutable list helper that Play Billing's flow params use. */
package collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFactory {
    private ListFactory() {
    }

    public static List of(Object[] items, int count) {
        List list = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            if (items[i] == null) {
                throw new NullPointerException("at index " + i);
            }
            list.add(items[i]);
        }
        return Collections.unmodifiableList(list);
    }
}
