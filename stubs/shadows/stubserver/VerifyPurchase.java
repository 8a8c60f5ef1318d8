/*
 * STAND-IN for the app's purchase verify server (see StandInServer). POST /verify-purchase with
 * version_code, di, pd (the purchase's JSON in the app's AES/Base64 format) and env: 200 with the
 * product and expiration when the server has a running sale of that token and product
 * (stubs/server-data/purchases.json), else 403.
 */
package stubserver;

import org.json.JSONObject;

public final class VerifyPurchase implements Endpoint {
    @Override
    public Reply handle(Call call) throws Exception {
        JSONObject request = new JSONObject(call.body);
        if (!call.method.equals("POST") || !request.has("version_code") || !request.has("di") || !request.has("pd")) {
            return new Reply(400, "{\"status\":false,\"message\":\"bad request\"}");
        }
        JSONObject purchase = new JSONObject(Sales.decrypt(request.getString("pd")));
        String token = purchase.optString("purchaseToken", purchase.optString("token"));
        String product = purchase.optString("productId", purchase.has("productIds") ? purchase.getJSONArray("productIds").optString(0) : "");
        JSONObject sale = Sales.find(token, product);
        if (sale == null || Sales.expired(sale.getString("expiration"))) {
            return new Reply(403, "{\"status\":false,\"message\":\"purchase not verified\"}");
        }
        return new Reply(200, new JSONObject().put("status", true).put("product_id", product)
                .put("expiration", sale.getString("expiration")).toString());
    }
}
