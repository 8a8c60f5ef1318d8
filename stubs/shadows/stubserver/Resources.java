/*
 * STAND-IN for the app's resources server (see StandInServer). POST /resources/all with the
 * parameters of MainActivity.getParams ({"di", "version_code", "package"}) answers the bootstrap
 * envelope that ServerResponseListener reads: "flag" (true when the caller's version_code is below
 * app_version.json's minimum, i.e. an update is due), one envelope per type (SERVER, PAYLOAD,
 * GAMING_APP, BLOCKED_APP as one-element arrays, SERVER_HEALTH_STATUS as an object), COUNTRIES as a
 * plain array and REMOTE_SETTINGS as the encrypted settings. POST /resources/update with the same
 * parameters plus "type" (ResourcesActivity) answers that type's current envelope as a one-element
 * array under the type, or an empty object when the caller's app is older than the minimum version.
 * GET /resources/version?type=T&version_code=N&package=P (older client) answers [{version_code,
 * version_name, changelog}] of T. Other paths under /resources belong to other jobs (add a branch below).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Resources implements Endpoint {
    @Override
    public Reply handle(Call call) throws Exception {
        String[] parts = call.path.split("/");
        String what = parts.length > 2 ? parts[2] : "";
        if (what.equals("all") && call.method.equals("POST")) {
            return all(call);
        }
        if (what.equals("update") && call.method.equals("POST")) {
            return update(call);
        }
        if (what.equals("version") && call.method.equals("GET")) {
            return version(call);
        }
        return new Reply(404, "{\"error\":\"no resource " + what + "\"}");
    }

    private static Reply all(Call call) throws Exception {
        JSONObject params;
        try {
            params = new JSONObject(call.body);
        } catch (Exception e) {
            return new Reply(400, "{\"error\":\"parameters are not JSON\"}");
        }
        if (!params.has("version_code") || params.optString("package").isEmpty()) {
            return new Reply(400, "{\"error\":\"version_code and package are required\"}");
        }
        JSONObject answer = new JSONObject();
        int minimum = new JSONObject(StandInServer.data("app_version.json")).getInt("minimum_version_code");
        answer.put("flag", params.getInt("version_code") < minimum);
        for (String type : new String[]{"SERVER", "PAYLOAD", "GAMING_APP", "BLOCKED_APP"}) {
            answer.put(type, new JSONArray().put(ResourceData.envelope(type)));
        }
        answer.put("SERVER_HEALTH_STATUS", ResourceData.envelope("SERVER_HEALTH_STATUS"));
        answer.put("COUNTRIES", ResourceData.file("COUNTRIES").getJSONArray("data"));
        answer.put("REMOTE_SETTINGS", ResourceData.encrypt(ResourceData.file("REMOTE_SETTINGS").toString()));
        return new Reply(200, answer.toString());
    }

    private static Reply update(Call call) throws Exception {
        JSONObject params;
        try {
            params = new JSONObject(call.body);
        } catch (Exception e) {
            return new Reply(400, "{\"error\":\"parameters are not JSON\"}");
        }
        String type = params.optString("type");
        if (!params.has("version_code") || !java.util.Arrays.asList("SERVER", "PAYLOAD", "GAMING_APP", "BLOCKED_APP").contains(type)) {
            return new Reply(400, "{\"error\":\"version_code and a resource type are required\"}");
        }
        int minimum = new JSONObject(StandInServer.data("app_version.json")).getInt("minimum_version_code");
        // An app too old for the current resources gets nothing to apply.
        if (params.getInt("version_code") < minimum) {
            return new Reply(200, "{}");
        }
        return new Reply(200, new JSONObject().put(type, new JSONArray().put(ResourceData.envelope(type))).toString());
    }

    /** GET /resources/version?type=T&version_code=N&package=P (older client): [{version_code, version_name, changelog}] of T. */
    private static Reply version(Call call) throws Exception {
        java.util.Map<String, String> query = new java.util.HashMap<>();
        for (String pair : (call.query == null ? "" : call.query).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String type = query.getOrDefault("type", "");
        if (!query.containsKey("version_code") || query.getOrDefault("package", "").isEmpty()
                || !java.util.Arrays.asList("SERVER", "PAYLOAD", "GAMING_APP", "BLOCKED_APP").contains(type)) {
            return new Reply(400, "{\"error\":\"type, version_code and package are required\"}");
        }
        JSONObject file = ResourceData.file(type);
        JSONObject answer = new JSONObject().put("version_code", file.getInt("version_code"))
                .put("version_name", file.getString("version_name")).put("changelog", file.optString("changelog"));
        return new Reply(200, new JSONArray().put(answer).toString());
    }
}
