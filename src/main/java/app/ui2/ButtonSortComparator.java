/*
 * Orders server JSON objects so that favourites come before non-favourites, and servers with equal
 * favourite status sort by name in ascending string order. Both modes read server_id and name from
 * each object and look favourites up through the static CallbackDispatcher.isFavorite. They differ
 * only in how the source object is cast to reach the dispatcher.
 */
package app.ui2;

import app.alarm.CallbackDispatcher;
import app.FavoriteActivity;

import app.ui3.NetworkTask;
import app.ui3.ServerListAdapter;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode picks both the source and element types: 1 sorts server JSON through a NetworkTask's
 * FavoriteActivity, and any other mode sorts server JSON through a ServerListAdapter.
 */
public final class ButtonSortComparator implements Comparator {
    public final int sortMode;
    public final Object source;

    public ButtonSortComparator(int sortMode, Object source) {
        this.sortMode = sortMode;
        this.source = source;
    }

    @Override
    public final int compare(Object object, Object another) {
        switch (sortMode) {
            case 1:
                NetworkTask task = (NetworkTask) source;
                JSONObject server1 = (JSONObject) object;
                JSONObject server2 = (JSONObject) another;
                FavoriteActivity activity = (FavoriteActivity) task.context;
                try {
                    CallbackDispatcher favoritesManager = activity.favoritesManager;
                    // The flags are swapped: the first flag comes from the second object. Each
                    // flag becomes the string "true" or "false", and "false" sorts before "true",
                    // so if only server1 is a favourite, "false".compareTo("true") is negative and
                    // server1 goes first.
                    String s1 = server2.getString("server_id");
                    // getClass() throws NullPointerException when the manager field is null, even
                    // though isFavorite itself is called statically.
                    favoritesManager.getClass();
                    String fav1 = String.valueOf(CallbackDispatcher.isFavorite(s1));
                    CallbackDispatcher favoritesManager2 = activity.favoritesManager;
                    String s2 = server1.getString("server_id");
                    favoritesManager2.getClass();
                    String fav2 = String.valueOf(CallbackDispatcher.isFavorite(s2));
                    int cmp = fav1.compareTo(fav2);
                    if (cmp == 0) {
                        cmp = server1.getString("name").compareTo(server2.getString("name"));
                    }
                    return cmp;
                } catch (JSONException e) {
                    return 0;
                }
            default:
                ServerListAdapter adapter = (ServerListAdapter) source;
                JSONObject s1 = (JSONObject) object;
                JSONObject s2 = (JSONObject) another;
                CallbackDispatcher favs = adapter.favorites;
                try {
                    String v1 = s2.getString("server_id");
                    favs.getClass();
                    String fav1 = String.valueOf(CallbackDispatcher.isFavorite(v1));
                    String v2 = s1.getString("server_id");
                    String fav2 = String.valueOf(CallbackDispatcher.isFavorite(v2));
                    // Uses the same swapped, favourites-first ordering and name tiebreak as mode
                    // 1.
                    int cmp = fav1.compareTo(fav2);
                    if (cmp == 0) {
                        cmp = s1.getString("name").compareTo(s2.getString("name"));
                    }
                    return cmp;
                } catch (JSONException e) {
                    return 0;
                }
        }
    }
}
