/*
 * Stand-in for the vendor's web service (the pop.php host lookup and the /ayrest/* API that the app
 * talks to): a local replacement for the tests and the start command, which the real server can't be
 * had for. It listens on 127.0.0.1 only, refuses requests without this build's Aysecret header and
 * works on its own in-memory store, loaded at start from stubs/server/vendor-data.json.
 *
 * Endpoints: a route table maps a path to a handler method of this class; a handler takes the Call
 * and returns an Answer. To add one: put(path, "method") in the constructor and write the method.
 */
package com.dalrator.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorServer {

	public static final String DATA_FILE = "stubs/server/vendor-data.json";

	/** The text fields of an item, in the order the server sends them. */
	static final String[] ITEM_TEXT_FIELDS = { "type", "title", "screentitle", "subtitle",
			"description", "desc_url", "option1", "option2", "option3", "option4", "option5",
			"option6", "option7", "option8", "option9", "options", "main_img", "tap_img" };

	/** public pages and images, and Alipay's notices, which carry no app key */
	static final List<String> UNKEYED_PATHS = java.util.Arrays.asList("/ayrest/image", "/news/article",
			"/cart/order/zhifubao/wayback", "/cart/order/zhifubao/notify");

	private final HttpServer server;
	/** path -> handler method, each Answer name(Call call) */
	private final Map<String, Method> routes = new HashMap<String, Method>();

	// The store. Every handler runs under the server's lock (see dispatch), so plain maps do.
	/** The data file as read; later sections (booths, products, ...) are taken from it. */
	final JSONObject data;
	final String secretKey;
	/** the app keys the server serves: this build's and its sibling apps' */
	final List<String> appKeys = new ArrayList<String>();
	/** the cities of the city chooser (code 162), {"realName","secretKey","latitude","longitude"} */
	final List<JSONObject> zappCities = new ArrayList<JSONObject>();
	final long rootId;
	/** item_id (as text) -> item, every item field present */
	final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	/** phone -> user */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** phone -> last SMS code "sent" to it */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** the reports of posts, oldest first */
	final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** Aytoken -> phone of the logged-in user */
	final Map<String, String> tokens = new HashMap<String, String>();
	/** phone -> when its last SMS code was sent (ms) */
	final Map<String, Long> smsTimes = new HashMap<String, Long>();
	/** recipient (phone or e-mail) -> the last share message "sent" to it */
	final Map<String, JSONObject> messages = new HashMap<String, JSONObject>();
	/** story sid -> how often it was shared */
	final Map<String, Integer> storyShares = new HashMap<String, Integer>();
	/**
	 * phone -> wallet: "credit" (what may be withdrawn), "entries" and "withdrawals" (each a list
	 * of [time, name], oldest first)
	 */
	final JSONObject wallets;
	/** phone -> the user's application for review, {"comment","images"} */
	final Map<String, JSONObject> applications = new HashMap<String, JSONObject>();
	final Random random = new Random();
	/** the booths and their products, as the app parses them (Merchants, MerchantsProduct) */
	final List<JSONObject> booths = new ArrayList<JSONObject>();
	final List<JSONObject> products = new ArrayList<JSONObject>();
	/** favourite id -> {"phone","item_id"}; ids count on over deleted ones */
	final Map<String, JSONObject> favorites = new HashMap<String, JSONObject>();
	int deletedFavorites = 0;
	/** phone -> label -> the user's collection record {"label","value","status"} */
	final Map<String, JSONObject> collections = new HashMap<String, JSONObject>();
	/** phone -> the user's stories, each as /mp/forum/my-stories lists it */
	final Map<String, List<JSONObject>> stories = new HashMap<String, List<JSONObject>>();
	/** transaction code -> a plan bought or a recharge, {"phone","sku","fee"}, until Alipay's notice */
	final Map<String, JSONObject> recharges = new HashMap<String, JSONObject>();
	final OrderStore orders;

	private VendorServer(int port) throws IOException, JSONException {
		data = readData(new File(DATA_FILE));
		secretKey = data.getString("secretKey");
		JSONArray keyList = data.getJSONArray("appKeys");
		for (int i = 0; i < keyList.length(); i++) {
			appKeys.add(keyList.getString(i));
		}
		long defaultTime = data.optLong("timestamp", 0);
		JSONArray list = data.getJSONArray("items");
		long root = 0;
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = normalizeItem(list.getJSONObject(i), defaultTime);
			items.put(String.valueOf(item.getLong("item_id")), item);
			if (item.getLong("parent_id") == 0 && root == 0) {
				root = item.getLong("item_id");
			}
		}
		rootId = root;
		for (JSONObject item : items.values()) {
			if (item.getString("option7").contains("chooseZappArray")) {
				JSONArray cities = new JSONObject(new JSONObject(item.getString("option7")).getJSONObject("leftNavBtn")
						.getString("relatedData")).getJSONArray("chooseZappArray");
				for (int i = 0; i < cities.length(); i++) {
					zappCities.add(cities.getJSONObject(i));
				}
			}
		}
		JSONArray userList = data.optJSONArray("users");
		if (userList != null) {
			for (int i = 0; i < userList.length(); i++) {
				JSONObject user = userList.getJSONObject(i);
				users.put(user.getString("phone"), user);
			}
		}

		wallets = data.has("wallets") ? data.getJSONObject("wallets") : new JSONObject();
		JSONArray boothList = data.optJSONArray("booths");
		for (int i = 0; boothList != null && i < boothList.length(); i++) {
			booths.add(boothList.getJSONObject(i));
		}
		JSONArray productList = data.optJSONArray("products");
		for (int i = 0; productList != null && i < productList.length(); i++) {
			products.add(productList.getJSONObject(i));
		}
		orders = new OrderStore(this, data);

		route("/pop.php", "pop");
		route("/cart/handler/fetch-orders", "fetchOrders");
		route("/cart/handler/status", "orderStatus");
		route("/cart/handler/update-order", "updateOrder");
		route("/cart/handler/clearance-code", "clearanceCode");
		route("/cart/order/cash/add", "addCashOrder");
		route("/cart/order/zhifubao/add", "addAlipayOrder");
		route("/cart/order/weixin-pay/add", "addWeixinOrder");
		route("/cart/order/poney/add", "addPointsOrder");
		route("/cart/order/cash/notify", "cashNotify");
		route("/cart/order/zhifubao/notify", "alipayNotify");
		route("/cart/order/poney/notify", "pointsNotify");
		route("/cart/handler/carrier", "carrier");
		route("/cart/order/zhifubao/down-payment", "downPayment");
		route("/cart/order/weixin-pay/down-payment", "downPayment");
		route("/cart/handler/handshake", "handshake");
		route("/cart/order/cash/tune-price", "tunePrice");
		route("/cart/order/zhifubao/tune-price", "tunePrice");
		route("/social/user/rate-product", "rateProduct");
		route("/social/user/ratings", "ratings");
		route("/ayrest/settings", "settings");
		route("/ayrest/list", "list");
		route("/ayrest/image", "image");
		route("/ayrest/sync", "sync");
		route("/ayrest/search", "search");
		route("/social/user/read-value", "readValue");
		route("/social/user/write-value", "writeValue");
		route("/mp/cloud/add-booth", "addBooth");
		route("/mp/cloud/add-item", "addItem");
		route("/mp/cloud/update-media", "updateMedia");
		route("/mp/cloud/nearby", "nearby");
		route("/ayrest/abuse", "abuse");
		route("/toutiao/index", "juheToutiao");
		route("/weixin/query", "juheWeixin");
		route("/ayrest/location-changed", "locationChanged");
		route("/mob-user/sms-code", "smsCode");
		route("/mob-user/sms-login", "smsLogin");
		route("/social/profile", "profile");
		route("/mob-user/profile-edit", "profileEdit");
		route("/mob-user/logout", "logout");
		route("/mp/cloud/where-are-you", "whereAreYou");
		route("/cart/handler/my-balance", "myBalance");
		route("/cart/handler/enquiry", "enquiry");
		route("/mp/cloud/operation-log", "operationLog");
		route("/ayrest/post", "post");
		route("/mp/forum/publish-story", "publishStory");
		route("/news/article", "article");
		route("/locale/check-in.php", "checkIn");
		route("/locale/check-out.php", "checkOut");
		route("/mp/forum/post-story", "postStory");
		route("/mp/forum/my-stories", "myStories");
		route("/mp/forum/discard-story", "discardStory");
		route("/zapp/fee-plan/shopping", "feePlans");
		route("/cart/order/zhifubao/aypay", "aypay");
		route("/cart/order/zhifubao/wayback", "rechargeNotify");
		route("/mp/cloud/sponsorship/new", "sponsorshipNew");
		route("/mp/cloud/sponsorship/who", "sponsorshipWho");
		route("/mp/cloud/sponsorship/tie", "sponsorshipTie");
		route("/mp/cloud/sponsorship/farm", "sponsorshipFarm");
		route("/mp/cloud/mobinaute-asset/booth", "myBooths");
		route("/mp/cloud/mobinaute-asset/product", "myProducts");

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static VendorServer start(int port) {
		try {
			return new VendorServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException("bad " + DATA_FILE, e);
		}
	}

	/** "http://127.0.0.1:<port>" */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code the server "sent" to this phone, or null. Only tests call this. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		VendorServer vendorServer = start(port);
		System.out.println(vendorServer.url());
	}

	// ---- endpoints

	/** POST /pop.php?t=<app name>: the host the app is to use, and where the device is. */
	Answer pop(Call call) throws JSONException {
		JSONObject pop = data.getJSONObject("pop");
		JSONObject answer = new JSONObject();
		answer.put("host", url());
		answer.put("countryCode", pop.getString("countryCode"));
		answer.put("regionCode", pop.getString("regionCode"));
		answer.put("areaCode", pop.getString("areaCode"));
		return Answer.json(answer);
	}

	/** a city's app serves the devices this near to the city (m) */
	static final double CITY_RADIUS = 100000;

	/**
	 * POST /ayrest/location-changed {"latitude","longitude"}: {"result":"01","appKey":..,"message":..}
	 * when the nearest chooser city within CITY_RADIUS has another app key than the caller's,
	 * {"result":"00"} otherwise.
	 */
	Answer locationChanged(Call call) throws JSONException {
		double lat = Double.parseDouble(call.param("latitude"));
		double lon = Double.parseDouble(call.param("longitude"));
		JSONObject nearest = null;
		double best = CITY_RADIUS;
		for (JSONObject city : zappCities) {
			double meters = distance(lat, lon, city.getDouble("latitude"), city.getDouble("longitude"));
			if (meters <= best) {
				best = meters;
				nearest = city;
			}
		}
		JSONObject answer = new JSONObject();
		if (nearest == null || nearest.getString("secretKey").equals(call.header("Aysecret"))) {
			return Answer.json(answer.put("result", "00"));
		}
		String key = nearest.getString("secretKey");
		answer.put("result", "01");
		answer.put("appKey", key);
		answer.put("message", "切换到" + settings(key).getString("name") + "?");
		return Answer.json(answer);
	}

	/** The settings of an app key: the data file's, with those of its own app over them. */
	JSONObject settings(String appKey) throws JSONException {
		JSONObject answer = new JSONObject(data.getJSONObject("settings").toString());
		putAll(answer, app(appKey).optJSONObject("settings"));
		return answer;
	}

	/** The data file's section of the app of that key, {"settings","items"}; empty when none. */
	JSONObject app(String appKey) throws JSONException {
		JSONObject app = data.getJSONObject("apps").optJSONObject(appKey);
		return app != null ? app : new JSONObject();
	}

	static void putAll(JSONObject to, JSONObject from) throws JSONException {
		Iterator<String> keys = from == null ? Collections.<String>emptyIterator() : from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
	}

	/** POST /ayrest/settings: the app's settings; app_id is the root item's id. */
	Answer settings(Call call) throws JSONException {
		JSONObject answer = settings(call.header("Aysecret"));
		answer.put("app_id", rootId);
		return Answer.json(answer);
	}

	/** POST /ayrest/list {"parent_id":<id>}: the children of that item, by order_num. */
	Answer list(Call call) throws JSONException {
		String parent = call.param("parent_id");
		if (parent == null) {
			return Answer.error(400, "parent_id missing");
		}
		long parentId;
		try {
			parentId = Long.parseLong(parent.trim());
		} catch (NumberFormatException e) {
			return Answer.error(400, "bad parent_id");
		}
		List<JSONObject> children = new ArrayList<JSONObject>();
		for (JSONObject item : items.values()) {
			if (item.getLong("parent_id") == parentId) {
				children.add(item);
			}
		}
		Collections.sort(children, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.optInt("order_num"), b.optInt("order_num"));
			}
		});
		JSONArray answer = new JSONArray();
		JSONObject ownItems = app(call.header("Aysecret")).optJSONObject("items");
		for (JSONObject child : children) {
			// "$SERVER" in an item stands for this server's own address, known once it runs
			JSONObject served = new JSONObject(child.toString().replace("$SERVER", url()));
			putAll(served, ownItems == null ? null : ownItems.optJSONObject(String.valueOf(child.getLong("item_id"))));
			answer.put(served);
		}
		return Answer.json(answer);
	}

	/** the categories a report may give */
	static final List<String> ABUSE_CATEGORIES = java.util.Arrays.asList("Spam", "Erotic", "Violence", "Political",
			"Fake", "Privacy");

	/**
	 * POST /ayrest/abuse {"message","id","type","category"}: a report of a post, kept for
	 * lastReport; {"result":0}, or an error for a report without a post or a known category.
	 */
	Answer abuse(Call call) throws JSONException {
		JSONObject report = call.json();
		if (report.optString("id").length() == 0 || !ABUSE_CATEGORIES.contains(report.optString("category"))) {
			return Answer.error(400, "举报信息不完整");
		}
		reports.add(report);
		JSONObject answer = new JSONObject();
		answer.put("result", 0);
		return Answer.json(answer);
	}

	/** The last report received, or null. Only tests call this. */
	public synchronized JSONObject lastReport() {
		return reports.isEmpty() ? null : reports.get(reports.size() - 1);
	}

	// ---- the Juhe news services (another host than the vendor's, served here as well)

	/**
	 * GET or POST /toutiao/index?type=<type>&key=<key>: the headlines of that type,
	 * {"result":{"stat":"1","data":[...]},"error_code":0}; a wrong key gets error_code 10001 and a
	 * null result, as Juhe answers.
	 */
	Answer juheToutiao(Call call) throws JSONException {
		JSONObject juhe = data.getJSONObject("juhe");
		if (!juhe.getString("key").equals(call.param("key"))) {
			return juheAnswer(null, 10001, "错误的请求KEY");
		}
		JSONArray news = juhe.getJSONArray("toutiao");
		JSONArray found = new JSONArray();
		for (int i = 0; i < news.length(); i++) {
			JSONObject headline = news.getJSONObject(i);
			if (headline.getString("type").equals(call.param("type"))) {
				found.put(withPicture(headline, "thumbnail_pic_s"));
			}
		}
		JSONObject result = new JSONObject();
		result.put("stat", "1");
		result.put("data", found);
		return juheAnswer(result, 0, "成功的返回");
	}

	/**
	 * GET or POST /weixin/query?key=<key>&ps=<page size>&pno=<page>: one page of the WeChat
	 * articles, {"result":{"list":[...],"totalPage":..,"ps":..,"pno":..},"error_code":0}.
	 */
	Answer juheWeixin(Call call) throws JSONException {
		JSONObject juhe = data.getJSONObject("juhe");
		if (!juhe.getString("key").equals(call.param("key"))) {
			return juheAnswer(null, 10001, "错误的请求KEY");
		}
		JSONArray articles = juhe.getJSONArray("weixin");
		int ps = Math.max(1, Integer.parseInt(call.param("ps")));
		int pno = Math.max(1, Integer.parseInt(call.param("pno")));
		JSONArray page = new JSONArray();
		for (int i = (pno - 1) * ps; i < Math.min(articles.length(), pno * ps); i++) {
			page.put(withPicture(articles.getJSONObject(i), "firstImg"));
		}
		JSONObject result = new JSONObject();
		result.put("list", page);
		result.put("totalPage", (articles.length() + ps - 1) / ps);
		result.put("ps", ps);
		result.put("pno", pno);
		return juheAnswer(result, 0, "请求成功");
	}

	/**
	 * The entry with its picture field, the image URL of its "img" number, and its link on this
	 * server.
	 */
	private JSONObject withPicture(JSONObject entry, String field) throws JSONException {
		JSONObject answer = new JSONObject(entry.toString().replace("$SERVER", url()));
		answer.put(field, url() + "/ayrest/image?item_id=" + answer.remove("img"));
		return answer;
	}

	private static Answer juheAnswer(JSONObject result, int errorCode, String reason) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("reason", reason);
		answer.put("result", result == null ? JSONObject.NULL : result);
		answer.put("error_code", errorCode);
		return Answer.json(answer);
	}

	/**
	 * GET or POST /ayrest/image?item_id=<id>&type=<kind>: a 64x64 PNG, one colour per item; a
	 * picture uploaded with a listing (?id=) as it was sent. Images are public, like a CDN's, and
	 * go out as plain bytes.
	 */
	Answer image(Call call) throws IOException {
		byte[] upload = uploads.get(call.param("id"));
		if (upload != null) {
			return new Answer(200, "application/octet-stream", upload);
		}
		long itemId = 0;
		String id = call.param("item_id");
		if (id == null) {
			id = call.param("id");
		}
		if (id != null) {
			try {
				itemId = Long.parseLong(id.trim());
			} catch (NumberFormatException e) {
				itemId = 0;
			}
		}
		float hue = (float) ((itemId * 0.618033988749895) % 1.0);
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(hue, 0.55f, 0.9f)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Answer(200, "application/octet-stream", png.toByteArray());
	}

	// ---- booth and product endpoints

	/**
	 * POST /ayrest/sync {"operation","filter","sortWith","page","pageSize","include"}: operation
	 * "booths" or "products" answers {"options":"<JSON array text>"}, "categories" the booths'
	 * categories as {"option9":"<JSON array text>"}. The filter is "boothIds=[..]",
	 * "categoryIds=[..]", "productIds=[..]" or keywords joined by ";", all of which a booth's or
	 * product's texts must hold. sortWith "<field>-asc|desc" sorts products by a number field. A
	 * page from 1 cuts pageSize rows; without a page all rows come. include "cloudProducts,..."
	 * gives each booth its products.
	 */
	Answer sync(Call call) throws JSONException {
		JSONObject query = call.json();
		String operation = query.optString("operation");
		String filter = query.optString("filter");
		JSONObject answer = new JSONObject();
		if (operation.equals("categories")) {
			JSONArray categories = new JSONArray();
			for (JSONObject booth : matching(booths, filter, "boothIds", "id")) {
				JSONArray boothCategories = booth.optJSONArray("categories");
				for (int i = 0; boothCategories != null && i < boothCategories.length(); i++) {
					categories.put(boothCategories.get(i));
				}
			}
			answer.put("option9", categories.toString());
			return Answer.json(answer);
		}
		List<JSONObject> rows;
		if (operation.equals("booths")) {
			rows = matching(filter.startsWith("boothIds=") ? booths : listedBooths(), filter, "boothIds", "id");
		} else if (operation.equals("products")) {
			rows = matching(products, filter, "productIds", "id");
			sort(rows, query.optString("sortWith"));
		} else {
			return Answer.error(400, "unknown operation");
		}
		rows = page(rows, query.optInt("page", 0), query.optInt("pageSize", 10));
		JSONArray options = new JSONArray();
		for (JSONObject row : rows) {
			if (operation.equals("booths") && query.optString("include").contains("cloudProducts")) {
				row = new JSONObject(row.toString());
				row.put("cloudProducts", new JSONArray(matching(products, "boothIds=[" + row.optString("id") + "]", null, null)));
			}
			options.put(row);
		}
		answer.put("options", options.toString());
		return Answer.json(answer);
	}

	/**
	 * POST /ayrest/search {"distance","latitude","longitude","keywords","page","pageSize"}: the
	 * booths whose first address lies within distance meters of the position and whose texts hold
	 * the keywords, nearest first, each with its "distance" in meters; a JSON array.
	 */
	Answer search(Call call) throws JSONException {
		JSONObject query = call.json();
		double radius, lat, lng;
		try {
			radius = Double.parseDouble(query.optString("distance"));
			lat = Double.parseDouble(query.optString("latitude"));
			lng = Double.parseDouble(query.optString("longitude"));
		} catch (NumberFormatException e) {
			return Answer.error(400, "bad position or distance");
		}
		final Map<JSONObject, Double> distances = new HashMap<JSONObject, Double>();
		for (JSONObject booth : matching(listedBooths(), query.optString("keywords"), null, null)) {
			JSONArray addresses = booth.optJSONArray("addresses");
			if (addresses == null || addresses.length() == 0) {
				continue;
			}
			JSONObject address = addresses.getJSONObject(0);
			double meters = distance(lat, lng, address.optDouble("latitude"), address.optDouble("longitude"));
			if (meters <= radius) {
				JSONObject found = new JSONObject(booth.toString());
				found.put("distance", Math.round(meters));
				distances.put(found, meters);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(distances.keySet());
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		return Answer.json(new JSONArray(page(rows, query.optInt("page", 0), query.optInt("pageSize", 10))));
	}

	/** POST /social/user/read-value: the logged-in user's collection records, a JSON array. */
	Answer readValue(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject records = collections.get(user.getString("phone"));
		JSONArray answer = new JSONArray();
		Iterator<String> labels = records == null ? new ArrayList<String>().iterator() : records.keys();
		while (labels.hasNext()) {
			answer.put(records.getJSONObject(labels.next()));
		}
		return Answer.json(answer);
	}

	/**
	 * POST /social/user/write-value [{"label","value","status","operation":"write"}, ..]: each
	 * record replaces the user's record of its label; the answer is the user's records.
	 */
	Answer writeValue(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONArray written;
		try {
			written = new JSONArray(call.body);
		} catch (JSONException e) {
			return Answer.error(400, "bad collections");
		}
		JSONObject records = collections.get(user.getString("phone"));
		if (records == null) {
			records = new JSONObject();
			collections.put(user.getString("phone"), records);
		}
		for (int i = 0; i < written.length(); i++) {
			JSONObject record = written.getJSONObject(i);
			if (!"write".equals(record.optString("operation"))) {
				JSONObject error = new JSONObject();
				error.put("operation", record.optString("operation"));
				error.put("errcode", 400);
				return Answer.json(error);
			}
			JSONObject kept = new JSONObject();
			kept.put("label", record.optString("label"));
			kept.put("value", record.optString("value"));
			kept.put("status", record.optInt("status"));
			records.put(kept.getString("label"), kept);
		}
		return readValue(call);
	}

	/**
	 * The rows the filter keeps: "<key>=[a,b]" keeps rows whose idField (or, for the other id
	 * keys, cloudBoothId / categoryId) is listed; otherwise every ";"-separated keyword must occur
	 * in the row's text. An empty filter keeps all.
	 */
	static List<JSONObject> matching(List<JSONObject> rows, String filter, String idKey, String idField) {
		List<JSONObject> kept = new ArrayList<JSONObject>();
		filter = filter == null ? "" : filter.trim();
		int eq = filter.indexOf("=[");
		List<String> ids = new ArrayList<String>();
		String field = null;
		if (eq > 0 && filter.endsWith("]")) {
			String key = filter.substring(0, eq);
			field = key.equals(idKey) ? idField : key.equals("boothIds") ? "cloudBoothId" : key.equals("categoryIds") ? "categoryId" : null;
			for (String id : filter.substring(eq + 2, filter.length() - 1).split(",")) {
				ids.add(id.trim());
			}
			if (field == null) {
				return kept;
			}
		}
		for (JSONObject row : rows) {
			if (field != null) {
				if (ids.contains(row.optString(field))) {
					kept.add(row);
				}
				continue;
			}
			boolean all = true;
			for (String keyword : filter.split(";")) {
				if (keyword.trim().length() > 0 && !row.toString().contains(keyword.trim())) {
					all = false;
				}
			}
			if (all) {
				kept.add(row);
			}
		}
		return kept;
	}

	static void sort(List<JSONObject> rows, String sortWith) {
		final int dash = sortWith.lastIndexOf('-');
		if (dash <= 0) {
			return;
		}
		final String field = sortWith.substring(0, dash);
		final int sign = sortWith.substring(dash + 1).equals("desc") ? -1 : 1;
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return sign * Double.compare(a.optDouble(field, 0), b.optDouble(field, 0));
			}
		});
	}

	static List<JSONObject> page(List<JSONObject> rows, int page, int pageSize) {
		if (page < 1) {
			return rows;
		}
		int from = Math.min(rows.size(), (page - 1) * pageSize);
		return rows.subList(from, Math.min(rows.size(), from + pageSize));
	}

	// ---- shop endpoints: orders and product ratings (OrderStore)

	Answer fetchOrders(Call call) throws JSONException {
		return orders.fetch(call, loggedIn(call));
	}

	Answer orderStatus(Call call) throws JSONException {
		return orders.status(call, loggedInUser(call));
	}

	Answer updateOrder(Call call) throws JSONException {
		return orders.update(call, loggedInUser(call));
	}

	Answer clearanceCode(Call call) throws JSONException {
		return orders.clearanceCode(call, loggedInUser(call));
	}

	Answer addCashOrder(Call call) throws JSONException {
		return orders.add(call, loggedIn(call), OrderStore.CASH);
	}

	Answer addAlipayOrder(Call call) throws JSONException {
		return orders.add(call, loggedIn(call), OrderStore.ALIPAY);
	}

	Answer addWeixinOrder(Call call) throws JSONException {
		return orders.add(call, loggedIn(call), OrderStore.WEIXIN);
	}

	Answer addPointsOrder(Call call) throws JSONException {
		return orders.add(call, loggedIn(call), OrderStore.POINTS);
	}

	Answer cashNotify(Call call) throws JSONException {
		return orders.cashNotify(call, loggedInUser(call));
	}

	Answer alipayNotify(Call call) throws JSONException {
		return orders.alipayNotify(call);
	}
	Answer pointsNotify(Call call) throws JSONException {
		return orders.pointsNotify(call, loggedInUser(call));
	}

	Answer downPayment(Call call) throws JSONException {
		return orders.downPayment(call, loggedInUser(call));
	}

	Answer carrier(Call call) throws JSONException {
		return orders.carrier(call, loggedInUser(call));
	}

	Answer handshake(Call call) throws JSONException {
		return orders.handshake(call, loggedInUser(call));
	}

	Answer tunePrice(Call call) throws JSONException {
		return orders.tunePrice(call, loggedInUser(call));
	}

	Answer rateProduct(Call call) throws JSONException {
		return orders.rateProduct(call, loggedIn(call));
	}

	Answer ratings(Call call) throws JSONException {
		return orders.ratingsOf(call);
	}

	/** The booth with this id, or null. */
	JSONObject findBooth(String id) {
		for (JSONObject booth : booths) {
			if (booth.optString("id").equals(id)) {
				return booth;
			}
		}
		return null;
	}

	// ---- a user's own booth and machinery listings

	/** pictures uploaded with a listing: picture id -> the file, served by /ayrest/image?id= */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** the next id of a booth, category, listing or picture made here */
	long nextId = 100000;

	/**
	 * POST /mp/cloud/add-booth, form field requestData = the booth: a new booth of the logged-in
	 * user, or with an "id" a change of one of the user's booths. {"err":0,"id":<booth id>}.
	 */
	Answer addBooth(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject request = requestData(call);
		if (request == null) {
			return Answer.error(400, "资料格式错误");
		}
		JSONObject booth = null;
		if (request.has("id")) {
			booth = ownBooth(user, request.optString("id"));
			if (booth == null) {
				return Answer.error(404, "没有该商家");
			}
		} else {
			booth = new JSONObject();
			booth.put("id", nextId++);
			booth.put("owner", user.getString("phone"));
			booth.put("categories", new JSONArray());
			booths.add(booth);
		}
		booth.put("name", request.optString("name"));
		booth.put("label", request.optString("label"));
		booth.put("description", request.optString("description"));
		booth.put("priority", request.optInt("priority"));
		JSONObject address = new JSONObject();
		address.put("province", request.optString("province"));
		address.put("city", request.optString("city"));
		address.put("latitude", request.optDouble("latitude", 0));
		address.put("longitude", request.optDouble("longitude", 0));
		booth.put("addresses", new JSONArray().put(address));
		JSONObject answer = new JSONObject();
		answer.put("err", 0);
		answer.put("id", booth.getLong("id"));
		return Answer.json(answer);
	}

	/**
	 * POST /mp/cloud/add-item, form field requestData = the listing, files images[]: the listing
	 * goes into the category of that name ("categoryId":{"name","boundBoothId"}) of one of the
	 * user's booths, made when the booth has none; with a "pid" it replaces that listing of the
	 * user's, and with "pid" and "delete":1 it is taken off. Files, when sent, become its pictures.
	 * {"err":0,"productHandler":<listing>,"images":[..]}.
	 */
	Answer addItem(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject request = requestData(call);
		if (request == null) {
			return Answer.error(400, "资料格式错误");
		}
		JSONObject answer = new JSONObject();
		answer.put("err", 0);
		JSONObject product = null;
		if (request.has("pid")) {
			product = ownProduct(user, request.optString("pid"));
			if (product == null) {
				return Answer.error(404, "没有该商品");
			}
			if (request.optInt("delete") == 1) {
				products.remove(product);
				return Answer.json(answer);
			}
		}
		JSONObject categoryId = request.optJSONObject("categoryId");
		JSONObject booth = categoryId == null ? null : ownBooth(user, categoryId.optString("boundBoothId"));
		if (booth == null) {
			return Answer.error(404, "没有商家信息");
		}
		JSONObject category = null;
		JSONArray categories = booth.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).optString("name").equals(categoryId.optString("name"))) {
				category = categories.getJSONObject(i);
			}
		}
		if (category == null) {
			category = new JSONObject();
			category.put("id", nextId++);
			category.put("name", categoryId.optString("name"));
			categories.put(category);
		}
		if (product == null) {
			product = new JSONObject();
			product.put("id", nextId++);
			product.put("images", new JSONArray());
			products.add(product);
		}
		String[] fields = { "name", "shortDescription", "description", "spotLayout", "sku", "priority",
				"weight", "shipping", "brand", "metaKeywords", "latitude", "longitude", "city", "region",
				"registry", "price", "attrList" };
		for (int i = 0; i < fields.length; i++) {
			product.put(fields[i], request.opt(fields[i]));
		}
		product.put("sellPrice", request.optDouble("price", 0));
		product.put("eDelivery", "no".equals(request.optString("eDelivery")) ? 1 : 0);
		JSONObject pricing = new JSONObject();
		pricing.put("minimumPrice", request.optDouble("minPrice", 0));
		pricing.put("maximumPrice", request.optDouble("maxPrice", 0));
		product.put("pricing", pricing);
		product.put("newFrom", request.optString("startDate"));
		product.put("owner", user.getString("phone"));
		product.put("cloudBoothId", booth.getLong("id"));
		product.put("categoryId", category.getLong("id"));
		product.put("author", publicUser(user));
		if (call.files("images[]").size() > 0) {
			JSONArray images = new JSONArray();
			for (byte[] file : call.files("images[]")) {
				images.put(upload(file));
			}
			product.put("images", images);
		}
		answer.put("productHandler", product);
		answer.put("images", product.getJSONArray("images"));
		return Answer.json(answer);
	}

	/**
	 * POST /mp/cloud/update-media, form field requestData = {"sid":<picture id>,..}, a file: the
	 * file replaces that picture of one of the user's listings. {"err":0}.
	 */
	Answer updateMedia(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject request = requestData(call);
		if (request == null || call.files("images[]").size() == 0) {
			return Answer.error(400, "没有图片");
		}
		for (JSONObject product : products) {
			JSONArray images = product.optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				if (image.optString("id").equals(request.optString("sid"))
						&& ownProduct(user, product.optString("id")) != null) {
					uploads.put(image.getString("id"), call.files("images[]").get(0));
					image.put("ts", String.valueOf(System.currentTimeMillis()));
					JSONObject answer = new JSONObject();
					answer.put("err", 0);
					return Answer.json(answer);
				}
			}
		}
		return Answer.error(404, "没有该图片");
	}

	/**
	 * POST /mp/cloud/nearby {"filter","latitude","longitude","distance","page","pageSize"}: the
	 * listings that match the filter within distance meters of the position, nearest first, with
	 * who released them: {"asset":[..],"userInfo":{<userId>:<user>},"userProduct":{<id>:<userId>}}.
	 */
	Answer nearby(Call call) throws JSONException {
		JSONObject query = call.json();
		double radius, lat, lng;
		try {
			radius = Double.parseDouble(query.optString("distance"));
			lat = Double.parseDouble(query.optString("latitude"));
			lng = Double.parseDouble(query.optString("longitude"));
		} catch (NumberFormatException e) {
			return Answer.error(400, "bad position or distance");
		}
		final Map<JSONObject, Double> distances = new HashMap<JSONObject, Double>();
		for (JSONObject product : matching(products, query.optString("filter"), "productIds", "id")) {
			double meters = distance(lat, lng, product.optDouble("latitude"), product.optDouble("longitude"));
			if (meters <= radius) {
				distances.put(product, meters);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(distances.keySet());
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		JSONObject userInfo = new JSONObject();
		JSONObject userProduct = new JSONObject();
		rows = page(rows, query.optInt("page", 0), query.optInt("pageSize", 10));
		for (JSONObject product : rows) {
			JSONObject author = product.optJSONObject("author");
			if (author != null) {
				userInfo.put(author.getString("userId"), author);
				userProduct.put(product.getString("id"), author.getString("userId"));
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("asset", new JSONArray(rows));
		answer.put("userInfo", userInfo);
		answer.put("userProduct", userProduct);
		return Answer.json(answer);
	}

	/** The picture's id and time, {"id","ts"}, once its file is kept. */
	JSONObject upload(byte[] file) throws JSONException {
		JSONObject image = new JSONObject();
		image.put("id", String.valueOf(nextId++));
		image.put("ts", String.valueOf(System.currentTimeMillis()));
		uploads.put(image.getString("id"), file);
		return image;
	}

	/**
	 * The booths that lists and searches show: those with a page of their own (a spotLayout); a
	 * booth a user makes for his listings has none.
	 */
	List<JSONObject> listedBooths() {
		List<JSONObject> listed = new ArrayList<JSONObject>();
		for (JSONObject booth : booths) {
			if (booth.optLong("spotLayout") > 0) {
				listed.add(booth);
			}
		}
		return listed;
	}

	/** The form field requestData as JSON, or null. */
	static JSONObject requestData(Call call) throws JSONException {
		String text = call.param("requestData");
		return text == null || !text.trim().startsWith("{") ? null : new JSONObject(text);
	}

	/** The user's booth of that id, or null. */
	JSONObject ownBooth(JSONObject user, String id) throws JSONException {
		for (JSONObject booth : booths) {
			if (booth.optString("id").equals(id) && booth.optString("owner").equals(user.getString("phone"))) {
				return booth;
			}
		}
		return null;
	}

	/** The product with this id, or null. */
	JSONObject findProduct(long id) {
		for (JSONObject product : products) {
			if (product.optLong("id") == id) {
				return product;
			}
		}
		return null;
	}

	/** The listing of that id in one of the user's booths, or null. */
	JSONObject ownProduct(JSONObject user, String id) throws JSONException {
		for (JSONObject product : products) {
			if (product.optString("id").equals(id) && ownBooth(user, product.optString("cloudBoothId")) != null) {
				return product;
			}
		}
		return null;
	}

	// ---- account endpoints

	/** The profile fields that /mob-user/profile-edit takes from its requestData. */
	static final String[] PROFILE_FIELDS = { "username", "firstName", "lastName", "gender", "birthDay",
			"birthMonth", "birthYear", "contactPhone", "email", "organization", "street" };

	/**
	 * POST /mob-user/sms-code {"phone":..}: "sends" a 6-digit code, kept for lastSmsCode(phone).
	 * result 0 sent, 1 one was sent less than a minute ago, 2 not a mobile number; isNewUser 1 when
	 * the number has no account yet.
	 */
	Answer smsCode(Call call) throws JSONException {
		String phone = phoneOf(call.param("phone"));
		JSONObject answer = new JSONObject();
		if (phone == null || !phone.matches("1\\d{10}")) {
			answer.put("result", 2);
			return Answer.json(answer);
		}
		Long sent = smsTimes.get(phone);
		if (sent != null && System.currentTimeMillis() - sent < 60000) {
			answer.put("result", 1);
			return Answer.json(answer);
		}
		smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		smsTimes.put(phone, System.currentTimeMillis());
		answer.put("result", 0);
		answer.put("isNewUser", users.containsKey(phone) ? 0 : 1);
		return Answer.json(answer);
	}

	/**
	 * POST /mob-user/sms-login {"loginId","password","smsCode","username"}. Without smsCode a
	 * password login; with it, the code must be the last one sent to the number: a new number gets
	 * an account (nickname username), a known one the new password. Answer {"token","isNewUser",
	 * "user"}.
	 */
	Answer smsLogin(Call call) throws JSONException {
		String phone = phoneOf(call.param("loginId"));
		String password = call.param("password");
		String code = call.param("smsCode");
		if (phone == null || password == null || password.length() == 0) {
			return Answer.error(4000, "请输入手机号和密码");
		}
		JSONObject user = users.get(phone);
		boolean isNewUser = false;
		if (code == null || code.length() == 0) {
			if (user == null) {
				return Answer.error(4001, "该手机号尚未注册");
			}
			if (!password.equals(user.optString("password"))) {
				return Answer.error(4003, "密码错误");
			}
		} else {
			if (!code.equals(smsCodes.get(phone))) {
				return Answer.error(4002, "验证码错误");
			}
			smsCodes.remove(phone);
			smsTimes.remove(phone);
			if (user == null) {
				isNewUser = true;
				user = new JSONObject();
				user.put("userId", String.valueOf(nextUserId()));
				user.put("phone", phone);
				user.put("socialId", phone);
				user.put("provider", "phone");
				for (int i = 0; i < PROFILE_FIELDS.length; i++) {
					user.put(PROFILE_FIELDS[i], "");
				}
				String username = call.param("username");
				user.put("username", username == null ? "" : username);
				users.put(phone, user);
			}
			user.put("password", password);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, phone);
		JSONObject answer = new JSONObject();
		answer.put("token", token);
		answer.put("isNewUser", isNewUser ? 1 : 0);
		answer.put("user", publicUser(user));
		return Answer.json(answer);
	}

	/** POST /social/profile: the logged-in user. */
	Answer profile(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		return Answer.json(publicUser(user));
	}

	/** POST /mob-user/profile-edit, form field requestData = the profile as JSON: the new user. */
	Answer profileEdit(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		String requestData = call.param("requestData");
		if (requestData == null || !requestData.trim().startsWith("{")) {
			return Answer.error(400, "资料格式错误");
		}
		JSONObject profile = new JSONObject(requestData);
		for (int i = 0; i < PROFILE_FIELDS.length; i++) {
			if (profile.has(PROFILE_FIELDS[i])) {
				user.put(PROFILE_FIELDS[i], profile.optString(PROFILE_FIELDS[i]));
			}
		}
		return Answer.json(publicUser(user));
	}

	/** POST /mob-user/logout: the call's Aytoken is no longer valid. */
	Answer logout(Call call) throws JSONException {
		String token = call.header("Aytoken");
		if (token != null) {
			tokens.remove(token);
		}
		JSONObject answer = new JSONObject();
		answer.put("result", 0);
		return Answer.json(answer);
	}

	// ---- positions

	/** Rows in one page of a paged answer. */
	static final int PAGE_SIZE = 20;

	/**
	 * POST /mp/cloud/where-are-you {"latitude","longitude","radius" (m),"page"}: the users whose
	 * position is known and within radius, nearest first, one page:
	 * {"nbRows","total","poi":[{"user","latitude","longitude"}]}.
	 */
	Answer whereAreYou(Call call) throws JSONException {
		final double lat = Double.parseDouble(call.param("latitude"));
		final double lon = Double.parseDouble(call.param("longitude"));
		double radius = Double.parseDouble(call.param("radius"));
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject user : users.values()) {
			if (user.has("latitude") && distance(lat, lon, user.getDouble("latitude"),
					user.getDouble("longitude")) <= radius) {
				near.add(user);
			}
		}
		Collections.sort(near, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(lat, lon, a.optDouble("latitude"), a.optDouble("longitude")),
						distance(lat, lon, b.optDouble("latitude"), b.optDouble("longitude")));
			}
		});
		JSONArray poi = new JSONArray();
		for (JSONObject user : page(near, call.param("page"))) {
			JSONObject entry = new JSONObject();
			entry.put("user", publicUser(user));
			entry.put("latitude", user.getDouble("latitude"));
			entry.put("longitude", user.getDouble("longitude"));
			poi.put(entry);
		}
		JSONObject answer = new JSONObject();
		answer.put("nbRows", poi.length());
		answer.put("total", near.size());
		answer.put("poi", poi);
		return Answer.json(answer);
	}

	/** Metres between two positions in degrees (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Page page (from 1; 1 when missing or bad) of list, PAGE_SIZE rows a page. */
	static <T> List<T> page(List<T> list, String page) {
		int number = 1;
		try {
			number = Math.max(1, Integer.parseInt(page.trim()));
		} catch (Exception e) {
			number = 1;
		}
		int from = Math.min(list.size(), (number - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	// ---- wallet endpoints

	/** Withdrawals a user may ask for in a month, and their most in a month (yuan). */
	static final int WITHDRAWALS_PER_MONTH = 3;
	static final double WITHDRAWAL_MONTHLY_SUM = 10000;

	/**
	 * POST /cart/handler/my-balance: {"data":{"balance":"{\"RMB\":{\"credit\":..,\"debit\":..}}",
	 * "myPlan":[]}}, the balance as JSON text.
	 */
	Answer myBalance(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject wallet = wallet(user);
		JSONObject rmb = new JSONObject();
		rmb.put("update", wallet.optLong("update", 0));
		rmb.put("credit", wallet.getDouble("credit"));
		rmb.put("debit", wallet.optDouble("debit", 0));
		JSONObject data = new JSONObject();
		data.put("balance", new JSONObject().put("RMB", rmb).toString());
		data.put("myPlan", wallet.has("plans") ? wallet.getJSONArray("plans") : new JSONArray());
		return Answer.json(new JSONObject().put("data", data));
	}

	/**
	 * POST /cart/handler/enquiry, form field requestData = {"comment":..}, and pictures as files
	 * images or images[]. A comment that is JSON text with PAYREQ asks to withdraw its 提现金额 to the Alipay account or the bank card it names:
	 * within the month's count and sum and the credit, the credit goes down and the request is
	 * listed, waiting for review. Any other comment is an application for review (see apply).
	 */
	Answer enquiry(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		String requestData = call.param("requestData");
		JSONObject comment;
		try {
			comment = new JSONObject(new JSONObject(requestData).getString("comment"));
		} catch (Exception e) {
			comment = new JSONObject();
		}
		if (!comment.has("PAYREQ")) {
			return apply(call, user, requestData);
		}
		double amount;
		try {
			amount = Double.parseDouble(comment.getString("提现金额").trim());
		} catch (Exception e) {
			return Answer.error(400, "提现金额错误");
		}
		JSONObject wallet = wallet(user);
		JSONArray withdrawals = wallet.getJSONArray("withdrawals");
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		int count = 0;
		double sum = 0;
		for (int i = 0; i < withdrawals.length(); i++) {
			JSONArray row = withdrawals.getJSONArray(i);
			if (row.getString(0).startsWith(month)) {
				count++;
				sum += row.optDouble(2, 0);
			}
		}
		if (count >= WITHDRAWALS_PER_MONTH) {
			return Answer.error(4101, "本月提现次数不超过" + WITHDRAWALS_PER_MONTH + "次");
		}
		if (sum + amount > WITHDRAWAL_MONTHLY_SUM) {
			return Answer.error(4102, "本月累计提现金额不能超过" + (int) WITHDRAWAL_MONTHLY_SUM + "元");
		}
		if (amount <= 0 || amount > wallet.getDouble("credit")) {
			return Answer.error(4103, "余额不足");
		}
		wallet.put("credit", wallet.getDouble("credit") - amount);
		String to = comment.has("银行卡号") ? "银行卡 " + comment.optString("银行卡号")
				: "支付宝 " + comment.optString("支付宝账号");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		withdrawals.put(new JSONArray().put(time).put("提现" + (int) amount + "元到" + to + " 审核中").put(amount));
		return Answer.json(new JSONObject().put("result", 0));
	}

	/**
	 * POST /mp/cloud/operation-log?page=N&op=..: one page of the wallet's withdrawals
	 * (op=PAYREQ) or of its entries (other ops), newest first, as [[time, name], ...].
	 */
	Answer operationLog(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject wallet = wallet(user);
		JSONArray rows = wallet.getJSONArray("PAYREQ".equals(call.param("op")) ? "withdrawals" : "entries");
		List<JSONArray> newestFirst = new ArrayList<JSONArray>();
		for (int i = rows.length() - 1; i >= 0; i--) {
			newestFirst.add(rows.getJSONArray(i));
		}
		JSONArray answer = new JSONArray();
		for (JSONArray row : page(newestFirst, call.param("page"))) {
			answer.put(new JSONArray().put(row.get(0)).put(row.get(1)));
		}
		return Answer.json(answer);
	}

	/** The user's wallet; an empty one for a user without. */
	JSONObject wallet(JSONObject user) throws JSONException {
		String phone = user.getString("phone");
		if (!wallets.has(phone)) {
			wallets.put(phone, new JSONObject().put("credit", 0));
		}
		JSONObject wallet = wallets.getJSONObject(phone);
		if (!wallet.has("entries")) {
			wallet.put("entries", new JSONArray());
		}
		if (!wallet.has("withdrawals")) {
			wallet.put("withdrawals", new JSONArray());
		}
		return wallet;
	}

	// ---- sharing endpoints

	/**
	 * POST /ayrest/post, form field data = [{"formname":..,"data":{..}}]: the app's form messages.
	 * An "sms" (to data.toPhone) or "email" (to data.toEmail) message is "sent" to its recipient
	 * and kept for lastMessage. Answer: the number of messages kept, e.g. [3]. A "favorite" form
	 * of a logged-in user answers as favorite() says.
	 */
	Answer post(Call call) throws JSONException {
		String data = call.param("data");
		if (data == null || !data.trim().startsWith("[")) {
			return Answer.error(400, "data missing");
		}
		JSONArray forms = new JSONArray(data);
		JSONArray answer = new JSONArray();
		for (int i = 0; i < forms.length(); i++) {
			JSONObject form = forms.getJSONObject(i);
			String formname = form.optString("formname");
			JSONObject fields = form.optJSONObject("data");
			if ("favorite".equals(formname) && fields != null) {
				JSONObject user = loggedInUser(call);
				if (user == null) {
					return Answer.error(401, "请先登录");
				}
				answer.put(favorite(user, fields));
				continue;
			}
			if (fields == null || !("sms".equals(formname) || "email".equals(formname))) {
				return Answer.error(400, "unknown form " + formname);
			}
			String to = fields.optString("sms".equals(formname) ? "toPhone" : "toEmail");
			if (!to.matches("sms".equals(formname) ? "1\\d{10}" : "[^@\\s]+@[^@\\s]+")) {
				return Answer.error(4005, "收件人错误");
			}
			messages.put(to, form);
			answer.put(messages.size());
		}
		return Answer.json(answer);
	}

	/**
	 * A "favorite" form of the user: action "1" keeps item_id and answers the new favourite id;
	 * "2" drops favorite_id and answers it, or null when the user holds no such favourite.
	 */
	Object favorite(JSONObject user, JSONObject fields) throws JSONException {
		String phone = user.getString("phone");
		if ("1".equals(fields.optString("action"))) {
			JSONObject favorite = new JSONObject();
			favorite.put("phone", phone);
			favorite.put("item_id", fields.optLong("item_id"));
			favorites.put(String.valueOf(favorites.size() + deletedFavorites + 1), favorite);
			return favorites.size() + deletedFavorites;
		}
		String id = fields.optString("favorite_id");
		JSONObject favorite = favorites.get(id);
		if (favorite == null || !phone.equals(favorite.getString("phone"))) {
			return JSONObject.NULL;
		}
		favorites.remove(id);
		deletedFavorites++;
		return Integer.valueOf(id);
	}

	/** The last share message sent to that phone or e-mail, or null. Only tests call this. */
	public synchronized JSONObject lastMessage(String to) {
		return messages.get(to);
	}


	// ---- sharing with my own ad: article pages, reading them, stories, paid plans

	/**
	 * GET /news/article?id=<id>: the article of the data file's "articles" as an HTML page: its
	 * title, description, pictures and, for a video, a video element with its poster.
	 */
	Answer article(Call call) throws JSONException {
		JSONArray articles = data.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			if (article.getString("id").equals(call.param("id"))) {
				StringBuilder html = new StringBuilder("<html><head><title>" + article.getString("title")
						+ "</title><meta name=\"description\" content=\"" + article.getString("description")
						+ "\"></head><body>");
				JSONArray pictures = article.optJSONArray("pictures");
				for (int j = 0; pictures != null && j < pictures.length(); j++) {
					html.append("<img src=\"").append(url()).append(pictures.getString(j)).append("\">");
				}
				if (article.has("video")) {
					html.append("<video src=\"").append(article.getString("video")).append("\" poster=\"")
							.append(url()).append(article.getString("poster")).append("\"></video>");
				}
				html.append("<p>").append(article.getString("description")).append("</p></body></html>");
				return new Answer(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		Answer answer = Answer.error(404, "no such article");
		answer.status = 404;
		return answer;
	}

	/**
	 * POST /locale/check-in.php, requestData = {"htmlContent":<Base64 of the page>,"htmlUrl"}: a
	 * page with a video answers err 0, kind "video", its videoUrl and where to read it (gotoUrl,
	 * the page itself, with no headers); any other page err 12.
	 */
	Answer checkIn(Call call) throws JSONException {
		JSONObject request = requestData(call);
		if (request == null) {
			return Answer.error(400, "资料格式错误");
		}
		String html = new String(java.util.Base64.getMimeDecoder().decode(request.getString("htmlContent")),
				StandardCharsets.UTF_8);
		java.util.regex.Matcher video = java.util.regex.Pattern.compile("<video src=\"([^\"]*)\"").matcher(html);
		JSONObject answer = new JSONObject();
		if (!video.find()) {
			answer.put("err", 12);
			answer.put("msg", "不是视频页面");
			return Answer.json(answer);
		}
		answer.put("err", 0);
		answer.put("kind", "video");
		answer.put("videoUrl", video.group(1));
		answer.put("gotoUrl", request.getString("htmlUrl"));
		answer.put("headers", "{}");
		return Answer.json(answer);
	}

	/**
	 * POST /locale/check-out.php, requestData = {"jsonContent":<the page read>,"htmlUrl","kind"}:
	 * the video's info from the page, {"data":"{\"info\":{url,title,vid,img:{small}}}"}.
	 */
	Answer checkOut(Call call) throws JSONException {
		JSONObject request = requestData(call);
		if (request == null) {
			return Answer.error(400, "资料格式错误");
		}
		String page = request.getString("jsonContent");
		java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>([^<]*)</title>").matcher(page);
		java.util.regex.Matcher video = java.util.regex.Pattern.compile("<video src=\"([^\"]*)\" poster=\"([^\"]*)\"").matcher(page);
		if (!video.find()) {
			return Answer.error(4004, "没有视频");
		}
		JSONObject info = new JSONObject();
		info.put("url", request.getString("htmlUrl"));
		info.put("title", title.find() ? title.group(1) : "");
		info.put("vid", video.group(1));
		info.put("img", new JSONObject().put("small", video.group(2)));
		return Answer.json(new JSONObject().put("data", new JSONObject().put("info", info).toString()));
	}

	/**
	 * POST /mp/forum/post-story, requestData = {"title","message","readMoreUrl","badgeTitle",
	 * "badgeDescription","newsUrl",..}: a story of the logged-in user; one with its own title is
	 * an ad (hasSlideshow 1). The answer is {"data":{"sid"}}.
	 */
	Answer postStory(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject request = requestData(call);
		if (request == null) {
			return Answer.error(400, "资料格式错误");
		}
		String sid = UUID.randomUUID().toString().substring(0, 8);
		JSONObject story = new JSONObject();
		story.put("sid", sid);
		story.put("hasSlideshow", request.has("title") ? 1 : 0);
		story.put("badgeTitle", request.optString("badgeTitle"));
		story.put("badgeDescription", request.optString("badgeDescription"));
		story.put("created", String.valueOf(System.currentTimeMillis() / 1000));
		story.put("viewCounter", 0);
		story.put("iconId", sid);
		story.put("url", "/zapp/" + sid + "/story");
		story.put("newsUrl", request.optString("newsUrl"));
		List<JSONObject> mine = stories.get(user.getString("phone"));
		if (mine == null) {
			mine = new ArrayList<JSONObject>();
			stories.put(user.getString("phone"), mine);
		}
		mine.add(0, story);
		return Answer.json(new JSONObject().put("data", new JSONObject().put("sid", sid)));
	}

	/** GET /mp/forum/my-stories: the logged-in user's stories, newest first, {"data":[..]}. */
	Answer myStories(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		List<JSONObject> mine = stories.get(user.getString("phone"));
		return Answer.json(new JSONObject().put("data", new JSONArray(mine == null ? new ArrayList<JSONObject>() : mine)));
	}

	/** /mp/forum/discard-story/<sid>: the logged-in user's story is gone. */
	Answer discardStory(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		String path = call.exchange.getRequestURI().getPath();
		String sid = path.substring(path.lastIndexOf('/') + 1);
		List<JSONObject> mine = stories.get(user.getString("phone"));
		for (int i = 0; mine != null && i < mine.size(); i++) {
			if (mine.get(i).getString("sid").equals(sid)) {
				mine.remove(i);
				return Answer.json(new JSONObject().put("data", new JSONObject().put("sid", sid)));
			}
		}
		return Answer.error(4004, "没有这个分享");
	}

	/** GET /zapp/fee-plan/shopping: the paid-sharing plans, {"data":{"plan":[..]}}. */
	Answer feePlans(Call call) throws JSONException {
		return Answer.json(new JSONObject().put("data", new JSONObject().put("plan", data.getJSONArray("plans"))));
	}

	/**
	 * POST /cart/order/zhifubao/aypay {"sku","quantity","fee"} or {"fee"}: a plan bought or a
	 * recharge of the logged-in user, waiting for Alipay; the answer {"data":{"transactionCode"}}.
	 */
	Answer aypay(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject request = call.json();
		String code = "ZZ" + System.currentTimeMillis() + random.nextInt(1000);
		JSONObject recharge = new JSONObject();
		recharge.put("phone", user.getString("phone"));
		recharge.put("sku", request.optString("sku"));
		recharge.put("fee", request.optDouble("fee", 0));
		recharges.put(code, recharge);
		return Answer.json(new JSONObject().put("data", new JSONObject().put("transactionCode", code)));
	}

	/**
	 * POST /cart/order/zhifubao/wayback, Alipay's notice out_trade_no, trade_status: a paid plan
	 * of the month or year goes to the buyer's plans for that time, a recharge to the credit.
	 */
	Answer rechargeNotify(Call call) throws JSONException {
		JSONObject recharge = recharges.remove(call.param("out_trade_no"));
		if (recharge == null || !"TRADE_SUCCESS".equals(call.param("trade_status"))) {
			return Answer.error(4004, "no such trade");
		}
		JSONObject wallet = wallet(users.get(recharge.getString("phone")));
		JSONArray plans = data.getJSONArray("plans");
		for (int i = 0; i < plans.length(); i++) {
			JSONObject plan = plans.getJSONObject(i);
			if (plan.getString("sku").equals(recharge.getString("sku"))) {
				long days = "year".equals(plan.optString("usagePolicy")) ? 365 : 30;
				if (!wallet.has("plans")) {
					wallet.put("plans", new JSONArray());
				}
				wallet.getJSONArray("plans").put(new JSONObject().put("planType", plan.getInt("type"))
						.put("expiry", System.currentTimeMillis() / 1000 + days * 86400));
				return Answer.json(new JSONObject().put("result", "success"));
			}
		}
		wallet.put("credit", wallet.getDouble("credit") + recharge.getDouble("fee"));
		// Alipay counts an asynchronous notice as handled only when the reply body is the bare
		// text success, and keeps sending the notice until it gets that. This stub answers with
		// the JSON {"result":"success"} instead, and nothing here ever sends a notice a second
		// time.
		return Answer.json(new JSONObject().put("result", "success"));
	}

	/** POST /mp/forum/publish-story/<sid>: a story was shared; answer its share count. */
	Answer publishStory(Call call) throws JSONException {
		String path = call.exchange.getRequestURI().getPath();
		if (path.endsWith("/publish-story")) {
			return Answer.error(400, "sid missing");
		}
		String sid = path.substring(path.lastIndexOf('/') + 1);
		Integer shares = storyShares.get(sid);
		storyShares.put(sid, shares == null ? 1 : shares + 1);
		JSONObject answer = new JSONObject();
		answer.put("sid", sid);
		answer.put("shares", storyShares.get(sid));
		return Answer.json(answer);
	}

	/** How often the story was shared. Only tests call this. */
	public synchronized int storyShares(String sid) {
		Integer shares = storyShares.get(sid);
		return shares == null ? 0 : shares;
	}

	/**
	 * An application for review with its pictures: the user asks to become a member (a driver, a
	 * job seeker, an author). errcode 4502 when he has applied before.
	 */
	Answer apply(Call call, JSONObject user, String requestData) throws JSONException {
		if (requestData == null || !requestData.trim().startsWith("{")) {
			return Answer.error(400, "资料格式错误");
		}
		if (applications.containsKey(user.getString("phone"))) {
			return Answer.error(4502, "您已经提交过申请");
		}
		JSONObject application = new JSONObject();
		application.put("comment", new JSONObject(requestData).optString("comment"));
		application.put("images", call.files("images").size() + call.files("images[]").size());
		applications.put(user.getString("phone"), application);
		JSONObject answer = new JSONObject();
		answer.put("message", "申请已提交，请等待审核");
		return Answer.json(answer);
	}

	/** The products of this phone's user. Only tests call this. */
	public synchronized List<JSONObject> productsOf(String phone) {
		List<JSONObject> owned = new ArrayList<JSONObject>();
		for (JSONObject product : products) {
			if (phone.equals(product.optString("owner"))) {
				owned.add(product);
			}
		}
		return owned;
	}

	/** The record of this phone's user, or null. Only tests call this. */
	public synchronized JSONObject userOf(String phone) {
		return users.get(phone);
	}

	/** The orders of this phone's user, oldest first. Only tests call this. */
	public synchronized List<JSONObject> ordersOf(String phone) {
		List<JSONObject> bought = new ArrayList<JSONObject>();
		for (JSONObject order : orders.orders) {
			if (phone.equals(order.optString("buyer"))) {
				bought.add(order);
			}
		}
		return bought;
	}

	/** The application for review of this phone's user, or null. Only tests call this. */
	public synchronized JSONObject applicationOf(String phone) {
		return applications.get(phone);
	}

	/** Bare digits for a Chinese number: "+8613800138000" gives "13800138000". */
	static String phoneOf(String loginId) {
		if (loginId == null) {
			return null;
		}
		String phone = loginId.trim();
		return phone.startsWith("+86") ? phone.substring(3) : phone;
	}

	/** The user as the app gets it: everything but the password. */
	static JSONObject publicUser(JSONObject user) throws JSONException {
		JSONObject answer = new JSONObject(user.toString());
		answer.remove("password");
		return answer;
	}

	private long nextUserId() {
		long max = 0;
		for (JSONObject user : users.values()) {
			max = Math.max(max, user.optLong("userId", 0));
		}
		return max + 1;
	}

	// ---- shop endpoints: referral codes, the booths and products a user owns

	/**
	 * POST /mp/cloud/sponsorship/new: the logged-in user's referral code {"code":..}, made on the
	 * first call and kept.
	 */
	Answer sponsorshipNew(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONObject answer = new JSONObject();
		answer.put("code", codeOf(user));
		return Answer.json(answer);
	}

	/** The user's referral code, made the first time it is asked for. */
	static String codeOf(JSONObject user) throws JSONException {
		if (!user.has("sponsorCode")) {
			user.put("sponsorCode", "YX" + String.format("%06d", user.optLong("userId") * 7919 % 1000000));
		}
		return user.getString("sponsorCode");
	}

	/**
	 * POST /mp/cloud/sponsorship/who {"page":n}: the caller's referrer, {"list":[{"sponsorUser":..}]};
	 * an empty list while he has bound none.
	 */
	Answer sponsorshipWho(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		JSONArray list = new JSONArray();
		for (JSONObject other : users.values()) {
			if (user.has("sponsor") && user.getString("sponsor").equals(other.optString("sponsorCode"))) {
				list.put(new JSONObject().put("sponsorUser", publicUser(other)));
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("list", list);
		return Answer.json(answer);
	}

	/**
	 * POST /mp/cloud/sponsorship/farm {"page","userId"}: one page of the clients of that user (of
	 * the caller without userId), those who bound his code:
	 * {"downLevelFriends":{"<client's code>":{"tiedDate","tiedUser"}}}.
	 */
	Answer sponsorshipFarm(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		String userId = call.param("userId");
		for (JSONObject other : users.values()) {
			if (other.optString("userId").equals(userId)) {
				user = other;
			}
		}
		List<JSONObject> clients = new ArrayList<JSONObject>();
		for (JSONObject other : users.values()) {
			if (codeOf(user).equals(other.optString("sponsor"))) {
				clients.add(other);
			}
		}
		JSONObject friends = new JSONObject();
		for (JSONObject client : page(clients, call.param("page"))) {
			JSONObject friend = new JSONObject();
			friend.put("tiedDate", client.optString("tiedDate"));
			friend.put("tiedUser", publicUser(client));
			friends.put(codeOf(client), friend);
		}
		return Answer.json(new JSONObject().put("downLevelFriends", friends));
	}

	/**
	 * POST /mp/cloud/sponsorship/tie {"code":..}: the caller's referrer becomes the owner of the
	 * code, once; an unknown code or the caller's own is refused.
	 */
	Answer sponsorshipTie(Call call) throws JSONException {
		JSONObject user = loggedIn(call);
		String code = call.param("code");
		if (user.has("sponsor")) {
			return Answer.error(4102, "已绑定推荐人");
		}
		for (JSONObject other : users.values()) {
			if (other != user && code != null && code.equals(other.optString("sponsorCode", null))) {
				user.put("sponsor", code);
				user.put("tiedDate", String.valueOf(System.currentTimeMillis() / 1000));
				JSONObject answer = new JSONObject();
				answer.put("result", 0);
				return Answer.json(answer);
			}
		}
		return Answer.error(4101, "推荐码不存在");
	}

	/** POST /mp/cloud/mobinaute-asset/booth: the caller's booths, [{"object":"<booth>"},..]. */
	Answer myBooths(Call call) throws JSONException {
		return ownedBy(call, "booths");
	}

	/** POST /mp/cloud/mobinaute-asset/product: the caller's products, [{"object":"<product>"},..]. */
	Answer myProducts(Call call) throws JSONException {
		return ownedBy(call, "products");
	}

	private Answer ownedBy(Call call, String kind) throws JSONException {
		JSONObject user = loggedIn(call);
		List<JSONObject> all = kind.equals("booths") ? booths : products;
		JSONArray answer = new JSONArray();
		for (JSONObject one : all) {
			if (user.getString("phone").equals(one.optString("owner"))) {
				answer.put(new JSONObject().put("object", one.toString()));
			}
		}
		return Answer.json(answer);
	}

	// ---- store helpers

	/** Thrown by loggedIn: the request names no logged-in user, and is answered 401 请先登录. */
	static class NotLoggedIn extends RuntimeException {
	}

	/** The logged-in user of the request; a request without one is answered 401 请先登录. */
	JSONObject loggedIn(Call call) {
		JSONObject user = loggedInUser(call);
		if (user == null) {
			throw new NotLoggedIn();
		}
		return user;
	}

	/** The user whose Aytoken the call carries, or null when there is none or it is unknown. */
	JSONObject loggedInUser(Call call) {
		String token = call.header("Aytoken");
		if (token == null) {
			return null;
		}
		String phone = tokens.get(token);
		return phone != null ? users.get(phone) : null;
	}

	static JSONObject readData(File file) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Gives the item every field the app reads: missing text fields become "", an object or array
	 * given for a text field becomes its JSON text, order_num defaults to 0 and timestamp to the
	 * data file's. Other keys of the data (e.g. screen_dpi) are kept.
	 */
	static JSONObject normalizeItem(JSONObject in, long defaultTime) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("item_id", in.getLong("item_id"));
		item.put("parent_id", in.optLong("parent_id", 0));
		for (int i = 0; i < ITEM_TEXT_FIELDS.length; i++) {
			String key = ITEM_TEXT_FIELDS[i];
			Object value = in.opt(key);
			item.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
		}
		item.put("order_num", in.optInt("order_num", 0));
		item.put("timestamp", in.optLong("timestamp", defaultTime));
		Iterator<String> keys = in.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!item.has(key)) {
				item.put(key, in.get(key));
			}
		}
		return item;
	}

	// ---- HTTP plumbing

	private void route(String path, String handlerName) {
		try {
			routes.put(path, VendorServer.class.getDeclaredMethod(handlerName, Call.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("no handler " + handlerName, e);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Call call = new Call(exchange);
			if (!UNKEYED_PATHS.contains(exchange.getRequestURI().getPath()) && !appKeys.contains(call.header("Aysecret"))) {
				answer = Answer.error(403, "bad secret");
				answer.status = 403;
			} else {
				String path = exchange.getRequestURI().getPath();
				Method handler = routes.get(path);
				if (handler == null && path.lastIndexOf('/') > 0) {
					// a route that ends in an id: /mp/forum/publish-story/<sid>
					handler = routes.get(path.substring(0, path.lastIndexOf('/')));
				}
				if (handler == null) {
					answer = Answer.error(404, "no such endpoint");
					answer.status = 404;
				} else {
					synchronized (this) {
						answer = (Answer) handler.invoke(this, call);
					}
				}
			}
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof NotLoggedIn) {
				answer = Answer.error(401, "请先登录");
			} else {
				e.getCause().printStackTrace();
				answer = Answer.error(500, String.valueOf(e.getCause()));
				answer.status = 500;
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = Answer.error(500, String.valueOf(e));
			answer.status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", answer.contentType);
		exchange.sendResponseHeaders(answer.status, answer.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer.body);
		out.close();
	}

	/** One request: its headers, query and body. */
	static class Call {
		final HttpExchange exchange;
		final String method;
		final Map<String, String> query;
		final String body;
		private final byte[] raw;
		private JSONObject jsonBody;
		private Map<String, String> formBody;
		/** field name -> the files sent under it, of a multipart body */
		private final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();

		Call(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			query = parseForm(exchange.getRequestURI().getRawQuery());
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			raw = bytes.toByteArray();
			body = new String(raw, StandardCharsets.UTF_8);
		}

		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		/** The body as a JSON object; an empty object when it is not one. */
		JSONObject json() {
			if (jsonBody == null) {
				jsonBody = new JSONObject();
				String text = body.trim();
				if (text.startsWith("{")) {
					try {
						jsonBody = new JSONObject(text);
					} catch (JSONException e) {
						jsonBody = new JSONObject();
					}
				}
			}
			return jsonBody;
		}

		/** The body as url-encoded form fields (empty for a JSON body). */
		Map<String, String> form() {
			String type = header("Content-Type");
			if (formBody == null && type != null && type.startsWith("multipart/form-data")) {
				formBody = new LinkedHashMap<String, String>();
				parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
			}
			if (formBody == null) {
				String text = body.trim();
				formBody = text.startsWith("{") || text.startsWith("[")
						? new HashMap<String, String>() : parseForm(text);
			}
			return formBody;
		}

		/** A value from the JSON body, the form body or the query, in that order; null if none. */
		String param(String name) {
			Object value = json().opt(name);
			if (value != null && value != JSONObject.NULL) {
				return value.toString();
			}
			if (form().containsKey(name)) {
				return form().get(name);
			}
			return query.get(name);
		}

		/** The files of a multipart body sent under this field name; none when there are none. */
		List<byte[]> files(String name) {
			form();
			List<byte[]> list = files.get(name);
			return list != null ? list : new ArrayList<byte[]>();
		}

		/** Text parts go to the form fields, file parts (those with a filename) to files. */
		private void parseMultipart(String boundary) {
			// ISO-8859-1 keeps one char per byte, so parts cut out of the text give their bytes back
			String text = new String(raw, StandardCharsets.ISO_8859_1);
			String[] parts = text.split("--" + Pattern.quote(boundary));
			for (int i = 1; i < parts.length; i++) {
				int headEnd = parts[i].indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = parts[i].substring(0, headEnd);
				String content = parts[i].substring(headEnd + 4, Math.max(headEnd + 4, parts[i].length() - 2));
				byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
				String name = attribute(head, "name");
				if (attribute(head, "filename") == null) {
					formBody.put(name, new String(data, StandardCharsets.UTF_8));
				} else {
					if (!files.containsKey(name)) {
						files.put(name, new ArrayList<byte[]>());
					}
					files.get(name).add(data);
				}
			}
		}

		/** The value of name="..." in a part's headers, or null. */
		private static String attribute(String head, String name) {
			Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
			return matcher.find() ? matcher.group(1) : null;
		}

		static Map<String, String> parseForm(String text) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			if (text == null || text.length() == 0) {
				return fields;
			}
			String[] pairs = text.split("&");
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i].length() == 0) {
					continue;
				}
				int eq = pairs[i].indexOf('=');
				String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
				String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
				try {
					fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
				} catch (IllegalArgumentException e) {
					fields.put(key, value);
				} catch (IOException e) {
					fields.put(key, value);
				}
			}
			return fields;
		}
	}

	/** What a handler answers. */
	static class Answer {
		int status;
		final String contentType;
		final byte[] body;

		Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Answer json(Object json) {
			return new Answer(200, "application/json; charset=utf-8",
					json.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** The server's error answer: HTTP 200 with {"errcode":<code>,"message":"<text>"}. */
		static Answer error(int errcode, String message) {
			JSONObject error = new JSONObject();
			try {
				error.put("errcode", errcode);
				error.put("message", message);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return json(error);
		}
	}
}
