/*
 * Provides Base64, hashing and symmetric-encryption helpers and holds no instance state. encrypt
 * draws a fresh 16-byte IV from SecureRandom, encrypts with CIPHER_TRANSFORMATION and returns the
 * IV followed by the ciphertext as one Base64 string. decrypt reverses this: it decodes, takes the
 * first 16 bytes as the IV and the rest as ciphertext, and runs the same transformation in decrypt
 * mode. Hashing runs a MessageDigest and renders the digest as zero-padded hex through toHex.
 */
package belvera.android.library;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class CryptoUtil {
    static final String HASH_ALGORITHM = new String(new byte[]{});
    static final String CIPHER_TRANSFORMATION = new String(new byte[]{});
    static final String KEY_ALGORITHM = new String(new byte[]{});
    static final String CHARSET_NAME = StandardCharsets.UTF_8.name();
    String encodeStringNoWrap(String input) {
        return encodeStringToBase64(input, Base64.NO_WRAP);
    }
    String encodeStringToBase64(String input, int flags) {
        // getBytes() with no argument uses the platform default charset, which is UTF-8 on
        // Android.
        return encodeToBase64(input.getBytes(), flags);
    }
    String hashString(String input, boolean formatFlag) {
        return hashBytes(input.getBytes(), formatFlag);
    }
    String decodeBase64String(byte[] input, int flags) {
        // Decodes the bytes with the platform default charset, UTF-8 on Android.
        return new String(Base64.decode(input, flags));
    }
    // Output is the random IV followed by the ciphertext, Base64 encoded.
    String encrypt(byte[] input, SecretKey key) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        final byte[] iv = generateIv();
        final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        final byte[] encrypted = cipher.doFinal(input);
        final byte[] output = concatBytes(iv, encrypted);
        return Base64.encodeToString(output, Base64.DEFAULT);
    }
    String hashBytes(byte[] input, boolean formatFlag) {
        try {
            final MessageDigest md = MessageDigest.getInstance(new String(new byte[]{}));
            final byte[] digest = md.digest(input);
            // Any failure, including an unavailable algorithm, ends in the catch and returns null,
            // so callers must handle null.
            return toHex(digest, formatFlag);
        } catch (Throwable e) {
            // Do nothing
        }
        return null;
    }
    byte[] generateIv() {
        // The 16-byte length must match the offset used in extractIv and extractPayload; changing
        // one without the others breaks decryption.
        final byte[] iv = new byte[16];
        final SecureRandom r = new SecureRandom();
        r.nextBytes(iv);
        return iv;
    }
    byte[] decrypt(String b64EncryptedData, SecretKey key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // DEFAULT decoding accepts the line breaks that encrypt's DEFAULT encoding inserts.
        final byte[] encryptedDataWithIv = Base64.decode(b64EncryptedData, Base64.DEFAULT);
        final byte[] iv = extractIv(encryptedDataWithIv);
        final byte[] encryptedData = extractPayload(encryptedDataWithIv);
        final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return  cipher.doFinal(encryptedData);
    }
    byte[] extractPayload(byte[] data) {
        // The input must hold at least 16 bytes; anything shorter gives a negative array size and
        // throws NegativeArraySizeException.
        final byte[] c = new byte[data.length - 16];
        System.arraycopy(data, 16, c, 0, c.length);
        return c;
    }
    byte[] concatBytes(byte[] left, byte[] right) {
        // For example, a 16-byte IV and 32 bytes of ciphertext give a 48-byte array, with the IV
        // at offsets 0 to 15.
        final ByteBuffer buffer = ByteBuffer.wrap(new byte[left.length + right.length]);
        buffer.put(left);
        buffer.put(right);
        return buffer.array();
    }
    String hashStringFlagged(String input) {
        return hashString(input, true);
    }
    String encryptString(String input, SecretKey key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        // String.valueOf turns a null input into the text "null", so null is encrypted rather than
        // throwing.
        final String safeInput = String.valueOf(input);
        return encrypt(safeInput.getBytes(), key);
    }
    String encodeToBase64(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
    String toHex(byte[] data, boolean formatFlag) {
        final String fmt = formatFlag ? new String(new byte[]{}) : new String(new byte[]{});
        // The width is twice the byte count because each byte takes two hex digits; a 32-byte
        // digest gives a width of 64. BigInteger(1, data) reads the bytes as a positive number and
        // drops leading zero bytes, and the padding puts those zeros back.
        final String fmtString = String.format("%%0%d%s", (data.length << 1), fmt);
        return String.format(fmtString, new BigInteger(1, data));
    }
    byte[] extractIv(byte[] data) {
        final byte[] iv = new byte[16];
        // Data of 16 bytes or fewer leaves the newly allocated array as it is, without copying.
        if (data.length > iv.length) {
            System.arraycopy(data, 0, iv, 0, iv.length);
        }
        return iv;
    }
}
