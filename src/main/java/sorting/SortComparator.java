/*
 * Casts both arguments according to mode and compares their "name" fields with
 * compareToIgnoreCase. Callers must pass JSONObjects for modes 4 and 5 and JSON text for any other
 * mode; that text is parsed again on every comparison.
 */
package sorting;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders the app lists by mode: 4 puts checked applications first, then by name; 5 orders
 * application rows by name; 6 orders JSON strings (blocked and gaming apps) by name. Names compare
 * without regard to case.
 */
public final class SortComparator implements Comparator<Object> {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        try {
            switch (mode) {
                case 4: {
                    JSONObject app1 = (JSONObject) first;
                    JSONObject app2 = (JSONObject) second;
                    // The arguments are swapped so checked rows sort first: app1 checked and app2
                    // not gives Boolean.compare(false, true) = -1.
                    int cmp = Boolean.compare(app2.getBoolean("checked"), app1.getBoolean("checked"));
                    // When both rows have the same flag, the names decide. A missing checked or
                    // name field makes the pair compare equal through the catch below.
                    return cmp != 0 ? cmp : app1.getString("name").compareToIgnoreCase(app2.getString("name"));
                }
                case 5:
                    return ((JSONObject) first).getString("name").compareToIgnoreCase(((JSONObject) second).getString("name"));
                default:
                    return new JSONObject((String) first).getString("name").compareToIgnoreCase(new JSONObject((String) second).getString("name"));
            }
        } catch (JSONException e) {
            // Entries without a name keep their relative order.
            return 0;
        }
    }
}
