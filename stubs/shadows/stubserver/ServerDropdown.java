/*
 * STAND-IN for the app's OTA server list host (see StandInServer), called by the older client
 * screen before an OTA import. GET /server-dropdown?version_code=N answers
 * [{"dropdown_servers": <encrypted JSON array of {id, name}>}] built from ota_server.json;
 * without version_code 400.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerDropdown implements Endpoint {
    @Override
    public Reply handle(Call call) throws Exception {
        if (!call.method.equals("GET") || call.query == null || !call.query.matches("(.*&)?version_code=\\d+(&.*)?")) {
            return new Reply(400, "{\"error\":\"version_code is required\"}");
        }
        JSONArray servers = ResourceData.file("OTA_SERVER").getJSONArray("data");
        JSONArray dropdown = new JSONArray();
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            dropdown.put(new JSONObject().put("id", server.getString("server_id")).put("name", server.getString("name")));
        }
        return new Reply(200, new JSONArray().put(new JSONObject().put("dropdown_servers", ResourceData.encrypt(dropdown.toString()))).toString());
    }
}
