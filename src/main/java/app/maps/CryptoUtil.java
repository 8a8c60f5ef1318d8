/*
 * Encrypts and decrypts strings with AES-CBC, deriving the key from a SHA-256 digest of the key
 * text. encrypt builds the packed string that decrypt splits again, and the IV travels inside it.
 * Both return null on any failure instead of throwing. The one-argument decrypt and decode behave
 * the same way and use the fixed RESOURCE_KEY.
 */
package app.maps;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own AES/Base64 form of its resource data and stored values: AES-256/CBC with the
 * SHA-256 of the key text and the first 16 bytes of the IV text, written as
 * Base64(ciphertext) + ":" + Base64(iv), so that a reader needs only the key. The one-argument
 * forms read the resource data with the key that the resource writers use.
 */
public final class CryptoUtil {
    /**
     * Key text for the one-argument forms. It is hashed by secret like any other key text.
     */
    private static final String RESOURCE_KEY = "YOUR_ENCRYPTION_KEY";

    private CryptoUtil() {
    }

    /** The marker that follows the ':' of a value encrypted with this IV. */
    public static String encodeKey(String key, String iv) {
        // The IV text's UTF-8 bytes are cut or zero-padded to exactly 16. The text abc becomes
        // those three bytes plus 13 zero bytes, and a 20-byte text keeps only its first 16.
        return Base64.encodeToString(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16), Base64.NO_WRAP);
    }

    /** Returns null when the value can't be encrypted. */
    public static String encrypt(String key, String iv, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is derived exactly as in encodeKey, so the IV used to encrypt is the one
            // written after the colon.
            cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            // Base64 output never contains ':', so the separator is unambiguous.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + ":" + encodeKey(key, iv);
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the value is not in this form or not for this key. */
    public static String decrypt(String key, String data) {
        try {
            // The last ':' splits the ciphertext from the IV. With no ':' present, split is -1,
            // substring(0, -1) throws, and the method returns null.
            int split = data.lastIndexOf(':');
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(Base64.decode(data.substring(split + 1), Base64.NO_WRAP)));
            // The ciphertext is decoded with DEFAULT flags, which also accept line breaks. A wrong
            // key usually fails the PKCS5 padding check, which returns null through the catch.
            return new String(cipher.doFinal(Base64.decode(data.substring(0, split), Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data) {
        return decrypt(RESOURCE_KEY, data);
    }

    /**
     * Behaves exactly like the one-argument decrypt.
     */
    public static String decode(String data) {
        return decrypt(RESOURCE_KEY, data);
    }

    private static SecretKeySpec secret(String key) throws Exception {
        // SHA-256 always gives 32 bytes, so the key is AES-256 whatever the length of the key
        // text.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
