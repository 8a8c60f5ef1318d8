/*
 * Immutable counters for one labelled measurement. toJson writes them as two nested objects inside
 * an outer object: one holds first, total, last and peak, and the other holds samples, low and
 * rate.
 */
package belvera.android.library;

import org.json.JSONException;
import org.json.JSONObject;

public final class UsageStats {
    public final long total;
    public final long peak;
    public final long first;
    public final long low;
    public final long samples;
    public final long last;
    public final long rate;
    public String label;

    /**
     * The parameter order differs from both the field order and the JSON grouping, so callers must
     * follow this signature exactly.
     */
    public UsageStats(
            String label,
            long first,
            long total,
            long last,
            long peak,
            long samples,
            long low,
            long rate
    ) {
        this.label = label;
        this.total = total;
        this.first = first;
        this.last = last;
        this.peak = peak;
        this.low = low;
        this.samples = samples;
        this.rate = rate;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject primary = new JSONObject();
        primary.put(new String(new byte[]{}), this.first);
        primary.put(new String(new byte[]{}), this.total);
        primary.put(new String(new byte[]{}), this.last);
        primary.put(new String(new byte[]{}), this.peak);

        JSONObject secondary = new JSONObject();
        secondary.put(new String(new byte[]{}), this.samples);
        secondary.put(new String(new byte[]{}), this.low);
        secondary.put(new String(new byte[]{}), this.rate);

        JSONObject obj = new JSONObject();
        obj.put(new String(new byte[]{}), primary);
        obj.put(new String(new byte[]{}), secondary);
        return obj;
    }
}
