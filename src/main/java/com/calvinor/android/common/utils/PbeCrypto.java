/*
 * Decrypts text with a password-derived key using the PBEWithMD5AndDES algorithm, the class's
 * fixed salt and 20 iterations. The message string is turned into cipher bytes by
 * StringCodec.decode, and the decrypted bytes are read as UTF-8.
 */
package com.calvinor.android.common.utils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

// Wrapper class for password based decryption using the javax.crypto framework.
public final class PbeCrypto {

	// Placeholder salt
	private static final byte[] salt = new byte[] {
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
		(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
	};
	
	public static String decrypt(String password, String message) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		// The key spec holds only the password; salt and iteration count reach the cipher at init
		// instead.
		SecretKey key = keyFactory.generateSecret(new PBEKeySpec(password.toCharArray()));
		
		Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
		cipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(salt, 20));
		// getBytes uses the platform default charset.
		byte[] cipherBytes = StringCodec.decode(message.getBytes());
		// A wrong password usually surfaces here as BadPaddingException, since the padding check
		// on the decrypted block then fails.
		byte[] clearText = cipher.doFinal(cipherBytes);
		
		return new String(clearText, "UTF-8");
	}
}
