/*
 * The orders and product ratings of the vendor server stand-in (see VendorServer): the shop's
 * order endpoints (/cart/...) and the rating ones (/social/user/rate-product, ratings) work on this
 * store, which starts from the "orders" and "ratings" of vendor-data.json. An order keeps its
 * states, its booth's id, its lines (product id, count, price), its buyer's phone and its history
 * of notices; it is listed with the booth and products of the server's store.
 */
package com.dalrator.standin;

import com.dalrator.standin.VendorServer.Answer;
import com.dalrator.standin.VendorServer.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderStore {
	/** the codes of the ways to pay, as the app sends them (PayModuleItem) */
	static final String ALIPAY = "8601", WEIXIN = "8602", CASH = "8603", POINTS = "0";
	/** the answer codes of a price change (DGoodsResponseResult) */
	static final String TUNED_CASH = "3000", REISSUE = "3001", HAS_PAY = "302";

	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> ratings = new ArrayList<JSONObject>();
	final VendorServer server;
	long nextNumber = 1;

	OrderStore(VendorServer server, JSONObject data) throws JSONException {
		this.server = server;
		JSONArray list = data.optJSONArray("orders");
		for (int i = 0; list != null && i < list.length(); i++) {
			orders.add(list.getJSONObject(i));
		}
		list = data.optJSONArray("ratings");
		for (int i = 0; list != null && i < list.length(); i++) {
			ratings.add(list.getJSONObject(i));
		}
	}

	JSONObject find(String serial) {
		for (JSONObject order : orders) {
			if (order.optString("orderSerialNumber").equals(serial) && !order.optBoolean("deleted")) {
				return order;
			}
		}
		return null;
	}

	/**
	 * The order as the app gets it: its booth and products in full, whether the buyer has rated
	 * them all; without its buyer and history.
	 */
	JSONObject publicOrder(JSONObject order) throws JSONException {
		JSONObject answer = new JSONObject(order.toString());
		answer.remove("buyer");
		answer.remove("notices");
		answer.remove("booth");
		answer.remove("lines");
		answer.put("options", order.optString("options", "{}"));
		answer.put("tuningComment", order.optString("tuningComment"));
		JSONObject booth = server.findBooth(order.getString("booth"));
		answer.put("booths", new JSONArray().put(booth == null ? new JSONObject() : booth));
		JSONArray lines = order.getJSONArray("lines");
		JSONArray products = new JSONArray();
		boolean rated = lines.length() > 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject productOrder = new JSONObject();
			productOrder.put("quantity", line.getDouble("quantity"));
			productOrder.put("price", line.getDouble("price"));
			JSONObject product = new JSONObject();
			product.put("product", server.findProduct(line.getLong("product")));
			product.put("productOrder", productOrder);
			products.put(product);
			rated &= findRating(order.optString("buyer"), order.getString("orderSerialNumber"),
					line.getLong("product")) != null;
		}
		answer.put("products", products);
		answer.put("hasRate", rated);
		return answer;
	}

	/** The order's history; made when it has none yet. */
	static JSONArray notices(JSONObject order) throws JSONException {
		if (!order.has("notices")) {
			order.put("notices", new JSONArray());
		}
		return order.getJSONArray("notices");
	}

	JSONObject findRating(String phone, String orderNumber, long productId) {
		for (JSONObject rating : ratings) {
			if (rating.optString("phone").equals(phone) && rating.optString("orderNumber").equals(orderNumber)
					&& rating.optLong("product") == productId) {
				return rating;
			}
		}
		return null;
	}

	/**
	 * fetch-orders {"role":"buyer"|"seller","page","pageSize","orderState","since"}: a page of the
	 * user's orders, newest first, as a JSON array. A seller gets the orders of the booths the user
	 * keeps. With "operation":"searchOrder" the page comes as {"data":[..]}.
	 */
	Answer fetch(Call call, JSONObject user) throws JSONException {
		JSONObject body = call.json();
		boolean seller = "seller".equals(body.optString("role"));
		int state = body.optInt("orderState", 0);
		long since = body.optLong("since", 0);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			boolean own = seller ? ownsBooth(order, user) || carries(order, user)
					: order.optString("buyer").equals(user.getString("phone"));
			if (own && !order.optBoolean("deleted") && (state == 0 || order.optInt("paymentStatus") == state)
					&& order.optLong("orderDate") >= since) {
				mine.add(order);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("orderDate"), a.optLong("orderDate"));
			}
		});
		int pageSize = Math.max(1, body.optInt("pageSize", 10));
		int from = (Math.max(1, body.optInt("page", 1)) - 1) * pageSize;
		JSONArray page = new JSONArray();
		for (int i = from; i < mine.size() && i < from + pageSize; i++) {
			page.put(publicOrder(mine.get(i)));
		}
		if ("searchOrder".equals(body.optString("operation"))) {
			JSONObject answer = new JSONObject();
			answer.put("data", page);
			return Answer.json(answer);
		}
		return Answer.json(page);
	}

	boolean ownsBooth(JSONObject order, JSONObject user) throws JSONException {
		return server.ownBooth(user, order.optString("booth")) != null;
	}

	/** An order of the user, as buyer or as its booth's owner; null when it is none. */
	JSONObject ownOrder(String serial, JSONObject user) throws JSONException {
		JSONObject order = find(serial);
		if (order == null || user == null) {
			return null;
		}
		boolean own = order.optString("buyer").equals(user.getString("phone")) || ownsBooth(order, user)
				|| carries(order, user);
		return own ? order : null;
	}

	/** Whether the user is the driver who carries this freight order. */
	static boolean carries(JSONObject order, JSONObject user) {
		return order.optString("carrier").equals(user.optString("phone"));
	}

	static JSONArray steps(JSONObject order, String key) throws JSONException {
		if (!order.has(key)) {
			order.put(key, new JSONArray());
		}
		return order.getJSONArray(key);
	}

	/**
	 * carrier {"order","operation":"checkStatus","isDriver"}: where a freight order stands, for
	 * its driver (the other party is the shipper) or its shipper (the other party is the driver):
	 * {"relatedUser","deviceUser","supportUser","supportDate","shippingStatus","dropComment",
	 * "orderImages","stepTimes","historics"}.
	 */
	Answer carrier(Call call, JSONObject user) throws JSONException {
		JSONObject body = call.json();
		JSONObject order = ownOrder(body.optString("order"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		if (!"checkStatus".equals(body.optString("operation"))) {
			return Answer.error(400, "unknown operation");
		}
		JSONObject shipper = server.users.get(order.optString("buyer"));
		JSONObject driver = server.users.get(order.optString("carrier"));
		JSONObject answer = new JSONObject();
		JSONObject related = body.optBoolean("isDriver") ? shipper : driver;
		if (related != null) {
			answer.put("relatedUser", VendorServer.publicUser(related));
		}
		answer.put("deviceUser", shipper == null ? "" : shipper.optString("userId"));
		answer.put("supportUser", driver == null ? "" : driver.optString("userId"));
		answer.put("supportDate", order.optString("supportDate"));
		answer.put("shippingStatus", String.valueOf(order.optInt("shippingStatus")));
		answer.put("dropComment", order.optString("dropComment", "null"));
		answer.put("orderImages", steps(order, "orderImages"));
		answer.put("stepTimes", steps(order, "stepTimes"));
		answer.put("historics", steps(order, "historics"));
		return Answer.json(answer);
	}

	/**
	 * handshake, multipart: requestData {"orderNumber","pathStep"} with the picture of an unloading
	 * at that stop, or {"orderNumber","comment"} with the goods and price pictures at the end.
	 */
	Answer handshake(Call call, JSONObject user) throws JSONException {
		String requestData = call.param("requestData");
		JSONObject request = new JSONObject(requestData == null ? "{}" : requestData);
		JSONObject order = ownOrder(request.optString("orderNumber"), user);
		if (order == null || !carries(order, user)) {
			return Answer.error(404, "没有这个订单");
		}
		List<byte[]> files = new ArrayList<byte[]>(call.files("images"));
		files.addAll(call.files("images[]"));
		JSONArray images = new JSONArray();
		for (int i = 0; i < files.size(); i++) {
			images.put(new JSONObject().put("id", 9000 + steps(order, "historics").length() * 10 + i)
					.put("ts", String.valueOf(System.currentTimeMillis() / 1000)));
		}
		if (request.has("pathStep")) {
			steps(order, "historics").put(new JSONObject().put("pathStep", request.optInt("pathStep")).put("imgs", images));
		} else {
			order.put("dropComment", request.optString("comment"));
			order.put("orderImages", images);
		}
		return Answer.json(new JSONObject().put("result", 0));
	}

	/**
	 * zhifubao/down-payment, weixin-pay/down-payment {"order"}: the number under which a part of
	 * an unpaid order (a made-to-order one) is paid, {"downPaymentNumber"}; the order lists its
	 * parts under "payParts" with what each has brought in.
	 */
	Answer downPayment(Call call, JSONObject user) throws JSONException {
		JSONObject order = ownOrder(call.json().optString("order"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		JSONArray parts = steps(order, "payParts");
		String number = order.getString("orderSerialNumber") + "-" + (parts.length() + 1);
		parts.put(new JSONObject().put("number", number).put("amount", 0));
		return Answer.json(new JSONObject().put("downPaymentNumber", number));
	}

	JSONObject findPart(String number) {
		for (JSONObject order : orders) {
			JSONArray parts = order.optJSONArray("payParts");
			for (int i = 0; parts != null && i < parts.length(); i++) {
				if (parts.optJSONObject(i).optString("number").equals(number)) {
					return order;
				}
			}
		}
		return null;
	}

	/** A part paid: what it brought in is kept, and the order is paid once the parts make its sum. */
	Answer payPart(JSONObject order, String fee) throws JSONException {
		JSONArray parts = order.getJSONArray("payParts");
		double paid = 0;
		for (int i = 0; i < parts.length(); i++) {
			JSONObject part = parts.getJSONObject(i);
			if (part.optDouble("amount") == 0) {
				part.put("amount", Double.parseDouble(fee));
			}
			paid += part.optDouble("amount");
		}
		if (paid >= order.optDouble("totalDue")) {
			order.put("paymentStatus", 220);
		}
		return new Answer(200, "text/plain", "success".getBytes());
	}

	/** status {"order":serial}: the order's states, and its history ("notices"). */
	Answer status(Call call, JSONObject user) throws JSONException {
		JSONObject order = ownOrder(call.param("order"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		JSONObject answer = new JSONObject();
		String[] keys = { "paymentStatus", "dealStatus", "followStatus", "shippingStatus", "serviceStatus", "orderStatus" };
		for (int i = 0; i < keys.length; i++) {
			answer.put(keys[i], order.optInt(keys[i]));
		}
		JSONArray notices = new JSONArray();
		for (int i = 0; i < notices(order).length(); i++) {
			notices.put(new JSONObject().put("noticeMessage", notices(order).getString(i)).put("dateStr", ""));
		}
		answer.put("notices", notices);
		return Answer.json(answer);
	}

	/**
	 * update-order {"operation","order","state","pathStep","inTransit","notice"}: "cancel" (a paid
	 * order not shipped yet), "shipmentStep" (the new shipping state), "service" (done), "discard"
	 * (an order not paid). The notice joins the order's history. Answer {"err":0}.
	 */
	Answer update(Call call, JSONObject user) throws JSONException {
		JSONObject body = call.json();
		JSONObject order = ownOrder(body.optString("order"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		String operation = body.optString("operation");
		if ("cancel".equals(operation)) {
			if (order.optInt("shippingStatus") >= 11 || order.optInt("serviceStatus") == 30) {
				return Answer.error(4101, "订单已发货");
			}
			order.put("orderStatus", 4);
		} else if ("shipmentStep".equals(operation)) {
			order.put("shippingStatus", body.getInt("state"));
			JSONObject step = new JSONObject();
			step.put("shipmentStatus", body.getInt("state"));
			step.put("pathStep", body.optInt("pathStep"));
			step.put("checkinDate", String.valueOf(System.currentTimeMillis() / 1000));
			steps(order, "stepTimes").put(step);
		} else if ("service".equals(operation)) {
			if (order.optInt("orderStatus") == 4) {
				JSONObject refused = new JSONObject();
				refused.put("err", 1);
				refused.put("msg", "订单已取消");
				return Answer.json(refused);
			}
			order.put("serviceStatus", 30);
		} else if ("discard".equals(operation)) {
			if (order.optInt("paymentStatus") == 220) {
				return Answer.error(4102, "订单已支付");
			}
			order.put("deleted", true);
		} else {
			return Answer.error(400, "unknown operation");
		}
		if (body.optString("notice").length() > 0) {
			notices(order).put(body.getString("notice"));
		}
		JSONObject answer = new JSONObject();
		answer.put("err", 0);
		return Answer.json(answer);
	}

	/** clearance-code?osn=serial: {"data":{"orderCode":..}}, the code the booth scans. */
	Answer clearanceCode(Call call, JSONObject user) throws JSONException {
		JSONObject order = ownOrder(call.param("osn"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		JSONObject data = new JSONObject();
		data.put("orderCode", "CLR" + order.getString("orderSerialNumber"));
		JSONObject answer = new JSONObject();
		answer.put("data", data);
		return Answer.json(answer);
	}

	/**
	 * cash/add, zhifubao/add, weixin-pay/add, poney/add, form field requestData = the order
	 * (OrderSubmitItem). Each product is looked up in the store; the order is due the sum of
	 * price times count, less the points paid. One that names an oldOrder replaces it, for the
	 * old one's buyer. Answer: the new order with its "orderNumber" (and WeChat's pay request
	 * under "weixinPay").
	 */
	Answer add(Call call, JSONObject user, String traderCode) throws JSONException {
		String requestData = call.param("requestData");
		if (requestData == null || !requestData.trim().startsWith("{")) {
			return Answer.error(400, "订单格式错误");
		}
		JSONObject request = new JSONObject(requestData);
		JSONArray wanted = request.optJSONArray("products");
		if (wanted == null || wanted.length() == 0) {
			return Answer.error(4201, "订单中没有商品");
		}
		JSONArray lines = new JSONArray();
		String booth = null;
		double sum = 0;
		for (int i = 0; i < wanted.length(); i++) {
			JSONObject wantedLine = wanted.getJSONObject(i);
			JSONObject product = server.findProduct(wantedLine.optLong("product"));
			if (product == null) {
				return Answer.error(4202, "商品不存在");
			}
			double price = wantedLine.optDouble("price", product.optDouble("sellPrice"));
			double quantity = wantedLine.optDouble("quantity", 1);
			if (quantity <= 0) {
				return Answer.error(4203, "商品数量错误");
			}
			JSONObject line = new JSONObject();
			line.put("product", product.getLong("id"));
			line.put("quantity", quantity);
			line.put("price", price);
			lines.put(line);
			booth = product.optString("cloudBoothId");
			sum += price * quantity;
		}
		// the points paid towards an order are the buyer's; an order of points (poney) is due them all
		int points = POINTS.equals(traderCode) ? (int) sum : request.optInt("points");
		if (points > user.optDouble("mainBonusPoint", 0)) {
			return Answer.error(4205, "积分不足");
		}
		String oldSerial = request.optString("oldOrder", "");
		JSONObject old = null;
		if (oldSerial.length() > 0) {
			old = ownOrder(oldSerial, user);
			if (old == null || old.optInt("paymentStatus") == 220) {
				return Answer.error(4204, "原订单不能修改");
			}
			old.put("orderStatus", 4);
			notices(old).put("订单已被新订单取代");
		}
		long now = System.currentTimeMillis() / 1000;
		String serial = String.valueOf(now) + String.format("%03d", nextNumber++ % 1000);
		JSONObject order = new JSONObject();
		order.put("orderSerialNumber", serial);
		order.put("invoiceNumber", "CH" + serial.substring(serial.length() - 6));
		order.put("orderDate", String.valueOf(now));
		order.put("options", request.optJSONObject("options") == null ? "{}" : request.getJSONObject("options").toString());
		order.put("trackingCode", "");
		order.put("traderCode", traderCode);
		order.put("paymentStatus", CASH.equals(traderCode) ? 211 : 200);
		order.put("serviceStatus", 0);
		order.put("shippingStatus", 0);
		order.put("orderStatus", 1);
		order.put("points", points);
		order.put("totalDue", POINTS.equals(traderCode) ? points : Math.max(0, Math.round((sum - points) * 100) / 100.0));
		order.put("booth", booth);
		order.put("lines", lines);
		order.put("addresses", request.optJSONArray("addresses") == null ? new JSONArray() : request.getJSONArray("addresses"));
		order.put("buyer", old == null ? user.getString("phone") : old.optString("buyer"));
		orders.add(order);
		JSONObject answer = publicOrder(order);
		answer.put("orderNumber", serial);
		if (WEIXIN.equals(traderCode)) {
			JSONObject weixinPay = new JSONObject();
			weixinPay.put("appid", "YOUR_WECHAT_APP_ID");
			weixinPay.put("partnerid", "YOUR_WECHAT_PARTNER_ID");
			weixinPay.put("prepayid", "wx" + serial);
			weixinPay.put("package", "Sign=WXPay");
			weixinPay.put("noncestr", Long.toHexString(now));
			weixinPay.put("timestamp", String.valueOf(now));
			weixinPay.put("sign", "");
			answer.put("weixinPay", weixinPay);
		}
		return Answer.json(answer);
	}

	/** cash/notify {"who","order"}: the booth has got the money of a cash order. */
	Answer cashNotify(Call call, JSONObject user) throws JSONException {
		JSONObject order = ownOrder(call.json().optString("order"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		order.put("paymentStatus", 213);
		JSONObject answer = new JSONObject();
		answer.put("result", 0);
		return Answer.json(answer);
	}

	/**
	 * zhifubao/notify, Alipay's notice of a paid trade (form out_trade_no, total_fee,
	 * trade_status): the order is paid. Alipay sends no app key.
	 */
	Answer alipayNotify(Call call) throws JSONException {
		JSONObject order = find(call.param("out_trade_no"));
		JSONObject part = order == null ? findPart(call.param("out_trade_no")) : null;
		if (part != null && "TRADE_SUCCESS".equals(call.param("trade_status"))) {
			return payPart(part, call.param("total_fee"));
		}
		if (order == null || !"TRADE_SUCCESS".equals(call.param("trade_status"))) {
			return new Answer(200, "text/plain", "fail".getBytes());
		}
		payPoints(order);
		order.put("paymentStatus", 220);
		return new Answer(200, "text/plain", "success".getBytes());
	}

	/**
	 * poney/notify {"orderSerial","uid","points"}: the buyer pays his order of points with them.
	 */
	Answer pointsNotify(Call call, JSONObject user) throws JSONException {
		JSONObject order = ownOrder(call.param("orderSerial"), user);
		if (order == null || !POINTS.equals(order.optString("traderCode"))) {
			return Answer.error(404, "没有这个订单");
		}
		if (order.optInt("paymentStatus") == 220) {
			return Answer.error(4206, "订单已支付");
		}
		if (order.optInt("points") > user.optDouble("mainBonusPoint", 0)) {
			return Answer.error(4205, "积分不足");
		}
		payPoints(order);
		order.put("paymentStatus", 220);
		return Answer.json(new JSONObject().put("result", 0));
	}

	/** The points paid towards the order leave its buyer's. */
	void payPoints(JSONObject order) throws JSONException {
		JSONObject buyer = server.users.get(order.optString("buyer"));
		if (buyer != null) {
			buyer.put("mainBonusPoint", buyer.optDouble("mainBonusPoint", 0) - order.optInt("points"));
		}
	}

	/**
	 * cash/tune-price and zhifubao/tune-price {"order","totalDue","note"}: a cash order not paid
	 * yet takes the new total; an Alipay trade can't change its amount, so the order has to be
	 * placed anew; a paid order can't change. Answer {"code","msg"}.
	 */
	Answer tunePrice(Call call, JSONObject user) throws JSONException {
		JSONObject body = call.json();
		JSONObject order = ownOrder(body.optString("order"), user);
		if (order == null) {
			return Answer.error(404, "没有这个订单");
		}
		JSONObject answer = new JSONObject();
		int payment = order.optInt("paymentStatus");
		if (payment == 220 || payment == 212 || payment == 213 || order.optInt("orderStatus") == 4) {
			answer.put("code", HAS_PAY);
			answer.put("msg", "订单已支付,不能修改");
		} else if (CASH.equals(order.optString("traderCode"))) {
			order.put("totalDue", body.getDouble("totalDue"));
			order.put("tuningComment", body.optString("note"));
			notices(order).put(body.optString("note"));
			answer.put("code", TUNED_CASH);
			answer.put("msg", "订单已修改,货到付款" + body.getDouble("totalDue") + "元");
		} else {
			answer.put("code", REISSUE);
			answer.put("msg", "在线支付的订单需重新下单,是否继续?");
		}
		return Answer.json(answer);
	}

	/**
	 * rate-product, form field requestData {"operation":"write","appId","orderNumber","product",
	 * "priceRating","qualityRating","message"}, pictures as files "images" or "images[]": one
	 * rating of a product.
	 */
	Answer rateProduct(Call call, JSONObject user) throws JSONException {
		String requestData = call.param("requestData");
		if (requestData == null || !requestData.trim().startsWith("{")) {
			return Answer.error(400, "评价格式错误");
		}
		JSONObject request = new JSONObject(requestData);
		long productId = request.optLong("product");
		if (server.findProduct(productId) == null) {
			return Answer.error(4301, "商品不存在");
		}
		JSONObject rating = new JSONObject();
		rating.put("id", ratings.size() + 1);
		rating.put("type", 1);
		rating.put("product", productId);
		rating.put("orderNumber", request.optString("orderNumber"));
		rating.put("priceRating", request.optDouble("priceRating", 5));
		rating.put("qualityRating", request.optDouble("qualityRating", 5));
		rating.put("message", request.optString("message"));
		JSONArray images = new JSONArray();
		for (byte[] file : call.files("images")) {
			images.put(server.upload(file));
		}
		for (byte[] file : call.files("images[]")) {
			images.put(server.upload(file));
		}
		rating.put("images", images);
		rating.put("phone", user.getString("phone"));
		rating.put("username", user.optString("username"));
		rating.put("created", String.valueOf(System.currentTimeMillis() / 1000));
		ratings.add(rating);
		JSONObject answer = new JSONObject();
		answer.put("id", rating.getInt("id"));
		return Answer.json(answer);
	}

	/** ratings?page=&type=1&pid=<product id>: a page of that product's ratings, newest first. */
	Answer ratingsOf(Call call) throws JSONException {
		String pid = call.param("pid");
		int page = Math.max(1, parseInt(call.param("page"), 1));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject rating : ratings) {
			if (String.valueOf(rating.optLong("product")).equals(pid)) {
				found.add(0, rating);
			}
		}
		JSONArray answer = new JSONArray();
		for (int i = (page - 1) * 10; i < found.size() && i < page * 10; i++) {
			JSONObject rating = new JSONObject(found.get(i).toString());
			rating.remove("phone");
			answer.put(rating);
		}
		return Answer.json(answer);
	}

	static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
