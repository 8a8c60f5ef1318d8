/*
 * STAND-IN for the app's server health status host (see StandInServer). POST /server-health/status
 * with the parameters of OpenVPNBasicClientActivity.getParams ({"di", "version_code", "package"})
 * answers the SERVER_HEALTH_STATUS envelope that HealthResponseListener stores: version_code and
 * data, the encrypted array of {server_id, status, percentage_connected, sleeping} built from
 * stubs/server-data/server_health_status.json.
 */
package stubserver;

import org.json.JSONObject;

public final class ServerHealth implements Endpoint {
    @Override
    public Reply handle(Call call) throws Exception {
        if (!call.method.equals("POST") || !call.path.equals("/server-health/status")) {
            return new Reply(404, "{\"error\":\"not found\"}");
        }
        JSONObject params;
        try {
            params = new JSONObject(call.body);
        } catch (Exception e) {
            return new Reply(400, "{\"error\":\"parameters are not JSON\"}");
        }
        if (!params.has("version_code") || params.optString("package").isEmpty()) {
            return new Reply(400, "{\"error\":\"version_code and package are required\"}");
        }
        return new Reply(200, ResourceData.envelope("SERVER_HEALTH_STATUS").toString());
    }
}
