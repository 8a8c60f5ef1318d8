package net.alrolin.openvpn;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/** The servers an OTA import can pick from (DROPDOWN_SERVERS entries {id, name}). */
public class DropdownServerAdapter extends ServerAdapter {
    public DropdownServerAdapter(Context context, List<JSONObject> items) {
        super(context, items);
    }

    @Override
    protected boolean isGroup(JSONObject item) {
        return false;
    }
}
