/*
 * Builds spinner rows in two modes fixed by the constructor used. Mode 0, for the client activity,
 * ignores convertView and inflates a fresh spinner_server_item row from the JSONObject item on
 * every call, either as a colored region header or as a server row with flag, latency, badges,
 * load and status. Mode 1, for the speedtest host screen, lets ArrayAdapter build the default row
 * and then fills it from the activity's server JSON with country, ISP and distance from the user's
 * coordinates. The three Object fields hold different types per mode, so each path casts them as
 * its mode expects.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.CallbackDispatcher;

import app.AppHelper;
import app.MySpinner;
import app.SpeedtestHostActivity;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.IOException;
import java.util.ArrayList;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class ServerSpinnerAdapter extends ArrayAdapter {
    /**
     * 0 for the client-activity constructor, 1 for the speedtest constructor; every overridden
     * method branches on it.
     */
    public final int mode;
    /**
     * A CallbackDispatcher in mode 0 and the SpeedtestHostActivity in mode 1.
     */
    public final Object helper;
    /**
     * MySpinner in mode 0, the user's latitude in mode 1; likewise the next field holds
     * SharedPreferences or longitude.
     */
    public final Object spinnerOrLatitude;
    public final Object prefsOrLongitude;

    /**
     * Mode 0 constructor; the layout given to super is not used for rows, since createItemView
     * inflates its own.
     */
    public ServerSpinnerAdapter(OpenVPNExpertClientActivity activity, ArrayList items, MySpinner spinner, SharedPreferences prefs) {
        super(activity, R.layout.spinner_server_item, items);
        this.mode = 0;
        this.spinnerOrLatitude = spinner;
        this.prefsOrLongitude = prefs;
        // When a row is built this instance is only checked for null; isFavorite itself is called
        // statically.
        this.helper = new CallbackDispatcher((Context) activity);
    }

    /**
     * Valid only in mode 0, since it casts the shared fields to SharedPreferences, MySpinner and
     * CallbackDispatcher. A new view is inflated on every call, so no earlier row state carries
     * over; each VISIBLE or GONE set below relies on the layout's defaults for the other case.
     */
    public View createItemView(ViewGroup parent, int position) {
        int status;
        // These preferences hold both the per-server distance and the selected position read
        // below.
        SharedPreferences prefs = (SharedPreferences) this.prefsOrLongitude;
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.spinner_server_item, parent, false);
        LinearLayout spinnerItemWrapper = (LinearLayout) view.findViewById(R.id.spinner_item_wrapper);

        try {
            JSONObject item = (JSONObject) super.getItem(position);
            String name = item.getString("name");
            String countryCode = item.getString("type");
            // A name of GROUP marks a region header; its type holds the region label instead of a
            // country.
            if (name.equals("GROUP")) {
                LinearLayout spinnerGroup = (LinearLayout) view.findViewById(R.id.spinner_group);
                TextView spinnerGroupItem = (TextView) view.findViewById(R.id.spinner_group_item);
                LinearLayout spinnerItem = (LinearLayout) view.findViewById(R.id.spinner_item);
                // AUTO is shown as AUTO SELECT; other regions show as given, underlined.
                String countryCodeText = countryCode.equals("AUTO") ? "AUTO SELECT" : countryCode;
                spinnerGroupItem.setText(countryCodeText);
                spinnerGroupItem.setPaintFlags(spinnerGroupItem.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                int colorId;
                switch (countryCode) {
                    case "AFRICA":
                        colorId = R.color.smart_tnt_network;
                        break;
                    case "AMERICA":
                        colorId = R.color.sun_network;
                        break;
                    case "ASIA":
                        colorId = R.color.tnt_network;
                        break;
                    case "EUROPE":
                        colorId = R.color.globe_network;
                        break;
                    case "EXCLUSIVE":
                        colorId = R.color.warning;
                        break;
                    case "OCEANIA":
                        colorId = R.color.tm_network;
                        break;
                    case "SPECIAL":
                        colorId = R.color.maroon;
                        break;
                    case "STANDARD":
                        colorId = R.color.danger;
                        break;
                    case "SUPREME":
                        colorId = R.color.info;
                        break;
                    // Unlisted region labels, including AUTO, fall back to white.
                    default:
                        colorId = android.R.color.white;
                        break;
                }
                spinnerGroupItem.setTextColor(view.getContext().getColor(colorId));
                spinnerGroup.setVisibility(View.VISIBLE);
                spinnerItem.setVisibility(View.GONE);
                // A clickable header wrapper handles taps itself instead of passing them on to the
                // spinner.
                spinnerItemWrapper.setFocusable(true);
                spinnerItemWrapper.setClickable(true);
            } else {
                TextView serverItemName = (TextView) view.findViewById(R.id.server_item_name);
                ShapeableImageView serverFlag = (ShapeableImageView) view.findViewById(R.id.server_flag);
                ImageView serverOta = (ImageView) view.findViewById(R.id.server_ota);
                ImageView serverFavorite = (ImageView) view.findViewById(R.id.server_favorite);
                ImageView allowTorrent = (ImageView) view.findViewById(R.id.allow_torrent);
                ImageView gamingServer = (ImageView) view.findViewById(R.id.gaming_server);
                ImageView proServer = (ImageView) view.findViewById(R.id.pro_server);
                ImageView secretServer = (ImageView) view.findViewById(R.id.secret_server);
                ImageView serverLocked = (ImageView) view.findViewById(R.id.server_locked);
                LinearLayout serverAdditionalInfo = (LinearLayout) view.findViewById(R.id.server_additional_info);
                TextView serverTags = (TextView) view.findViewById(R.id.server_tags);
                View vipServer = view.findViewById(R.id.vip_server);
                TextView percentageConnected = (TextView) view.findViewById(R.id.percentage_connected);
                View serverStatus = view.findViewById(R.id.server_status);
                ImageView serverLatency = (ImageView) view.findViewById(R.id.server_latency);
                View spinnerItemSelected = view.findViewById(R.id.spinner_item_selected);

                String code = item.getString("code");
                String serverId = item.getString("server_id");
                // Comma-separated tags gain a space after each comma, so a,b becomes a, b.
                String tags = item.getString("tags").replace(",", ", ");
                String pkgName = item.getString("publish_app_package");
                boolean isGaming = item.getBoolean("is_gaming");
                boolean isVip = item.getBoolean("is_vip");
                boolean isPrivate = item.getBoolean("is_private");
                int clientDistance = item.getInt("client_distance");
                // Status arrives as a string; a non-numeric value throws and leaves the row as
                // inflated via the outer catch.
                status = Integer.parseInt(item.getString("status"));
                boolean sleeping = item.getBoolean("sleeping");
                String host = item.getString("source");
                boolean torrent = item.getBoolean("allow_torrent");
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.helper;
                callbackDispatcher.getClass();
                boolean isFavorite = CallbackDispatcher.isFavorite(serverId);

                serverItemName.setText(name);
                // A distance saved under PKEY_27 plus the server id overrides the server's
                // client_distance.
                int storedDistance = prefs.getInt("PKEY_27" + serverId, clientDistance);
                // Latency icon level: 4 is nearest, 0 means the server is not up
                int latencyLevel = 0;
                // Example: status 1 with stored distance 5000 passes 3200 but not 6400, giving
                // level 3 and latency/3.png.
                if (status > 0) {
                    if (storedDistance <= 3200) {
                        latencyLevel = 4;
                    } else if (storedDistance <= 6400) {
                        latencyLevel = 3;
                    } else if (storedDistance <= 12800) {
                        latencyLevel = 2;
                    } else {
                        latencyLevel = 1;
                    }
                }
                try {
                    serverLatency.setImageDrawable(AppHelper.assetDrawable(view.getContext(), "latency/" + latencyLevel + ".png"));
                    // Flag file names use the lowercased code, so code DE loads flags/flag_de.png.
                    serverFlag.setImageDrawable(AppHelper.assetDrawable(view.getContext(), "flags/flag_" + code.toLowerCase() + ".png"));
                }catch (IOException e) {
                    serverFlag.setImageResource(R.drawable.flag_default);
                }
                // AUTO rows get no badges or lock.
                if (!countryCode.equals("AUTO")) {
                    if (pkgName.equals("PRO")) {
                        proServer.setVisibility(View.VISIBLE);
                    }
                    if (isPrivate) {
                        secretServer.setVisibility(View.VISIBLE);
                    }
                    if (isVip) {
                        vipServer.setVisibility(View.VISIBLE);
                    }
                    if (isFavorite) {
                        serverFavorite.setVisibility(View.VISIBLE);
                    }
                    if (host.equals("OTA")) {
                        serverOta.setVisibility(View.VISIBLE);
                    }
                    if (torrent) {
                        allowTorrent.setVisibility(View.VISIBLE);
                    }
                    if (isGaming) {
                        gamingServer.setVisibility(View.VISIBLE);
                    }
                    // VIP rows are locked unless hasNoAdsKey or hasPurchaseKey is true; locking
                    // also hides the additional info block.
                    if (isVip && !AppHelper.hasNoAdsKey(view.getContext()) && !AppHelper.hasPurchaseKey(view.getContext())) {
                        serverLocked.setVisibility(View.VISIBLE);
                        serverAdditionalInfo.setVisibility(View.GONE);
                    }
                }
                serverTags.setText(tags);
                // percentage_connected is a numeric string, parsed before display.
                int percentage = Integer.parseInt(item.getString("percentage_connected"));
                // The label is capped at 100%, while the badge below uses the raw value.
                percentageConnected.setText(Math.min(percentage, 100) + "%");

                // Statuses -1 and 0 and any value other than 1 strike the name through; only 1
                // shows an up arrow or a sleeping icon.
                switch (status) {
                    case -1:
                        serverStatus.setBackground(view.getContext().getDrawable(R.drawable.ic_arrow_down_danger));
                        serverItemName.setTextColor(view.getContext().getColor(R.color.danger));
                        serverItemName.setPaintFlags(serverItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 0:
                        serverStatus.setBackground(view.getContext().getDrawable(R.drawable.ic_gavel));
                        serverItemName.setTextColor(view.getContext().getColor(R.color.warning));
                        serverItemName.setPaintFlags(serverItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 1:
                        if (!sleeping) {
                            serverStatus.setBackground(view.getContext().getDrawable(R.drawable.ic_arrow_up_success));
                        } else {
                            serverStatus.setBackground(view.getContext().getDrawable(R.drawable.ic_sleeping));
                        }
                        break;
                    default:
                        serverItemName.setPaintFlags(serverItemName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                }
                // Example: 45 gets the info badge; 120 shows 100% from the cap, then gets the
                // danger badge and the full string.
                if (percentage <= 30) {
                    percentageConnected.setBackgroundResource(R.drawable.custom_badge_success);
                } else if (percentage <= 60) {
                    percentageConnected.setBackgroundResource(R.drawable.custom_badge_info);
                } else if (percentage <= 90) {
                    percentageConnected.setBackgroundResource(R.drawable.custom_badge_warning);
                } else {
                    percentageConnected.setBackgroundResource(R.drawable.custom_badge_danger);
                    if (percentage >= 100) {
                        percentageConnected.setText(R.string.full);
                    }
                }

                MySpinner mySpinner = (MySpinner) this.spinnerOrLatitude;
                // Highlights the row at the position stored under PKEY_4.1 (default 2), but only
                // while the spinner has openInitiated set. The name turns green only for an awake
                // server with status 1.
                if (mySpinner.openInitiated && prefs.getInt("PKEY_4.1", 2) == position) {
                    if (status == 1 && !sleeping) {
                        serverItemName.setTextColor(view.getContext().getColor(R.color.success));
                        serverTags.setTextColor(view.getContext().getColor(R.color.secondary));
                    }
                    spinnerItemWrapper.setBackgroundColor(view.getContext().getColor(R.color.dark_bg));
                    spinnerItemSelected.setVisibility(View.VISIBLE);
                }
            }
            return view;
        } catch (Exception e) {
            // A malformed entry leaves the row as inflated
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Mode 0 gives the drop-down list the same row as the closed spinner.
        switch (this.mode) {
            case 0:
                return this.createItemView(parent, position);
            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public Object getItem(int position) {
        switch (this.mode) {
            case 0:
                // The cast adds a type check only; both branches return the same stored item, and
                // a non-JSONObject item throws in mode 0.
                return (JSONObject) super.getItem(position);
            default:
                return super.getItem(position);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                return this.createItemView(parent, position);
            default: {
                // ArrayAdapter fills text1 with the item's string first; it is overwritten with
                // the flag and country below.
                View view = super.getView(position, convertView, parent);
                TextView indexView = (TextView) view.findViewById(R.id.text0);
                TextView countryView = (TextView) view.findViewById(R.id.text1);
                TextView ispView = (TextView) view.findViewById(R.id.text2);
                TextView distanceView = (TextView) view.findViewById(R.id.text3);

                SpeedtestHostActivity activity = (SpeedtestHostActivity) this.helper;
                try {
                    // Reads the server from the activity's own list at the same position, not from
                    // this adapter's items, so the two lists must stay aligned.
                    String server = (String) activity.servers.get(position);
                    JSONObject serverJson = new JSONObject(server);
                    Double latitude = (Double) this.spinnerOrLatitude;
                    // These casts hold only in mode 1, where the constructor stored the two Double
                    // coordinates.
                    Double longitude = (Double) this.prefsOrLongitude;
                    // Server coordinates are stored as strings in the JSON and parsed here.
                    double serverLatitude = Double.parseDouble(serverJson.getString("latitude"));
                    double serverLongitude = Double.parseDouble(serverJson.getString("longitude"));
                    // Miles times 1.609344 gives the kilometres shown.
                    double distance = AppHelper.distanceInMiles(latitude, longitude, serverLatitude, serverLongitude) * 1.609344;
                    // Positions are shown 1-based, so position 0 reads 1.
                    indexView.setText((position + 1) + ".");
                    String code = serverJson.getString("code");
                    String flag = AppHelper.getCountryFlag(code);
                    String country = serverJson.getString("country");
                    countryView.setText(flag + " " + country);
                    String isp = serverJson.getString("isp");
                    ispView.setText("ISP: " + isp);
                    // %.0f rounds to whole kilometres, for example 3218.69 shows as 3219KM.
                    distanceView.setText(String.format("%.0f%s", distance, "KM"));

                    int colorId;
                    // Example: 2000 miles is about 3218.7 km, just over 3200, so the distance
                    // shows in the info color.
                    if (distance <= 3200.0) {
                        colorId = R.color.success;
                    } else if (distance <= 6400.0) {
                        colorId = R.color.info;
                    } else if (distance <= 12800.0) {
                        colorId = R.color.warning;
                    } else {
                        colorId = R.color.danger;
                    }

                    // Same 3200, 6400 and 12800 cut-offs as the mode 0 latency icon, applied here
                    // to kilometres.
                    distanceView.setTextColor(getContext().getColor(colorId));

                } catch (JSONException e) {
                }
                return view;
            }
        }
    }

    /**
     * Both arguments are SpeedtestHostActivity: the first is kept as helper for its servers list,
     * the second only gives the adapter its context.
     */
    public ServerSpinnerAdapter(SpeedtestHostActivity speedtestActivity, SpeedtestHostActivity context, ArrayList list, Double latitude, Double longitude) {
        // ArrayAdapter puts each item's string into text1 of the speedtest list layout.
        super(context, R.layout.speedtest_servers_list_view, R.id.text1, list);
        this.mode = 1;
        this.helper = speedtestActivity;
        this.spinnerOrLatitude = latitude;
        this.prefsOrLongitude = longitude;
    }
}
