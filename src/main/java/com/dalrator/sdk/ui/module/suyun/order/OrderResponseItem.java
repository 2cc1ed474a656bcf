/*
 * Builds orders from the server's JSON and keeps each order's booths, products, stops, raters and
 * paid parts. It answers questions about them: which list an order belongs in, its state text for
 * a ride, which products a booth sees, and how much of a two-part payment is due.
 * getResponseOrders and getResponseOrder both go through fill, which DGoodsResponseItem also uses.
 * The filters take a raw list of OrderResponseItem and return a new list, leaving the input
 * untouched. Payment state lives in payParts and is changed only by fill and writeHisInfo2Order.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.tools.merchants.Merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the server lists it (/cart/handler/fetch-orders). Its states are numbers:
 * paymentStatus 200 not paid, 211 cash on delivery, 212/213 cash received, 220 paid;
 * shippingStatus 11 shipped, 14 delivered (a ride: 24-28 its steps); serviceStatus 30 done;
 * orderStatus 4 cancelled. traderCode is the way it is paid (PayModuleItem's codes, "0" points).
 */
public class OrderResponseItem implements Serializable {
	/**
	 * Values for role; a new order belongs to a buyer until setRole says otherwise.
	 */
	public static final int ROLE_BUYER = 1;
	public static final int ROLE_SHOP = 2;

	public String orderSerialNumber;
	public String invoiceNumber;
	/** epoch seconds */
	public String orderDate;
	/** the order's options, a JSON object as text */
	public String options;
	public String trackingCode;
	public String traderCode;
	public String tuningComment;
	public int paymentStatus;
	public int serviceStatus;
	public int shippingStatus;
	public int orderStatus;
	public int dealStatus;
	public int followStatus;
	public int cashTraded;
	public double totalDue;
	public double shipping;
	/** the booth that sells the order */
	public Merchants merchants;
	public List<ResponseProduct> products = new ArrayList<ResponseProduct>();
	/** the buyer has rated the order's products */
	public boolean hasRate;
	public boolean isBeDeleted;

	private int role = ROLE_BUYER;
	private boolean boothRated;
	/**
	 * User ids that have already been rated on this order, read by hasRateTheDriver.
	 */
	private List<String> ratedUserIds = new ArrayList<String>();
	/**
	 * Every booth of the order, in answer order; merchants is the first of them.
	 */
	private List<Merchants> booths = new ArrayList<Merchants>();
	private List<SuyunSingleAddressInfo> addresses = new ArrayList<SuyunSingleAddressInfo>();
	/** the first part paid of an order paid in two parts */
	private double downPayment;
	/** number of each part paid -> amount paid under it (0 while it is being paid) */
	private Map<String, Double> payParts = new LinkedHashMap<String, Double>();

	/** The orders of a JSON array; an empty list when the answer is none. */
	public static List getResponseOrders(String response) {
		List<OrderResponseItem> orders = new ArrayList<OrderResponseItem>();
		try {
			// An answer that is not an array, or an element that is not an object, stops the parse
			// and returns the orders read so far.
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				orders.add(getResponseOrder(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orders;
	}

	/** The orders of a carrier's task list (CR_Order_allocation), an array as getResponseOrders reads. */
	public static List getOldResponseOrders(String response) {
		return getResponseOrders(response);
	}

	public static OrderResponseItem getResponseOrder(JSONObject json) {
		OrderResponseItem order = new OrderResponseItem();
		fill(json, order);
		return order;
	}

	static void fill(JSONObject json, OrderResponseItem order) {
		order.orderSerialNumber = json.optString("orderSerialNumber");
		order.invoiceNumber = json.optString("invoiceNumber");
		order.orderDate = json.optString("orderDate");
		order.options = json.optString("options");
		order.trackingCode = json.optString("trackingCode");
		order.traderCode = json.optString("traderCode");
		order.tuningComment = json.optString("tuningComment");
		order.paymentStatus = json.optInt("paymentStatus");
		order.serviceStatus = json.optInt("serviceStatus");
		order.shippingStatus = json.optInt("shippingStatus");
		order.orderStatus = json.optInt("orderStatus");
		order.dealStatus = json.optInt("dealStatus");
		order.followStatus = json.optInt("followStatus");
		order.cashTraded = json.optInt("cashTraded");
		order.totalDue = json.optDouble("totalDue", 0);
		order.shipping = json.optDouble("shipping", 0);
		// Without a downPayment, the whole total is the first part, so the order is paid in one
		// go: a totalDue of 80 gives a downPayment of 80.
		order.downPayment = json.optDouble("downPayment", order.totalDue);
		order.hasRate = json.optBoolean("hasRate");
		order.boothRated = json.optBoolean("boothRated");
		JSONArray booths = json.optJSONArray("booths");
		for (int i = 0; booths != null && i < booths.length(); i++) {
			order.booths.add(Merchants.getMerchants(booths.optJSONObject(i)));
		}
		// Null when the answer has no booths, which makes getCurrentBoothProduct return every
		// product.
		order.merchants = order.booths.isEmpty() ? null : order.booths.get(0);
		JSONArray products = json.optJSONArray("products");
		for (int i = 0; products != null && i < products.length(); i++) {
			order.products.add(ResponseProduct.getResponseProduct(products.optJSONObject(i)));
		}
		JSONArray addresses = json.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			order.addresses.add(SuyunSingleAddressInfo.getAddress(addresses.optJSONObject(i)));
		}
		JSONArray rated = json.optJSONArray("ratedUsers");
		for (int i = 0; rated != null && i < rated.length(); i++) {
			order.ratedUserIds.add(rated.optString(i));
		}
		JSONArray parts = json.optJSONArray("payParts");
		for (int i = 0; parts != null && i < parts.length(); i++) {
			JSONObject part = parts.optJSONObject(i);
			// A later part with the same number replaces the earlier one, and the parts keep the
			// answer's order.
			order.payParts.put(part.optString("number"), part.optDouble("amount", 0));
		}
	}

	/** Not paid yet and still open. */
	public static List getOrderItemsNotPay(List orders) {
		List result = new ArrayList();
		for (Object object : orders) {
			OrderResponseItem order = (OrderResponseItem) object;
			// Cancelled and completed orders are left out of both the not-paid and the paid lists;
			// these two lists split the rest on paymentStatus 200.
			if (!order.hasCanceled() && !order.hasCompleted() && order.paymentStatus == 200)
				result.add(order);
		}
		return result;
	}

	/** Paid, or cash on delivery, and not done yet. */
	public static List getOrderItemsHasPay(List orders) {
		List result = new ArrayList();
		for (Object object : orders) {
			OrderResponseItem order = (OrderResponseItem) object;
			if (!order.hasCanceled() && !order.hasCompleted() && order.paymentStatus != 200)
				result.add(order);
		}
		return result;
	}

	/** Done, and not rated yet. */
	public static List getOrderItemsCanRating(List orders) {
		List result = new ArrayList();
		for (Object object : orders) {
			OrderResponseItem order = (OrderResponseItem) object;
			// An order counts as rated when either its products or its booth have been rated.
			if (order.hasCompleted() && !order.hasRate && !order.hasRateTheBooth())
				result.add(order);
		}
		return result;
	}

	public static List getOrderItemsHasComplete(List orders) {
		List result = new ArrayList();
		for (Object object : orders) {
			OrderResponseItem order = (OrderResponseItem) object;
			if (order.hasCompleted())
				result.add(order);
		}
		return result;
	}

	/** The state of a ride as its shipper and driver read it. */
	public static String getOrderStateNameForSuyun(OrderResponseItem order) {
		// Cancellation is checked before completion, and both before shipping, so a cancelled
		// order shows as cancelled whatever its shippingStatus.
		if (order.hasCanceled())
			return "已取消";
		if (order.hasCompleted())
			return "已完成";
		switch (order.shippingStatus) {
		case 14:
			return "已送达";
		case 24:
			return "司机已接单";
		case 26:
		case 27:
			return "运输中";
		case 28:
			return "已卸货";
		// Every other shippingStatus, including 0, 11 and 25, gets this default text.
		default:
			return "等待接单";
		}
	}

	/**
	 * A buyer gets every product of the order; the booth only its own.
	 */
	public List<ResponseProduct> getCurrentBoothProduct(boolean isBuyer) {
		if (isBuyer || merchants == null)
			return products;
		List<ResponseProduct> boothProducts = new ArrayList<ResponseProduct>();
		for (ResponseProduct product : products) {
			// The booth id is compared as text, so a product in booth 42 matches a merchants id of
			// "42" but not "042".
			if (String.valueOf(product.product.getCloudBoothId()).equals(merchants.getId()))
				boothProducts.add(product);
		}
		return boothProducts;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public boolean isBuyer() {
		return role == ROLE_BUYER;
	}

	public List<SuyunSingleAddressInfo> getAddresses() {
		return addresses;
	}

	public boolean isAliPay() {
		return PayModuleItem.payWay_alipay(traderCode);
	}

	public boolean isWeixinPay() {
		return PayModuleItem.payWay_weixin(traderCode);
	}

	public boolean isCashPay() {
		return PayModuleItem.CODE_CASH.equals(traderCode);
	}

	public boolean hasRateTheBooth() {
		return boothRated;
	}

	public boolean hasRateTheDriver(UserInfo driver) {
		// A null driver counts as not rated.
		return driver != null && ratedUserIds.contains(driver.getUserId());
	}

	public boolean hasCompleted() {
		return serviceStatus == 30;
	}

	public boolean hasCanceled() {
		return orderStatus == 4;
	}

	/** Until the goods leave, an order may be cancelled. */
	public boolean canCancel() {
		// Any shipping state other than 0, even a ride's first step, ends the chance to cancel.
		return !hasCanceled() && !hasCompleted() && shippingStatus == 0;
	}

	public List<OrderByBooth> getByBooths() {
		List<OrderByBooth> byBooths = new ArrayList<OrderByBooth>();
		for (Merchants booth : booths) {
			OrderByBooth byBooth = new OrderByBooth();
			// Booth ids have to be numeric text, because they are parsed into longs here.
			byBooth.boothId = Long.parseLong(booth.getId());
			byBooths.add(byBooth);
		}
		return byBooths;
	}

	public Merchants getBoothInfoById(String boothId) {
		for (Merchants booth : booths) {
			if (booth.getId().equals(boothId))
				return booth;
		}
		return null;
	}

	// An order paid in two parts: first the down payment, then the rest.

	public double getHasPayMoney() {
		// Sums every recorded part, including parts still at 0.
		double paid = 0;
		for (Double amount : payParts.values()) {
			paid += amount;
		}
		return paid;
	}

	public boolean payNone() {
		// The exact comparison with 0 holds because an empty map, or parts recorded as 0, sum to
		// exactly 0.
		return getHasPayMoney() == 0;
	}

	public boolean hasPayPart() {
		// True between the two parts: with a totalDue of 100, 30 paid gives true, while 0 or 100
		// paid gives false.
		return !payNone() && getHasPayMoney() < totalDue;
	}

	/** The down payment while nothing is paid, then what is left. */
	public double getSapeNeedPayMoney() {
		// Worked through with a totalDue of 100 and a downPayment of 30. With nothing paid this
		// gives 30; after writeHisInfo2Order("A", 30) it gives 100 - 30 = 70.
		return payNone() ? downPayment : totalDue - getHasPayMoney();
	}

	/** Whether the part to pay now settles the order. */
	public boolean lastPay() {
		// With the numbers above, the first part gives 0 + 30 >= 100, which is false, and the
		// second gives 30 + 70 >= 100, which is true. An order without a downPayment has it equal
		// to totalDue, so its only part is also the last.
		return getHasPayMoney() + getSapeNeedPayMoney() >= totalDue;
	}

	/** The number of a part that was begun and not paid, to be paid again; null when none. */
	public String getNeedPayOrderNumber() {
		for (Map.Entry<String, Double> part : payParts.entrySet()) {
			// The map keeps insertion order, so the earliest part that was begun and not paid is
			// the one returned.
			if (part.getValue() == 0)
				return part.getKey();
		}
		return null;
	}

	public void writeHisInfo2Order(String number, double amount) {
		// Records or replaces a part. An amount of 0 marks the part as begun and not yet paid, so
		// getNeedPayOrderNumber returns it.
		payParts.put(number, amount);
	}
}
