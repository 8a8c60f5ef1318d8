/*
 * STAND-IN for the app's client host (see StandInServer), called by the older client screen.
 * POST /client/status {server_id, di, host, version_code, package, ...}: status 1 when the server
 * is in server.json, takes clients (percentage_connected under 100) and is up, 2 when it is full,
 * -1 when it is down (status "-1"), 0 when the request lacks fields or names no server.
 * POST /client/usage {server_id, di, token, duration, bytes_in, bytes_out}: adds the report to the
 * totals of its token and answers the totals (as strings).
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Client implements Endpoint {
    private static final Map<String, long[]> usage = new HashMap<>();

    @Override
    public Reply handle(Call call) throws Exception {
        JSONObject params;
        try {
            params = new JSONObject(call.body);
        } catch (Exception e) {
            return new Reply(400, "{\"error\":\"parameters are not JSON\"}");
        }
        if (call.path.equals("/client/status") && call.method.equals("POST")) {
            return new Reply(200, new JSONObject().put("status", String.valueOf(status(params))).toString());
        }
        if (call.path.equals("/client/usage") && call.method.equals("POST")) {
            if (params.optString("token").isEmpty() || !params.has("duration")) {
                return new Reply(400, "{\"error\":\"token and duration are required\"}");
            }
            long[] total;
            synchronized (usage) {
                total = usage.computeIfAbsent(params.getString("token"), k -> new long[3]);
                total[0] = params.getLong("duration");
                total[1] += params.optLong("bytes_in");
                total[2] += params.optLong("bytes_out");
            }
            return new Reply(200, new JSONObject().put("duration", String.valueOf(total[0]))
                    .put("bytes_in", String.valueOf(total[1])).put("bytes_out", String.valueOf(total[2])).toString());
        }
        return new Reply(404, "{\"error\":\"no such call\"}");
    }

    private static int status(JSONObject params) throws Exception {
        String serverId = params.optString("server_id");
        if (serverId.isEmpty() || params.optString("di").isEmpty()) {
            return 0;
        }
        JSONArray servers = ResourceData.file("SERVER").getJSONArray("data");
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            if (server.getString("server_id").equals(serverId)) {
                if (server.getString("status").equals("-1")) {
                    return -1;
                }
                return Integer.parseInt(server.getString("percentage_connected")) >= 100 ? 2 : 1;
            }
        }
        return 0;
    }
}
