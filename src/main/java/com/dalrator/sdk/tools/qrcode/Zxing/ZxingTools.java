/*
 * Defines two fixed integer result codes, 101 and 102, that the QR scanner reports to its caller.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

/**
 * Request codes of the QR scanner, next to the DazibaoModule ones.
 */
public class ZxingTools {
	public static final int Result_QrCode_Scanner_can_view_uri_type = 101;
	public static final int Result_QrCode_Scanner_search_good = 102;
}
