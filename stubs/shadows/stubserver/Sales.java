/*
 * STAND-IN server part (see StandInServer): the purchase servers' record of sales,
 * stubs/server-data/purchases.json, and the app's AES/Base64 format of the values it posts.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class Sales {
    /** The key that the app's purchase requests are encrypted with (given in its code). */
    private static final String KEY = "@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw";

    private Sales() {
    }

    /** The sale of that token and product, or null. */
    static JSONObject find(String token, String product) throws Exception {
        JSONArray sales = new JSONArray(StandInServer.data("purchases.json"));
        for (int i = 0; i < sales.length(); i++) {
            JSONObject sale = sales.getJSONObject(i);
            if (sale.getString("purchase_token").equals(token) && sale.getString("product_id").equals(product)) {
                return sale;
            }
        }
        return null;
    }

    static boolean expired(String expiration) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expiration).before(new Date());
    }

    /** Reads Base64(AES-256/CBC ciphertext) + ":" + Base64(IV), keyed by the SHA-256 of KEY. */
    static String decrypt(String value) throws Exception {
        int split = value.lastIndexOf(':');
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(Base64.getMimeDecoder().decode(value.substring(split + 1))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value.substring(0, split))), StandardCharsets.UTF_8);
    }
}
