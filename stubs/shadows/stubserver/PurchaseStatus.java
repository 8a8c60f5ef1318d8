/*
 * STAND-IN for the app's purchase status server (see StandInServer). POST /purchase-status with
 * version_code, di, token (the purchase token in the app's AES/Base64 format), env and pi (the
 * product id) answers from the server's record of sales, stubs/server-data/purchases.json:
 * {"status":true,"expiration":...} for a sale of that product still running, status false with
 * the past expiration for one that has run out, and status false with an empty expiration for a
 * token the server has no sale of.
 */
package stubserver;

import org.json.JSONObject;

public final class PurchaseStatus implements Endpoint {
    @Override
    public Reply handle(Call call) throws Exception {
        JSONObject request = new JSONObject(call.body);
        if (!call.method.equals("POST") || !request.has("version_code") || !request.has("di") || !request.has("pi")) {
            return new Reply(400, "{\"status\":false,\"message\":\"bad request\"}");
        }
        JSONObject sale = Sales.find(Sales.decrypt(request.getString("token")), request.getString("pi"));
        JSONObject answer = new JSONObject();
        if (sale == null) {
            return new Reply(200, answer.put("status", false).put("expiration", "").toString());
        }
        String expiration = sale.getString("expiration");
        return new Reply(200, answer.put("status", !Sales.expired(expiration)).put("expiration", expiration).toString());
    }
}
