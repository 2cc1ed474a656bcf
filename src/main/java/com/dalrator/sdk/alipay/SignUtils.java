/*
 * Decodes the Base64 PKCS#8 key, signs the UTF-8 bytes of the content with SHA1withRSA and returns
 * the signature as Base64.
 */
package com.dalrator.sdk.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs an Alipay order string with the merchant's RSA key (SHA1withRSA, Base64).
 */
public class SignUtils {

	/**
	 * "" when the key is no PKCS#8 RSA key: the order then goes out unsigned and Alipay refuses it.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP leaves out the line breaks that Base64.DEFAULT would insert, so the
			// signature stays on one line inside the order string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
