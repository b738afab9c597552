/*
 * Signs and checks short ASCII strings with RSA keys stored as decimal "modulus;exponent" text.
 * encrypt applies the private key and hex-encodes the result. verify hex-decodes its input,
 * applies the public key and compares the bytes with the expected text. Keys are parsed on first
 * use and cached in static fields. Failures are printed or swallowed and surface as "", null or
 * false.
 */
package com.dallevel.rockplayer.android;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

	/**
	 * Filled on first use by getPrivateKey and getPublicKey. A failed parse leaves them null, so
	 * the next call tries again.
	 */
	private static RSAPrivateKey cachedPrivateKey = null;
	private static RSAPublicKey cachedPublicKey = null;
	/**
	 * Lowercase hex digits indexed by nibble value.
	 */
	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * RSA加密+编码
	 */
	public static String encrypt(String context) {
		// If the key or cipher fails, encryptBytes returns null and toHex then throws, which the
		// catch turns into an empty result. A null context ends the same way.
		RSAPrivateKey key = getPrivateKey();
		String result = "";
		try {
			result = toHex(encryptBytes(key,context.getBytes("ASCII")));
		} catch (Exception e) {
			
		}
		return result;
	}

	private static String keyToString(RSAKey key) {
		// Both parts are written in decimal, the format that parseKey reads back.
		String N = key.getModulus().toString();
		String e = "";
		if (key instanceof RSAPrivateKey) {
			e = ((RSAPrivateKey) key).getPrivateExponent().toString();
		} else if (key instanceof RSAPublicKey) {
			e = ((RSAPublicKey) key).getPublicExponent().toString();
		}
		return N + ";" + e;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hexStr = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte gives two digits, high nibble first, so 0x3c gives "3c". Masking with 0xf0
			// stops a negative byte from sign-extending.
			hexStr.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			hexStr.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return hexStr.toString();
	}

	private static RSAKey parseKey(String strKey, int type)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		RSAKey result = null;
		if (strKey != null) {
			// Only the first two ';'-separated fields are used. Type 0 builds a public key and any
			// other value a private key. Null input or fewer than two fields gives null, and a
			// non-numeric field throws NumberFormatException, which the cached getters catch.
			String[] keyStrs = strKey.split(";");
			if (keyStrs != null && keyStrs.length >= 2) {
				BigInteger N = new BigInteger(keyStrs[0]);
				BigInteger e = new BigInteger(keyStrs[1]);
				if (type == 0) {
					RSAPublicKeySpec pkSpec = new RSAPublicKeySpec(N, e);
					KeyFactory factory = KeyFactory.getInstance("RSA");
					result = (RSAPublicKey) factory.generatePublic(pkSpec);
				} else {
					RSAPrivateKeySpec pkSpec = new RSAPrivateKeySpec(N, e);
					KeyFactory factory = KeyFactory.getInstance("RSA");
					result = (RSAPrivateKey) factory.generatePrivate(pkSpec);
				}
			}
		}
		return result;
	}

	private static byte[] encryptBytes(RSAPrivateKey pvk, byte[] bytes) {
		final byte[] nullReturn = null;
		if (pvk != null) {
			try {
				// The "RSA" transformation uses the provider's default mode and padding.
				Cipher cip = Cipher.getInstance("RSA");//$NON-NLS-1$
				cip.init(Cipher.ENCRYPT_MODE, pvk);
				return cip.doFinal(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nullReturn;
	}

	private static byte[] decryptBytes(RSAPublicKey pbk, byte[] bytes) {
		final byte[] nullReturn = null;
		if (pbk != null) {
			try {
				Cipher cip = Cipher.getInstance("RSA");//$NON-NLS-1$
				cip.init(Cipher.DECRYPT_MODE, pbk);
				return cip.doFinal(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nullReturn;
	}

	private static RSAPrivateKey getPrivateKey() {
		if (cachedPrivateKey == null) {
			try {
				cachedPrivateKey = (RSAPrivateKey) parseKey(privateKeyString,1);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return cachedPrivateKey;
	}

	private final static byte[] hexToBytes(final String str) {
		// Reads two hex digits per byte, so "ff" becomes (byte) -1. An odd final character would
		// be dropped, but verify rejects odd lengths before calling this.
		final byte[] bytes = new byte[str.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer
					.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static RSAPublicKey getPublicKey() {
		if (cachedPublicKey == null) {
			try {
				cachedPublicKey = (RSAPublicKey) parseKey(publicKeyString,0);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return cachedPublicKey;
	}

	static String privateKeyString;
	static String publicKeyString = "97510142885676755108337863332612524893851891475990470620004751123501510247493189740039952112581228257087756065553707942248009357864672177835131908651312675426299420276964309546722413521938058919544558826380731311432568196142560804654838307899636748763346876271408035955339222141857707730433927134871089230399;65537";
	 public static boolean verify(String srcData,String enSchStr) {
		 if (srcData == null || enSchStr == null || enSchStr.length() % 2 != 0) {
			 return false;
		 }
		 try {
			 byte[] decrypted = decryptBytes(getPublicKey(), hexToBytes(enSchStr));
			 if (decrypted == null) {
				 return false;
			 }
			 // The check passes only when the public-key decryption equals the ASCII bytes of
			 // srcData exactly. Any exception, including non-hex input, gives false.
			 return java.util.Arrays.equals(decrypted, srcData.getBytes("ASCII"));
		 } catch (Exception e) {
			 return false;
		 }
	 }
	public static void generateAndPrintKeys() throws java.security.NoSuchAlgorithmException{
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// Prints the new pair as lines shaped like Java field declarations holding the decimal key
		// text.
		kpg.initialize(1024);
		KeyPair kp = kpg.generateKeyPair();
		RSAPrivateKey priKey = (RSAPrivateKey)kp.getPrivate();
		RSAPublicKey pubKey = (RSAPublicKey) kp.getPublic();
        String priKeyStr = keyToString(priKey);
        String pubKeyStr = keyToString(pubKey);
        System.out.println("static String privateKeyString ="+priKeyStr+";");
        System.out.println("static String publicKeyString ="+pubKeyStr+";"); 
	}
}
