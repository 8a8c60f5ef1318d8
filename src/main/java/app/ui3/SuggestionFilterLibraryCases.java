/*
 * Filters search suggestions for a cursor-backed adapter. performFiltering runs the query for the
 * constraint on the filter's worker thread and returns the cursor with its row count.
 * publishResults hands a new cursor to the adapter, and convertResultToString turns a chosen row
 * back into text. All three reach the adapter through casts to a_2 and y2_2, so adapter must be of
 * that type before the filter is used.
 */
package app.ui3;

// Library cases of SuggestionFilter: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built SuggestionFilter holds the app's cases.

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;

import p.y2_2;
import w0.a_2;

// Helper class to handle filtering for different adapter types
public final class SuggestionFilterLibraryCases extends Filter {
    /**
     * Selects the adapter branch. 0 casts adapter to AppListAdapter, 1 to SimpleAppAdapter and 2
     * to ServerListAdapter. Any other value takes the cursor path through y2_2.
     */
    public final int filterType;
    /**
     * All three overrides share this field and cast it on every call, so assigning a different
     * adapter takes effect on the next filter pass.
     */
    public BaseAdapter adapter;

    /**
     * This constructor leaves adapter null with type 3. Assign adapter before any filtering or
     * conversion, because the cursor path dereferences it.
     */
    public SuggestionFilterLibraryCases() {
        // Type 3 selects the cursor branch in every override, so an instance built here always
        // filters through y2_2.
        this.filterType = 3;
    }

    // constructor (adapter, filterType) for types 0-2: in SuggestionFilter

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
                // Only a filterType of exactly 3 reaches this cast; every other value, including
                // those above 3, gets the default conversion.
                y2_2 suggestionsAdapter = (y2_2) ((a_2) adapter);
                return suggestionsAdapter.c((Cursor) resultValue);
        }
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (filterType) {
            // cases 0, 1, 2 (app list, simple app list, server list): in SuggestionFilter
            default: {
                Cursor cursor = null;
                y2_2 suggestionsAdapter = (y2_2) ((a_2) adapter);
                View searchView = suggestionsAdapter.H;
                // A null constraint is queried as the empty string, so the query still runs
                // instead of being skipped.
                String query = constraint == null ? "" : constraint.toString();
                // The query only runs while searchView and its window are both visible. Otherwise
                // the results stay empty.
                if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
                    // A RuntimeException from the query is logged and treated as no results, so it
                    // never escapes the filter.
                    try {
                        // j receives suggestionsAdapter.I and the query text; a null return and a
                        // thrown RuntimeException both end as count 0 below.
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
                    // Example: a cursor with 5 rows gives count 5 and values set to that cursor,
                    // and publishResults then receives that same object.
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
            // cases 0, 1, 2 (app list, simple app list, server list): in SuggestionFilter
            default:
                // publishResults runs on the UI thread, so the adapter's cursor is swapped only
                // here and never in performFiltering.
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
