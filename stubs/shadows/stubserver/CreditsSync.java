/*
 * STAND-IN for the app's VIP credits server: POST /credits-sync/... with the device parameters
 * (di), the sync key, a type (0 = sync, 1 = after a rewarded unlock) and the credits (VIP seconds
 * left) the device holds. The server keeps one account per device id: the expiry is now plus the
 * credits sent, an unlock adds points_per_unlock points and counts towards today's unlocks, and
 * the rank is the account's place among the accounts of the stand-in leaderboard
 * (stubs/server-data/vip-credits.json) and the other devices seen. The answer carries the fields
 * CreditsSyncListener reads. When the setting keys.sync_key is set, another sync key gets status
 * false.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CreditsSync implements Endpoint {
    /** One device's account. */
    static final class Account {
        String uid;
        String nickname;
        long expiry;
        int points;
        String unlockDay = "";
        int todayUnlocks;
    }

    public static final Map<String, Account> ACCOUNTS = new HashMap<>();

    static synchronized Account account(String di) {
        Account account = ACCOUNTS.get(di);
        if (account == null) {
            account = new Account();
            account.uid = "u" + Integer.toHexString(di.hashCode() & 0x7fffffff);
            account.nickname = "Member " + account.uid.substring(1, Math.min(5, account.uid.length())).toUpperCase(Locale.ROOT);
            ACCOUNTS.put(di, account);
        }
        return account;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        if (!call.method.equals("POST")) {
            return new Reply(405, "{\"status\":false}");
        }
        JSONObject request = new JSONObject(call.body);
        JSONObject settings = new JSONObject(StandInServer.data("vip-credits.json"));
        String syncKey = System.getProperty("keys.sync_key");
        if (syncKey != null && !request.optString("key").equals(syncKey)) {
            return new Reply(200, "{\"status\":false,\"message\":\"invalid key\"}");
        }
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        Account account = account(request.getString("di"));
        synchronized (CreditsSync.class) {
            long credits = Math.max(0L, request.optLong("credits"));
            account.expiry = credits > 0L ? now + credits * 1000L : 0L;
            if (!today.equals(account.unlockDay)) {
                account.unlockDay = today;
                account.todayUnlocks = 0;
            }
            if (request.optInt("type") == 1) {
                account.todayUnlocks++;
                account.points += settings.getInt("points_per_unlock");
            }
        }
        int rank = 1;
        JSONArray board = settings.getJSONArray("leaderboard");
        for (int i = 0; i < board.length(); i++) {
            if (board.getJSONObject(i).getInt("points") > account.points) rank++;
        }
        synchronized (CreditsSync.class) {
            for (Account other : ACCOUNTS.values()) {
                if (other != account && other.points > account.points) rank++;
            }
        }
        long left = Math.max(0L, (account.expiry - now) / 1000L);
        JSONObject answer = new JSONObject()
                .put("status", true)
                .put("rank", rank)
                .put("points", account.points)
                .put("reward_interval", settings.getInt("reward_interval"))
                .put("today_unlock", account.todayUnlocks)
                .put("daily_unlock_limit", settings.getInt("daily_unlock_limit"))
                .put("rewards_default_amount", settings.getInt("rewards_default_amount"))
                .put("rewards_amount", settings.getInt("rewards_amount"))
                .put("vip_recaptcha_interval", settings.getInt("vip_recaptcha_interval"))
                .put("credits", left)
                .put("uid", account.uid)
                .put("nickname", account.nickname)
                .put("expiration", left > 0L ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(account.expiry)) : "");
        return new Reply(200, answer.toString());
    }
}
