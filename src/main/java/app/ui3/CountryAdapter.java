/*
 * Feeds a spinner of countries, where each item is a JSONObject with name and code strings. Both
 * the closed view and the drop-down rows come from buildView. buildView inflates a countries_item
 * row, loads a flag from assets by the lowercased code and sets the text. It also highlights the
 * row whose position equals the int stored under PKEY_39 in the given preferences.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppHelper;

import java.io.IOException;
import java.util.ArrayList;

import net.alrolin.openvpn.OpenVPNExpertClientActivity;

import org.json.JSONObject;

import xyz.dorlevex.app.R;

public final class CountryAdapter extends ArrayAdapter {
	public final int layoutRes = R.layout.countries_item;
	public final SharedPreferences prefs;

	public CountryAdapter(OpenVPNExpertClientActivity context, ArrayList list, SharedPreferences prefs) {
		super(context, R.layout.countries_item, list);

		this.prefs = prefs;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(parent, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(parent, position);
	}

	/**
	 * The framework's recycled convertView is never passed in, so every call inflates a new row.
	 */
	public View buildView(ViewGroup parent, int position) {
		View convertView = LayoutInflater.from(getContext())
		.inflate(layoutRes, parent, false);

		ImageView flagView = convertView.findViewById(R.id.flag);
		TextView countryView = convertView.findViewById(R.id.country);
		LinearLayout layout = convertView.findViewById(R.id.spinner_item_wrapper);
		View v = convertView.findViewById(R.id.selected_country);

		try {
			// A non-JSONObject item or a missing name or code key throws into the outer catch, and
			// the row is returned with whatever was filled in so far.
			JSONObject jsonObject = (JSONObject) super.getItem(position);
			String name = jsonObject.getString("name");
			String code = jsonObject.getString("code");

			try {
				// A code of "US" looks up flags/flag_us.png; if that asset cannot be opened the
				// globe icon is shown instead.
				flagView.setImageDrawable(AppHelper.assetDrawable(convertView.getContext(), "flags/flag_" + code.toLowerCase() + ".png"));
			} catch (IOException ignored) {
				flagView.setImageResource(R.drawable.ic_globe);
			}

			if (code.isEmpty()) {
				countryView.setText(AppHelper.getCountryFlag(code) + name);
			} else {
				countryView.setText(name);
			}

			// Highlight the currently selected country
			if (prefs.getInt("PKEY_39", 0) == position) {
				// A missing PKEY_39 reads as 0, so the first row is highlighted until a selection
				// is stored; the flag is then hidden in favour of the selected_country marker.
				layout.setBackgroundColor(convertView.getContext().getColor(R.color.dark_bg));
				v.setVisibility(View.VISIBLE);
				flagView.setVisibility(View.GONE);
			}
		} catch (Exception ignored) {}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns the same object as getJsonItem; that method only spares callers the cast.
		return (JSONObject) super.getItem(position);
	}

	public JSONObject getJsonItem(int position) {
		return (JSONObject) super.getItem(position);
	}
}
