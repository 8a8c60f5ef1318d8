/*
 * STAND-IN server part (see StandInServer): the app's resources as its backend hands them out,
 * built from the data files stubs/server-data/<type>.json (plain JSON, see DATA.md) and written in
 * the app's own AES/Base64 form (app.maps.CryptoUtil): the entry fields that the app decodes one by
 * one and then the whole data array are encrypted with the key the app reads resources with.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResourceData {
    /** The key pair the app writes and reads its resource data with (given placeholders). */
    public static final String KEY = "YOUR_ENCRYPTION_KEY";
    public static final String IV = "YOUR_ENCRYPTION_IV";
    /** Entry fields that the app decodes on their own (server addresses, configs, payload hosts). */
    private static final String[] ENCRYPTED_FIELDS = {"host", "special_host", "s_ip", "r_ip", "configuration", "speedtest_page"};

    private ResourceData() {
    }

    /** The plain data file of a resource type (SERVER -> server.json). */
    public static JSONObject file(String type) throws Exception {
        return new JSONObject(StandInServer.data(type.toLowerCase(Locale.ROOT) + ".json"));
    }

    /**
     * A type's envelope: version_code, version_name, changelog, created_at and data, the
     * encrypted JSON array of its entries.
     */
    public static JSONObject envelope(String type) throws Exception {
        JSONObject envelope = file(type);
        JSONArray entries = envelope.getJSONArray("data");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            for (String field : ENCRYPTED_FIELDS) {
                if (entry.has(field)) {
                    entry.put(field, encrypt(entry.getString(field)));
                }
            }
        }
        return envelope.put("data", encrypt(entries.toString()));
    }

    /** AES-256/CBC (SHA-256 of the key), written as Base64(ciphertext) + ":" + Base64(iv). */
    public static String encrypt(String text) throws Exception {
        byte[] iv = Arrays.copyOf(IV.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) + ":" + Base64.getEncoder().encodeToString(iv);
    }
}
