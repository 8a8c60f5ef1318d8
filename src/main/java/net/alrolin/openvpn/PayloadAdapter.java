/*
 * Reuses ServerAdapter's spinner views and bold GROUP header styling, and changes only the header
 * label, which here is the entry's network_code.
 */
package net.alrolin.openvpn;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/** The older client's payload spinner: a GROUP entry is a network header, any other a payload by name. */
public class PayloadAdapter extends ServerAdapter {
    public PayloadAdapter(Context context, List<JSONObject> items) {
        super(context, items);
    }

    @Override
    protected String label(JSONObject item) {
        return isGroup(item) ? item.optString("network_code") : item.optString("name");
    }
}
