package app.ui3;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import p.y2_2;
import w0.a_2;

// Helper class to handle filtering for different adapter types
public final class SuggestionFilter extends Filter {
    /**
     * Selects the adapter branch. 0 casts adapter to AppListAdapter, 1 to SimpleAppAdapter and 2
     * to ServerListAdapter. Any other value takes the cursor path through y2_2.
     */
    public final int filterType;
    public BaseAdapter adapter;

    /**
     * This constructor leaves adapter null with type 3. Assign adapter before any filtering or
     * conversion, because the cursor path dereferences it.
     */
    public SuggestionFilter() {
        this.filterType = 3;
    }

    public SuggestionFilter(ArrayAdapter<?> adapter, int filterType) {
        this.filterType = filterType;
        this.adapter = adapter;
    }

    @Override // android.widget.Filter
    public CharSequence convertResultToString(Object resultValue) {
        // Only type 3 results are cursors. Every other type uses the default conversion.
        switch (filterType) {
            case 0:
            case 1:
            case 2:
            default:
                return super.convertResultToString(resultValue);
            case 3:
                y2_2 suggestionsAdapter = (y2_2) ((a_2) adapter);
                return suggestionsAdapter.c((Cursor) resultValue);
        }
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (filterType) {
            case 0: {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<JSONObject> filteredList = new ArrayList<>();
                AppListAdapter appListAdapter = (AppListAdapter) adapter;
                // Snapshot the full list once. Later passes filter this copy, so widening a query
                // after narrowing it still finds entries that publishResults dropped from apps.
                if (appListAdapter.list == null) {
                    appListAdapter.list = new ArrayList<>(appListAdapter.apps);
                }

                // A null or empty constraint returns the whole snapshot unfiltered.
                if (constraint == null || constraint.length() == 0) {
                    results.count = appListAdapter.list.size();
                    results.values = appListAdapter.list;
                } else {
                    String tmp = constraint.toString().toLowerCase();
                    for (int i = 0; i < appListAdapter.list.size(); i++) {
                        // An entry lacking "name" or "package" throws JSONException and is left
                        // out of the results.
                        try {
                            JSONObject app = appListAdapter.list.get(i);
                            String query = tmp.toString().toLowerCase();
                            String name = app.getString("name").toLowerCase();
                            String packageName = app.getString("package").toLowerCase();
                            // A match needs the name to start with the query or the package to
                            // contain it anywhere, both lowercased. For example, "ch" matches name
                            // "Chrome" and also package "com.android.chrome".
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
                // Unlike case 0, this keeps the apps reference itself rather than a copy.
                // publishResults later assigns a new list to apps, so filtered still holds the
                // original entries.
                if (simpleAppAdapter.filtered == null) {
                    simpleAppAdapter.filtered = simpleAppAdapter.apps;
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = simpleAppAdapter.filtered.size();
                    results.values = simpleAppAdapter.filtered;
                } else {
                    String tmp = constraint.toString().toLowerCase();
                    for (int i = 0; i < simpleAppAdapter.filtered.size(); i++) {
                        try {
                            // Each entry is a JSON string that is parsed on every pass. The
                            // unparsed string, not the parsed object, goes into the results.
                            JSONObject app = new JSONObject(simpleAppAdapter.filtered.get(i));
                            String query = tmp.toString().toLowerCase();
                            String name = app.getString("name").toLowerCase();
                            String packageName = app.getString("package").toLowerCase();
                            if (name.startsWith(query) || packageName.contains(query)) {
                                filteredList.add(simpleAppAdapter.filtered.get(i));
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
            case 2: {
                Filter.FilterResults results = new Filter.FilterResults();
                ArrayList<JSONObject> filteredList = new ArrayList<>();
                ServerListAdapter serverListAdapter = (ServerListAdapter) adapter;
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
                            JSONObject server = serverListAdapter.filtered.get(i);
                            String query = tmp.toString().toLowerCase();
                            String name = server.getString("name").toLowerCase();
                            String tags = server.getString("tags").toLowerCase();
                            // Servers match on a name prefix or on the query appearing anywhere in
                            // their "tags" string.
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
            default: {
                Cursor cursor = null;
                y2_2 suggestionsAdapter = (y2_2) ((a_2) adapter);
                View searchView = suggestionsAdapter.H;
                String query = constraint == null ? "" : constraint.toString();
                // The query only runs while searchView and its window are both visible. Otherwise
                // the results stay empty.
                if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
                    // A RuntimeException from the query is logged and treated as no results, so it
                    // never escapes the filter.
                    try {
                        cursor = suggestionsAdapter.j(suggestionsAdapter.I, query);
                        if (cursor != null) {
                            // Touch the cursor so the query is run now
                            cursor.getCount();
                        }
                    } catch (RuntimeException e) {
                        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                        cursor = null;
                    }
                }
                Filter.FilterResults results = new Filter.FilterResults();
                // With no cursor the results report count 0 and null values.
                if (cursor != null) {
                    results.count = cursor.getCount();
                    results.values = cursor;
                } else {
                    results.count = 0;
                    results.values = null;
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
                appListAdapter.apps = (ArrayList<JSONObject>) results.values;
                appListAdapter.notifyDataSetChanged();
                break;
            case 1:
                SimpleAppAdapter simpleAppAdapter = (SimpleAppAdapter) adapter;
                simpleAppAdapter.apps = (ArrayList<String>) results.values;
                simpleAppAdapter.notifyDataSetChanged();
                break;
            case 2:
                ServerListAdapter serverListAdapter = (ServerListAdapter) adapter;
                serverListAdapter.servers = (ArrayList<JSONObject>) results.values;
                serverListAdapter.notifyDataSetChanged();
                break;
            default:
                a_2 cursorAdapter = (a_2) adapter;
                Cursor oldCursor = cursorAdapter.z;
                // Null results keep the current cursor, and a cursor that is already the one in z
                // is not passed to b again.
                if (results.values != null && results.values != oldCursor) {
                    ((y2_2) cursorAdapter).b((Cursor) results.values);
                    break;
                }
                break;
        }
    }
}
