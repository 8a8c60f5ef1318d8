/*
 * An ArrayAdapter of server JSON objects for a spinner. Both the closed view and the drop-down
 * rows go through bind, which takes the text from label and makes GROUP entries bold, so
 * subclasses only need to override label.
 */
package net.alrolin.openvpn;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/** The older client's server spinner: a GROUP entry is a region header, any other a server by name. */
public class ServerAdapter extends ArrayAdapter<JSONObject> {
    public ServerAdapter(Context context, List<JSONObject> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    protected String label(JSONObject item) {
        // A header shows its "type" field; optString gives "" when a field is missing.
        return isGroup(item) ? item.optString("type") : item.optString("name");
    }

    protected boolean isGroup(JSONObject item) {
        // Only an entry whose name is exactly "GROUP" is a header; a missing name reads as "" and
        // is not one.
        return "GROUP".equals(item.optString("name"));
    }

    private View bind(View view, int position) {
        // The cast relies on the platform's simple spinner layouts being a single TextView.
        TextView text = (TextView) view;
        JSONObject item = getItem(position);
        text.setText(label(item));
        // The typeface is set both ways because rows are recycled; otherwise a reused header view
        // would stay bold.
        text.setTypeface(null, isGroup(item) ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }
}
