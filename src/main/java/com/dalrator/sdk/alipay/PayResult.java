/*
 * Splits the raw text on its first ';' and keeps the text after each prefix; null input or a
 * missing part leaves that field "".
 */
package com.dalrator.sdk.alipay;

/**
 * Alipay's answer to a payment, "resultStatus=<code>;result=<text>": 9000 paid, 8000 waiting for
 * confirmation, anything else not paid.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		// A limit of 2 keeps any ';' inside the result text: "resultStatus=9000;result=a;b" gives
		// status 9000 and result "a;b".
		for (String part : rawResult.split(";", 2)) {
			if (part.startsWith("resultStatus="))
				resultStatus = part.substring("resultStatus=".length());
			else if (part.startsWith("result="))
				result = part.substring("result=".length());
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
