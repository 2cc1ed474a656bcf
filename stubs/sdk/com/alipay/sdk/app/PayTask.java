/*
 * Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask), which no registry serves. There
 * is no Alipay cashier here: a payment answers unpaid (resultStatus 6001) unless a test's own call,
 * PayTask.setNextPaymentPaid(true), has set the next one to be paid. A paid payment first sends
 * Alipay's notice of the paid trade to the order's notify_url, as Alipay's server does; when the
 * system property dalrator.server is set, to that server instead of the host the url names.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Alipay's PayTask, whose pay opens Alipay's payment page and blocks until the user is
 * done, pay here shows nothing and waits for no user; the activity is ignored, and getVersion
 * gives a fixed text.
 */
public class PayTask {
	private static boolean nextPaymentPaid = false;

	public PayTask(Activity activity) {
	}

	/** Only tests call this: whether the next payment is paid. */
	public static synchronized void setNextPaymentPaid(boolean paid) {
		nextPaymentPaid = paid;
	}

	private static synchronized boolean takeNextPaymentPaid() {
		boolean paid = nextPaymentPaid;
		nextPaymentPaid = false;
		return paid;
	}

	/**
	 * payInfo: the signed order, key="value" pairs joined by "&". Returns
	 * "resultStatus=<code>;result=<text>".
	 */
	public String pay(String payInfo) {
		Map<String, String> order = parse(payInfo);
		if (!takeNextPaymentPaid()) {
			return "resultStatus=6001;result=";
		}
		try {
			notifyMerchant(order);
		} catch (Exception e) {
			e.printStackTrace();
			return "resultStatus=4000;result=" + e;
		}
		return "resultStatus=9000;result=" + payInfo + "&success=\"true\"";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}

	private static Map<String, String> parse(String payInfo) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : payInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		return fields;
	}

	private static void notifyMerchant(Map<String, String> order) throws Exception {
		String notifyUrl = order.get("notify_url");
		String server = System.getProperty("dalrator.server");
		if (server != null && !"".equals(server)) {
			notifyUrl = server + new URL(notifyUrl).getPath();
		}
		String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
				+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
				+ "&trade_status=TRADE_SUCCESS";
		HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		int status = connection.getResponseCode();
		connection.disconnect();
		if (status != 200) {
			throw new IllegalStateException("notify answered " + status);
		}
	}
}
