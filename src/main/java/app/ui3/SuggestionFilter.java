/*
 * One Filter serves three adapters, chosen by filterType: performFiltering builds the matches and
 * publishResults puts them into the adapter's shown list and notifies the adapter. Each branch
 * keeps an unfiltered source (list for AppListAdapter, filtered for the other two), set from the
 * shown list on the first pass. It always filters from that source, so widening a query after
 * narrowing it brings entries back. A match means the lower-cased name starts with the query, or
 * the package or tags contain it. Any filterType other than 0 or 1 takes the ServerListAdapter
 * branch.
 */
package app.ui3;

import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// Helper class to handle filtering for different adapter types
public final class SuggestionFilter extends Filter {
    /**
     * Selects the adapter branch. 0 casts adapter to AppListAdapter, 1 to SimpleAppAdapter and 2
     * to ServerListAdapter.
     */
    public final int filterType;
    /**
     * Held as BaseAdapter and cast in each branch to the class that filterType names; a mismatch
     * throws ClassCastException on the first filter pass.
     */
    public BaseAdapter adapter;

    public SuggestionFilter(ArrayAdapter<?> adapter, int filterType) {
        this.filterType = filterType;
        this.adapter = adapter;
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (filterType) {
            case 0: {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<JSONObject> filteredList = new ArrayList<>();
                AppListAdapter appListAdapter = (AppListAdapter) adapter;
                // The first pass copies apps into list; later passes reuse that copy, so
                // publishResults can replace apps without losing entries.
                if (appListAdapter.list == null) {
                    appListAdapter.list = new ArrayList<>(appListAdapter.apps);
                }

                // A null or empty query returns the whole source, which restores the full list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = appListAdapter.list.size();
                    results.values = appListAdapter.list;
                } else {
                    String tmp = constraint.toString().toLowerCase();
                    for (int i = 0; i < appListAdapter.list.size(); i++) {
                        try {
                            JSONObject app = appListAdapter.list.get(i);
                            String query = tmp.toString().toLowerCase();
                            String name = app.getString("name").toLowerCase();
                            String packageName = app.getString("package").toLowerCase();
                            // Query "ma" keeps an app named "Maps" by its name prefix and one with
                            // package "com.example.gmail" by substring, but not an app named
                            // "Gamma" with package "com.example.g".
                            if (name.startsWith(query) || packageName.contains(query)) {
                                filteredList.add(app);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
            case 1: {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<String> filteredList = new ArrayList<>();
                SimpleAppAdapter simpleAppAdapter = (SimpleAppAdapter) adapter;
                if (simpleAppAdapter.filtered == null) {
                    // Unlike branch 0, this keeps a reference to apps, not a copy; it stays the
                    // unfiltered source only because publishResults assigns a new list to apps
                    // rather than changing the old one.
                    simpleAppAdapter.filtered = simpleAppAdapter.apps;
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = simpleAppAdapter.filtered.size();
                    results.values = simpleAppAdapter.filtered;
                } else {
                    String tmp = constraint.toString().toLowerCase();
                    for (int i = 0; i < simpleAppAdapter.filtered.size(); i++) {
                        try {
                            // Entries are JSON strings parsed on every pass. The original string
                            // is added to the results, so the shown list stays a list of strings.
                            JSONObject app = new JSONObject((String) simpleAppAdapter.filtered.get(i));
                            String query = tmp.toString().toLowerCase();
                            String name = app.getString("name").toLowerCase();
                            String packageName = app.getString("package").toLowerCase();
                            if (name.startsWith(query) || packageName.contains(query)) {
                                filteredList.add((String) simpleAppAdapter.filtered.get(i));
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
            default: {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<JSONObject> filteredList = new ArrayList<>();
                ServerListAdapter serverListAdapter = (ServerListAdapter) adapter;
                // The same rule as branch 1: a reference to the first servers list becomes the
                // source for later passes.
                if (serverListAdapter.filtered == null) {
                    serverListAdapter.filtered = serverListAdapter.servers;
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = serverListAdapter.filtered.size();
                    results.values = serverListAdapter.filtered;
                } else {
                    String tmp = constraint.toString().toLowerCase();
                    for (int i = 0; i < serverListAdapter.filtered.size(); i++) {
                        try {
                            JSONObject server = (JSONObject) serverListAdapter.filtered.get(i);
                            String query = tmp.toString().toLowerCase();
                            String name = server.getString("name").toLowerCase();
                            String tags = server.getString("tags").toLowerCase();
                            // Servers match by name prefix or by any substring of their tags
                            // string, so a query can hit a single tag among several.
                            if (name.startsWith(query) || tags.contains(query)) {
                                filteredList.add(server);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
        }
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        switch (filterType) {
            case 0:
                AppListAdapter appListAdapter = (AppListAdapter) adapter;
                // results.values is the list built by performFiltering. For an empty query it is
                // the source list itself, so the shown list and the source are then the same
                // object.
                appListAdapter.apps = (ArrayList<JSONObject>) results.values;
                appListAdapter.notifyDataSetChanged();
                break;
            case 1:
                SimpleAppAdapter simpleAppAdapter = (SimpleAppAdapter) adapter;
                simpleAppAdapter.apps = (ArrayList<String>) results.values;
                simpleAppAdapter.notifyDataSetChanged();
                break;
            default:
                ServerListAdapter serverListAdapter = (ServerListAdapter) adapter;
                serverListAdapter.servers = (ArrayList<JSONObject>) results.values;
                serverListAdapter.notifyDataSetChanged();
                break;
        }
    }
}
