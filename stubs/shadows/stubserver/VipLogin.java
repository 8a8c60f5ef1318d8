/*
 * STAND-IN for the app's VIP sign-in server: POST /vip-login/... with the device parameters (di),
 * api_version and a reCAPTCHA token. The token must be one the reCAPTCHA stand-in issued for the
 * site key set as keys.recaptcha_site_key ("<site key>.<id>"); then the answer is the device's
 * account id and nickname (the same account CreditsSync keeps), else status false.
 */
package stubserver;

import org.json.JSONObject;

public final class VipLogin implements Endpoint {
    @Override
    public Reply handle(Call call) throws Exception {
        if (!call.method.equals("POST")) {
            return new Reply(405, "{\"status\":false}");
        }
        JSONObject request = new JSONObject(call.body);
        String siteKey = System.getProperty("keys.recaptcha_site_key", "");
        String token = request.optString("recaptcha_token");
        if (siteKey.isEmpty() || !token.startsWith(siteKey + ".") || token.length() <= siteKey.length() + 1) {
            return new Reply(200, new JSONObject().put("status", false).put("message", "reCAPTCHA verification failed").toString());
        }
        CreditsSync.Account account = CreditsSync.account(request.getString("di"));
        return new Reply(200, new JSONObject().put("status", true).put("uid", account.uid).put("nickname", account.nickname).toString());
    }
}
