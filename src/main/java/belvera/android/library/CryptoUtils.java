package belvera.android.library;

import android.util.Base64;

import androidx.annotation.NonNull;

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

/**
 * A collection of operations for cryptography, hashing and encoding.
 */
class CryptoUtils
{
	final static String DEFAULT_SEPARATOR = new String(new byte[]{});
	final static String CIPHER_TRANSFORMATION = new String(new byte[]{});
	final static String HASH_ALGORITHM = new String(new byte[]{});
	final static String CHARSET_NAME = StandardCharsets.UTF_8.name();

	/**
	 * Hashes the bytes of the input string and returns the digest as a hex string.
	 *
	 * @param s The input string to hash.
	 * @return The hash result, or <code>null</code> on failure.
	 * @see #digestHex(byte[], boolean)
	 */
	String hashString(@NonNull String s, boolean isUpperCase)
	{
		final byte[] bytes = s.getBytes();
		return digestHex(bytes, isUpperCase);
	}

	String digestHex(@NonNull byte[] bytes, boolean isUpperCase)
	{
		try {
			final MessageDigest md     = MessageDigest.getInstance(new String(new byte[]{}));
			final byte[] digest        = md.digest(bytes);

			return toHexString(digest, isUpperCase);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Same as {@link #hashString(String, boolean)} with <code>true</code>.
	 *
	 * @param s The input string to hash.
	 * @return The hash result.
	 */
	String hashStringUpper(@NonNull String s)
	{
		return hashString(s, true);
	}

	/**
	 * Converts a bytes array to a zero-padded hex string of twice its length.
	 *
	 * @param bytes       The bytes to convert, e.g. the output of {@link MessageDigest#digest(byte[])}.
	 * @param isUpperCase Chooses which of the two formats is used.
	 */
	String toHexString(@NonNull byte[] bytes, boolean isUpperCase)
	{
		final String format = isUpperCase ? "" : "";
		return String.format("%0" + (bytes.length << 1) + format, new BigInteger(1, bytes));
	}

	/**
	 * Encodes an input string to base64 with {@link Base64#NO_WRAP} encoding type.
	 */
	String encodeBase64NoWrap(@NonNull String s)
	{
		return encodeBase64WithFlags(s, Base64.NO_WRAP);
	}

	String encodeBase64WithFlags(@NonNull String s, int size)
	{
		final byte[] bytes = s.getBytes();
		return encodeBytesBase64(bytes, size);
	}

	String encodeBytesBase64(@NonNull byte[] bytes, int size)
	{
		return Base64.encodeToString(bytes, size);
	}

	/**
	 * Decodes a base64 byte array to {@link String}.
	 */
	String decodeBase64(byte[] bytes, int flags)
	{
		return new String(Base64.decode(bytes, flags));
	}

	/**
	 * Encrypts an input string.
	 *
	 * @throws NoSuchAlgorithmException       Thrown if the {@link #CIPHER_TRANSFORMATION chosen algorithm} is not available with the current
	 *                                        run-time environment.
	 * @throws InvalidKeyException            Thrown if the key cannot be used for encryption or decryption.
	 * @throws NoSuchPaddingException         Thrown if the {@link #CIPHER_TRANSFORMATION chosen transformation} is not available with
	 *                                        the current run-time environment.
	 * @throws BadPaddingException            Thrown by ciphers when an output operation is attempted in a state that is not ready.
	 * @throws InvalidAlgorithmParameterException Thrown if the given parameters are inappropriate for this engine class.
	 * @throws IllegalBlockSizeException      Thrown if this cipher class cannot perform the operation because of invalid block size.
	 */
	@NonNull
	String encryptString(@NonNull String valueToEncode, @NonNull SecretKey key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final byte[] bytes = String.valueOf(valueToEncode).getBytes();
		return encryptBytes(bytes, key);
	}

	/**
	 * Encrypts the input bytes and returns the IV followed by the cipher text, base64 encoded.
	 *
	 * @throws NoSuchPaddingException             Thrown if the {@link #CIPHER_TRANSFORMATION chosen transformation} is not available with
	 *                                            the current run-time environment.
	 * @throws NoSuchAlgorithmException           Thrown if the {@link #CIPHER_TRANSFORMATION chosen algorithm} is not available with the current
	 *                                            run-time environment.
	 * @throws IllegalBlockSizeException          Thrown if this cipher class cannot perform the operation because of invalid block size.
	 * @throws BadPaddingException                Thrown by ciphers when an output operation is attempted in a state that is not ready.
	 * @throws InvalidKeyException                Thrown if the key cannot be used for encryption or decryption.
	 * @throws InvalidAlgorithmParameterException Thrown if the given parameters are inappropriate for this engine class.
	 */
	@NonNull
	String encryptBytes(@NonNull byte[] bytes, @NonNull SecretKey key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Generate random IV (prepended to the output so that it can be decrypted)
		final byte[] iv                        = generateIv();
		final IvParameterSpec ivParameterSpec  = new IvParameterSpec(iv);

		final Cipher cipher                    = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);

		final byte[] cipherTextBytes           = cipher.doFinal(bytes);

		return Base64.encodeToString(concatBytes(iv, cipherTextBytes), Base64.DEFAULT);
	}

	byte[] decryptString(String base64BytesWithIv, SecretKey key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final byte[] base64DecodedBytes = Base64.decode(base64BytesWithIv, Base64.DEFAULT);
		final byte[] iv                 = extractIv(base64DecodedBytes);
		final byte[] cipherTextBytes    = extractCipherText(base64DecodedBytes);

		final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		final Cipher cipher                   = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
		return cipher.doFinal(cipherTextBytes);
	}

	/**
	 * Extracts the IV from the given bytes array.
	 *
	 * @param fullBytes The full bytes array from which you need to extract the IV.
	 * @return The IV bytes array (a 16-bytes long array, all zeros if the input is not longer than 16 bytes).
	 */
	byte[] extractIv(@NonNull byte[] fullBytes)
	{
		final byte[] iv = new byte[16];
		if (fullBytes.length > iv.length) System.arraycopy(fullBytes, 0, iv, 0, iv.length);
		return iv;
	}

	/**
	 * Returns the bytes that follow the 16-byte IV.
	 */
	byte[] extractCipherText(@NonNull byte[] fullBytes)
	{
		final byte[] iv            = new byte[16];
		final byte[] cipherTextBytes = new byte[fullBytes.length - iv.length];

		System.arraycopy(fullBytes, iv.length, cipherTextBytes, 0, cipherTextBytes.length);
		return cipherTextBytes;
	}

	byte[] generateIv()
	{
		final byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		return iv;
	}

	byte[] concatBytes(@NonNull byte[] b1, @NonNull byte[] b2)
	{
		final ByteBuffer bb            = ByteBuffer.wrap(new byte[b1.length + b2.length]);
		bb.put(b1);
		bb.put(b2);
		return bb.array();
	}
}
