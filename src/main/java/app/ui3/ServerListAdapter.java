/*
 * Adapter that shows server JSON objects as rows of the favorites layout. Each row gets a flag, a
 * latency level, feature badges, tags and a favorite heart. servers is the list currently shown,
 * allServers keeps the list passed in, and getFilter returns SuggestionFilter mode 2. A missing or
 * mistyped field stops filling that row at the failing step. Latency comes from a per-server value
 * saved in encrypted preferences, with the entry's distance as the default.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.CallbackDispatcher;
import app.AppHelper;
import app.ui.ClickDispatcher;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class ServerListAdapter extends ArrayAdapter implements Filterable {

    public final ArrayList allServers;
    /**
     * getCount, getItem and getView read this list rather than ArrayAdapter's own storage.
     */
    public ArrayList servers;
    public ArrayList filtered;
    public final SharedPreferences prefs;
    public final CallbackDispatcher favorites;

    public ServerListAdapter(Context context, ArrayList favoritesList) {
        super(context, R.layout.listview_favorites, favoritesList);
        servers = favoritesList;
        // Both fields start as the same list object.
        allServers = favoritesList;
        prefs = AppHelper.getEncryptedPreferences(context);
        favorites = new CallbackDispatcher(context);
    }

    @Override
    public final int getCount() {
        return servers.size();
    }

    @Override
    public final Filter getFilter() {
        return new SuggestionFilter(this, 2);
    }

    @Override
    public final Object getItem(int position) {
        return (JSONObject) servers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call and convertView is not reused, so no badge
        // visibility carries over from an earlier server.
        convertView = inflater.inflate(R.layout.listview_favorites, parent, false);
        try {
            final JSONObject object = ((JSONObject) servers.get(position));
            String address = object.getString("name");
            String regionCode = object.getString("code");
            String serverId = object.getString("server_id");
            // Example: tags "fast,secure" display as "fast, secure".
            String tags = object.getString("tags").replace(",", ", ");
            String premiumPackage = object.getString("publish_app_package");
            String source = object.getString("source");
            boolean isGaming = object.getBoolean("is_gaming");
            boolean isPro = object.getBoolean("is_vip");
            boolean isPrivate = object.getBoolean("is_private");
            boolean isTorrentAllowed = object.getBoolean("allow_torrent");
            int distance = object.getInt("client_distance");
            final LinearLayout serverEntry = convertView.findViewById(R.id.list_item);
            final TextView serverName = convertView.findViewById(R.id.server_item_name);
            final ShapeableImageView flagIcon = convertView.findViewById(R.id.server_flag);
            final ImageView outThereIcon = convertView.findViewById(R.id.server_ota);
            final ImageView torrentIcon = convertView.findViewById(R.id.allow_torrent);
            final ImageView gamingIcon = convertView.findViewById(R.id.gaming_server);
            final ImageView incognitoIcon = convertView.findViewById(R.id.secret_server);
            final ImageView exclusiveIcon = convertView.findViewById(R.id.pro_server);
            final TextView serverTags = convertView.findViewById(R.id.server_tags);
            final View vipBadge = convertView.findViewById(R.id.vip_server);
            final ImageView latencyIcon = convertView.findViewById(R.id.server_latency);
            final ImageView favoriteIcon = convertView.findViewById(R.id.favorite_status);
            // The row click goes to ClickDispatcher with mode 2 and the server id.
            serverEntry.setOnClickListener(new ClickDispatcher(2, this, serverId));
            serverName.setText(address);
            // The value saved under PKEY_27 plus the server id takes priority; client_distance is
            // used only when nothing is saved.
            int health = prefs.getInt("PKEY_27" + serverId, distance);
            // The thresholds double at each step: 1600 or less gives level 4, up to 3200 gives 3,
            // up to 6400 gives 2, and anything above gives 1. For example, 2500 maps to 3 and 7000
            // maps to 1.
            int ping = health <= 1600 ? 4 : health <= 3200 ? 3 : health <= 6400 ? 2 : 1; // latency level
            try {
                // The asset path uses the lower-cased code, so code DE loads flags/flag_de.png. An
                // IOException from either asset load jumps to the fallback flag and skips the
                // badges, tags and heart that follow.
                flagIcon.setImageDrawable(AppHelper.assetDrawable(convertView.getContext(), "flags/flag_" + regionCode.toLowerCase() + ".png")); // country flag img
                // The latency icon is picked by level, from latency/1.png to latency/4.png.
                latencyIcon.setImageDrawable(AppHelper.assetDrawable(convertView.getContext(), "latency/" + ping + ".png"));
                // Badges keep the layout's own visibility and are only ever switched to visible
                // here.
                if (premiumPackage.equals("PRO")) {
                    exclusiveIcon.setVisibility(View.VISIBLE);
                }
                if (isPrivate) {
                    incognitoIcon.setVisibility(View.VISIBLE);
                }
                if (isPro) {
                    vipBadge.setVisibility(View.VISIBLE);
                }
                if (source.equals("OTA")) {
                    outThereIcon.setVisibility(View.VISIBLE);
                }
                if (isTorrentAllowed) {
                    torrentIcon.setVisibility(View.VISIBLE);
                }
                if (isGaming) {
                    gamingIcon.setVisibility(View.VISIBLE);
                }
                serverTags.setText(tags);
                // The heart is filled or outlined by the static favorite check for this server id.
                favoriteIcon.setImageDrawable(getContext().getDrawable(CallbackDispatcher.isFavorite(serverId) ? R.drawable.ic_heart : R.drawable.ic_heart_outline)); // favorite icon
            } catch (IOException e) {
                // fallback flag
                flagIcon.setImageResource(R.drawable.sharehub);
            }
        } catch (Exception e) {
            // malformed entry
        }
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }
}
