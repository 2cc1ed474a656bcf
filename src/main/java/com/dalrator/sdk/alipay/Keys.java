/*
 * Constants read where Alipay orders are built and signed: the partner id, the seller account, and
 * PRIVATE, the key handed to SignUtils.sign.
 */
package com.dalrator.sdk.alipay;

/**
 * The merchant's Alipay account: partner id, seller account and the RSA private key (PKCS#8,
 * Base64) that orders are signed with. The real values are the merchant's and are not part of the
 * code; these placeholders stand where they go.
 */
public class Keys {
	public static final String DEFAULT_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String DEFAULT_SELLER = "YOUR_ALIPAY_SELLER_ID";
	public static final String PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
}
