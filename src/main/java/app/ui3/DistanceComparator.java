/*
 * Orders JSON strings by their distance in miles from a fixed point. Latitude and longitude are
 * read as text from each entry and parsed. Entries that fail JSON parsing fall back to plain
 * string order.
 */
package app.ui3;

import app.AppHelper;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DistanceComparator implements Comparator<Object> {

    public final Double lat;
    public final Double lng;

    public DistanceComparator(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        try {
            JSONObject sponsor1 = new JSONObject((String) o1);
            JSONObject sponsor2 = new JSONObject((String) o2);
            Double lat1 = Double.parseDouble(sponsor1.getString("latitude"));
            Double lng1 = Double.parseDouble(sponsor1.getString("longitude"));
            Double lat2 = Double.parseDouble(sponsor2.getString("latitude"));
            Double lng2 = Double.parseDouble(sponsor2.getString("longitude"));
            // Nearer entries sort first, because compareTo on the boxed distances is negative when
            // o1 is closer than o2.
            return Double.valueOf(AppHelper.distanceInMiles(lat, lng, lat1, lng1))
                    .compareTo(Double.valueOf(AppHelper.distanceInMiles(lat, lng, lat2, lng2)));
        } catch (JSONException e) {
            // Only JSONException falls back here; a non-numeric latitude or longitude throws
            // NumberFormatException out of compare.
            return ((String)o1).compareTo((String)o2);
        }
    }
}
