/*
 * Builds each row of a server list from a list of JSONObject entries, inflating a new row on every
 * call. An entry named "GROUP" becomes a continent header coloured by its type. Any other entry
 * becomes a server row whose latency bars, badges, status icon and load badge come from its JSON
 * fields, a per-server distance kept in encrypted preferences, and purchase checks in AppHelper.
 * When expanded is set, the row at the stored PKEY_4.1 position is drawn as selected. Every row
 * gets a ServerSelectListener holding this adapter and its position, and a parsing failure leaves
 * the row partly filled instead of throwing.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppHelper;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.IOException;
import java.util.ArrayList;

import net.alrolin.openvpn.OpenVPNBasicClientActivity;
import net.alrolin.openvpn.ServerListActions;

import org.json.JSONObject;

import xyz.dorlevex.app.R;

/**
 * Server list of the basic client; entries named "GROUP" are shown as continent headers.
 */
public final class BasicServerListAdapter extends ArrayAdapter implements Filterable {
    
/**
 * Each element must be a JSONObject, because getItem and getView cast it, and it is the same list
 * handed to the superclass.
 */
public final ArrayList servers;
/**
 * Turns on the selected-row styling, which compares PKEY_4.1 with the row position.
 */
public final boolean expanded;

public final ServerListActions listener;
public final SharedPreferences prefs;

/**
 * When expanded is true, the row whose position matches PKEY_4.1 is highlighted.
 */
public BasicServerListAdapter(OpenVPNBasicClientActivity context, ArrayList servers, boolean expanded, ServerListActions listener) {
	super(context, R.layout.listview_basic_servers, servers);
	// These preferences are read on every getView call for stored per-server distances and for the
	// selected position.
	this.prefs = AppHelper.getEncryptedPreferences(context);
	this.servers = servers;
	this.expanded = expanded;
	this.listener = listener;
}

@Override
public final int getItemViewType(int position) {
	return position;
}

@Override
public final Object getItem(int i)
{
	// The position must be within servers; the cast requires the element to be a JSONObject.
	return (JSONObject) servers.get(i);
}

@Override
public final long getItemId(int i)
{
	// Every item reports id 0; rows are identified by position, as the click listener shows.
	return 0L;
}

@Override
public final View getView(int position, View convertView, ViewGroup parent) {

	String name;
	String code;
	String serverID;
	String tags;
	String apk;
	String country;
	boolean isGaming;
	boolean isVIP;
	boolean sleeping;
	boolean allowTorrent;
	int percentageConnected;
	int status;
	int clientDistance;
	
	SharedPreferences p = this.prefs;
	
	// A new row is inflated for every position
	convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.listview_basic_servers, parent, false);
	
	// Handle Click
	LinearLayout listItem_Wrapper = (LinearLayout) convertView.findViewById(R.id.list_item_wrapper);
	// The listener is attached before any parsing, so a row whose entry fails to parse can still
	// be clicked.
	listItem_Wrapper.setOnClickListener(new ServerSelectListener(this, position));

	// Any failure while reading an entry is swallowed below, for example a missing key or a
	// non-numeric status. The row is then returned with only what had been set so far.
	try{
		JSONObject jo = (JSONObject) this.servers.get(position);
		name = jo.getString("name");
		
		// Continent of a group entry, "AUTO" for the automatic selection
		country = jo.getString("type"); 
			
		// Server entries; "GROUP" entries are headers
		if(!name.equals("GROUP")) 
		{
			// All views are looked up before any field is read, so if reading fails later, the
			// views not yet set keep their layout defaults.
			TextView txt_Name = (TextView) convertView.findViewById(R.id.server_item_name);
			ShapeableImageView img_flag = (ShapeableImageView) convertView.findViewById(R.id.server_flag);
			ImageView img_torrent = (ImageView) convertView.findViewById(R.id.allow_torrent);
			ImageView img_gaming = (ImageView) convertView.findViewById(R.id.gaming_server);
			ImageView img_pro = (ImageView) convertView.findViewById(R.id.pro_server);
			ImageView img_locked = (ImageView) convertView.findViewById(R.id.server_locked);
			LinearLayout lay_serverInfo = (LinearLayout) convertView.findViewById(R.id.server_additional_info);
			TextView txt_serverTags = (TextView) convertView.findViewById(R.id.server_tags);
			TextView txt_serverPercentage = (TextView) convertView.findViewById(R.id.percentage_connected);
			View img_serverStatus = convertView.findViewById(R.id.server_status);
			ImageView img_serverLatency = (ImageView) convertView.findViewById(R.id.server_latency);
			View list_selected = convertView.findViewById(R.id.list_item_selected);
			View img_vip = convertView.findViewById(R.id.vip_server);
			
			code = jo.getString("code");
			serverID = jo.getString("server_id");
			// For example, "p2p,fast" becomes "p2p, fast".
			tags = jo.getString("tags").replace(",", ", ");
			// Only the exact string "PRO", case included, shows the pro badge further down.
			apk = jo.getString("publish_app_package");
			isGaming = jo.getBoolean("is_gaming");
			isVIP = jo.getBoolean("is_vip");
			clientDistance = jo.getInt("client_distance");
			// Status arrives as a string. 1 is available, -1 failed and 0 warning. Only values
			// above 0 get latency bars.
			status = Integer.parseInt( jo.getString("status") );
			sleeping = jo.getBoolean("sleeping");
			allowTorrent = jo.getBoolean("allow_torrent");
			
			// The name is set before the distance and asset steps, so it still shows if a later
			// step throws.
			txt_Name.setText(name);

			// A value stored for this server takes precedence over client_distance
			clientDistance = p.getInt("PKEY_27" + serverID, clientDistance);

			// Map the distance to 0-4 latency bars; unavailable servers get 0
			int distanceToLatencyPoint = 0;

			// Each threshold doubles the last. For example, 5000 gives 3 bars and 20000 gives 1.
			if( status > 0 ){
				// The thresholds are inclusive: a distance of exactly 3200 still gives 4 bars,
				// while 3201 gives 3.
				if(clientDistance <= 3200){
					distanceToLatencyPoint = 4;
				}else if(clientDistance <= 6400){
					distanceToLatencyPoint = 3;
				}else if(clientDistance <= 12800){
					distanceToLatencyPoint = 2;
				}else{
					// Any distance above 12800, however large, gives 1 bar as long as status is
					// positive.
					distanceToLatencyPoint = 1;
				}
			}

			// Latency bars and country flag from the assets
			try{

				// Assets are latency/0.png to latency/4.png and flags/flag_<code in lower
				// case>.png, so code "US" opens flags/flag_us.png.
				Drawable d = AppHelper.assetDrawable(convertView.getContext(), "latency/" + distanceToLatencyPoint + ".png");

				img_serverLatency.setImageDrawable(d);

				d = AppHelper.assetDrawable(convertView.getContext(), "flags/flag_" + code.toLowerCase() + ".png");

				img_flag.setImageDrawable(d);

			}catch(IOException ioException){
				// Because both assets share one try, a missing latency image also skips the flag,
				// and the default flag is used.
				img_flag.setImageResource(R.drawable.flag_default);
			}
				
			// Badges are not shown for the automatic selection
			if(!country.equals("AUTO")) 
			{
				// These badges start hidden in the layout and are only ever made visible here,
				// never hidden again, because each row is freshly inflated.
				if(apk.equals("PRO"))
					img_pro.setVisibility(View.VISIBLE);
					
				if(isVIP)
					img_vip.setVisibility(View.VISIBLE);
				
				// Shows torrent icon if server is allowed for Torrent use.
				if(allowTorrent)
					img_torrent.setVisibility(View.VISIBLE);
				
				// Shows in-game icon if server is good for gaming
				if(isGaming)
					img_gaming.setVisibility(View.VISIBLE);
					
				// VIP servers are locked without a purchase
				if(isVIP && !AppHelper.hasNoAdsKey(convertView.getContext()) && !AppHelper.hasPurchaseKey(convertView.getContext()))
				{
					// A locked row hides lay_serverInfo, so the tags and percentage set below are
					// filled in but not seen.
					img_locked.setVisibility(View.VISIBLE);
					lay_serverInfo.setVisibility(View.GONE);
					
				}
			}
			
			txt_serverTags.setText(tags);
			// The label is capped at 100, but the badge bands below use the uncapped value. For
			// example, 130 shows "100%" and is then replaced by "full".
			percentageConnected = Integer.parseInt( jo.getString("percentage_connected"));
			// Values up to 100 pass through unchanged; for example, 75 shows "75%" and falls in
			// the warning band.
			int shownPercentage = Math.min(percentageConnected, 100);
			txt_serverPercentage.setText(shownPercentage + "%");

			// Change drawable and name color based on server status
			if( status == 1 ){

				// Status 1 never strikes the name through; sleeping only changes the icon.
				if( sleeping ){

					// Status view is set to the "sleeping" drawable
					img_serverStatus.setBackground(convertView.getContext().getDrawable(R.drawable.ic_sleeping));
						
				}else{

					// Status view is set to the "ok" drawable
					img_serverStatus.setBackground(convertView.getContext().getDrawable(R.drawable.ic_arrow_up_success));
				}
				
			}else{

				// Every status other than 1, such as 2 or -5, gets the strike-through below, but
				// only -1 and 0 change the icon and name colour; a status of 2 also still got
				// latency bars because it is above 0.
				if(status == -1){

					// Status view is set to the "failed" drawable
					img_serverStatus.setBackground(convertView.getContext().getDrawable(R.drawable.ic_arrow_down_danger));

					// Name view text color is set to red
					txt_Name.setTextColor(convertView.getContext().getColor(R.color.danger));

				}else if(status == 0){

					img_serverStatus.setBackground(convertView.getContext().getDrawable(R.drawable.ic_gavel));

					// Name view text color is set to the warning color
					txt_Name.setTextColor(convertView.getContext().getColor(R.color.warning));

				}

				// Server is not available, strike its name through
				txt_Name.setPaintFlags(txt_Name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

				// The bands are: up to 30 success, 31–60 info, 61–90 warning, and above 90 danger.
				if(percentageConnected <= 30)
				{
					// Progress bar is set to "success" (Clear)
					txt_serverPercentage.setBackgroundResource(R.drawable.custom_badge_success);
				}
				else if(percentageConnected > 30 && percentageConnected <= 60)
				{
					// Progress bar is set to "info"
					txt_serverPercentage.setBackgroundResource(R.drawable.custom_badge_info);
				}
				else if(percentageConnected > 60 && percentageConnected <= 90)
				{
					// Progress bar is set to "warning"
					txt_serverPercentage.setBackgroundResource(R.drawable.custom_badge_warning);
				}
				else
				{
					// Progress bar is set to "danger"
					txt_serverPercentage.setBackgroundResource(R.drawable.custom_badge_danger);
					
					// If percentageConnected is 100%, the badge shows the text "full"
					if(percentageConnected >= 100)
						txt_serverPercentage.setText(R.string.full);
				}
				
				// PKEY_4.1 is compared with the row position and defaults to 2. The green text
				// applies only to an available server that is not sleeping.
				if(this.expanded && p.getInt("PKEY_4.1", 2) == position)
				{
					// Change text color depending on green if active
					if (status == 1 && !sleeping){

						// The status 1 branch sets no name colour, so green is the only colour
						// such a selected row gets.
						txt_Name.setTextColor(convertView.getContext().getColor(R.color.success));
						txt_serverTags.setTextColor(convertView.getContext().getColor(R.color.secondary));
					
					}
			
				}
				
			// The same check runs again without the status test, so the selected background and
			// marker appear even for a failed or sleeping server.
			if(this.expanded && p.getInt("PKEY_4.1", 2) == position)
			{
				// Change background color depending on selected list item
				listItem_Wrapper.setBackgroundColor(convertView.getContext().getColor(R.color.dark_bg));
				
				// Make it visible
				list_selected.setVisibility(View.VISIBLE);
			}
			
			// Server rows return here, while header rows leave the try and return at the end of
			// the method.
			return convertView;
			
		}
		else
		{
			// Handle groupings of servers by Continent
			LinearLayout ll_Container = (LinearLayout) convertView.findViewById(R.id.list_group);
			TextView txt_Group = (TextView) convertView.findViewById(R.id.list_group_item);
			LinearLayout ll_Container2 = (LinearLayout) convertView.findViewById(R.id.list_item);
			
			// The automatic entry is labelled "AUTO SELECT"
			if(country.equals("AUTO")) 
			{
				// This runs before the switch, so the automatic entry falls to the white default.
				country = "AUTO SELECT";
			}
			
			
			// The header shows the type rather than the name, because every header entry is named
			// GROUP.
			txt_Group.setText(country);
			// Underline the text
			txt_Group.setPaintFlags(txt_Group.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			// A switch on a String compares with equals and is case-sensitive, so "Europe" would
			// fall through to white.
			switch(country)
			{
				case "AMERICA":
					txt_Group.setTextColor(convertView.getContext().getColor(R.color.sun_network));
					break;
				case "ASIA":
					txt_Group.setTextColor(convertView.getContext().getColor(R.color.tnt_network));
					break;
				case "EUROPE":
					txt_Group.setTextColor(convertView.getContext().getColor(R.color.globe_network));
					break;
				case "AFRICA":
					txt_Group.setTextColor(convertView.getContext().getColor(R.color.smart_tnt_network));
					break;
				case "OCEANIA":
					txt_Group.setTextColor(convertView.getContext().getColor(R.color.tm_network));
					break;
				default:
					txt_Group.setTextColor(convertView.getContext().getColor(android.R.color.white));
			}
					
			ll_Container.setVisibility(View.VISIBLE);
			// Header rows show list_group and hide the server layout list_item.
			ll_Container2.setVisibility(View.GONE);
			
			// Header rows are also made focusable and clickable, so tapping a header also reaches
			// its ServerSelectListener with that position.
			listItem_Wrapper.setFocusable(true);
			listItem_Wrapper.setClickable(true);
		}

	}catch(Exception e){
	}
	
	// Returned for group entries and after any exception.
	return convertView;

	}
}
