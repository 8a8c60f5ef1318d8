/*
 * STAND-IN for the app's OTA config download host (see StandInServer).
 * GET /config-download?custom_name=NAME&private_key=KEY&version_code=N looks the private key up in
 * stubs/server-data/config_download.json, takes that account's server from ota_server.json, names
 * it NAME (when given) and answers {"data": <the entry, encrypted>} with its address fields encrypted one by one
 * (the shape ConfigDownloadListener stores). An unknown key answers 404, missing parameters 400.
 * With server_id (the older client) the answer is [that object], or [] when the key is unknown or its server is another.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigDownload implements Endpoint {
    private static final String[] ENCRYPTED_FIELDS = {"host", "special_host", "s_ip", "r_ip", "configuration", "speedtest_page"};

    @Override
    public Reply handle(Call call) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (call.query != null) {
            for (String pair : call.query.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8.name()), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()) : "");
            }
        }
        String name = query.getOrDefault("custom_name", "").trim();
        String key = query.getOrDefault("private_key", "").trim();
        if (!call.method.equals("GET") || key.isEmpty() || !query.containsKey("version_code")) {
            return new Reply(400, "{\"error\":\"private_key and version_code are required\"}");
        }
        String serverId = null;
        JSONArray accounts = new JSONObject(StandInServer.data("config_download.json")).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("private_key").equals(key)) {
                serverId = accounts.getJSONObject(i).getString("server_id");
            }
        }
        JSONArray servers = ResourceData.file("OTA_SERVER").getJSONArray("data");
        for (int i = 0; serverId != null && i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            if (server.getString("server_id").equals(serverId)) {
                if (!name.isEmpty()) {
                    server.put("name", name);
                }
                for (String field : ENCRYPTED_FIELDS) {
                    if (server.has(field)) {
                        server.put(field, ResourceData.encrypt(server.getString(field)));
                    }
                }
                JSONObject answer = new JSONObject().put("data", ResourceData.encrypt(server.toString()));
                // The older client (OpenVPNClient) names the server it picked and reads a one-element array.
                if (query.containsKey("server_id")) {
                    return query.get("server_id").equals(serverId) ? new Reply(200, new JSONArray().put(answer).toString())
                            : new Reply(200, "[]");
                }
                return new Reply(200, answer.toString());
            }
        }
        // The older client reads an unknown account from an empty array.
        return query.containsKey("server_id") ? new Reply(200, "[]") : new Reply(404, "{\"error\":\"account not found\"}");
    }
}
