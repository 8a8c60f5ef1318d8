/*
 * Turns settings JSON into SettingsData using a supplied TimeProvider; JSON errors propagate.
 */
package app.config;

import time.TimeProvider;

import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsParser {
    SettingsData parse(TimeProvider timeProvider, JSONObject json) throws JSONException;
}
