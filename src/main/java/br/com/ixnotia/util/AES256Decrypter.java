/*
 * Turns Base64 text into plaintext by decoding it and then decrypting the bytes with AES in ECB
 * mode without padding, using a fixed key held in the class. The String and InputStream overloads
 * both pass their bytes to the byte-array version. Failures are printed and returned as null.
 */
package br.com.ixnotia.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES256Decrypter {
	
	private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/NoPadding";
    private static final byte[] KEY = "AES_KEY_PLACEHOLDER_32_BYTES_000".getBytes();
    
    public static String decrypt(final String string) {
    	return decrypt(string.getBytes());
    }
    
    public static String decrypt(final InputStream is) {
    	return decrypt(toByteArray(is));
    }
    
    public static String decrypt(final byte[] bytes) {
    	String decrypted = null;
    	try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			SecretKeySpec secretKeySpec = new SecretKeySpec(KEY, ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] encrypted = Base64.decode(bytes, Base64.NO_WRAP);
			byte[] decrytedByteArray = cipher.doFinal(encrypted);
			// NoPadding requires the ciphertext to be a whole number of 16-byte blocks; trim then
			// drops leading and trailing characters at or below space from the result.
			decrypted = new String(decrytedByteArray).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return decrypted;
    }

	/**
	 * Reads the stream to its end in 1024-byte chunks and then closes it; a read error gives null.
	 */
	public static byte[] toByteArray(InputStream is) {
		byte[] result = null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[1024];
			
			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}

			buffer.flush();

			result = buffer.toByteArray();

			buffer.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
