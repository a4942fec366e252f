// Stand-in game server, pay part: the coin balance of each account (/coins/funds, shared with the
// account centre), the coin rate and bonus period, the product list, the payment channels (hot, by
// IP, by country, one by id) and countries, orders (/order/getId), coin payouts and channel
// transactions. A channel transaction answers the address of a plain local HTML payment page
// (/pay/page) whose Pay button confirms the order (/pay/page/confirm: a coin top-up adds coins to
// the account) and then calls the SDK's vsgmWebPayFinish.finish(ok) and vsgmWebPayClose.close()
// bridges. Catalogue, channels and rate live in the server's named lists, so a test can change
// them: "pay_products", "pay_channels", "pay_countries", "pay_rate" (one entry), "pay_present"
// (one entry). Channel icons are one small PNG file, pay_icon.png beside this one, served as it is
// (/pay/icon). Whether the SDK shows its recharge pages first comes from sdkConfig's
// isRecommendCharge (/api/getUrl, core part).
package standin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayRoutes {
	/** Reply code of /coins/payout when the balance is lower than the price. */
	public static final int CODE_COINS_LACK = 8101;
	/** The country /pay/channelsByIp answers for this machine's address. */
	public static final String IP_COUNTRY = "US";

	private static final AtomicInteger ORDER_SEQ = new AtomicInteger(1000);

	private PayRoutes() {
	}

	public static void register(GameServer s) {
		fillCatalogue(s);
		s.route("/coins/funds", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return funds(server, params);
			}
		});
		s.route("/coins/present", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return GameServer.ok(first(server, "pay_present")).toString();
			}
		});
		s.route("/coins/rate", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return GameServer.ok(first(server, "pay_rate")).toString();
			}
		});
		s.route("/coins/payout", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return payout(server, params);
			}
		});
		s.route("/pay/productItems", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				JSONObject data = new JSONObject();
				for (JSONObject product : list(server, "pay_products")) {
					data.put(product.getString("id"), product);
				}
				return GameServer.ok(data).toString();
			}
		});
		s.route("/pay/channel", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				JSONObject channel = findChannel(server, params.get("channelId"));
				return channel == null ? failure(0, "no such channel") : GameServer.ok(channel).toString();
			}
		});
		s.route("/pay/channelsHot", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return channels(server, null, true);
			}
		});
		s.route("/pay/channelsByIp", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return channels(server, IP_COUNTRY, false);
			}
		});
		s.route("/pay/channelsByCountry", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return channels(server, params.get("country"), false);
			}
		});
		s.route("/pay/countries", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				JSONObject data = new JSONObject();
				for (JSONObject country : list(server, "pay_countries")) {
					data.put(country.getString("code"), country);
				}
				return GameServer.ok(keyed(data)).toString();
			}
		});
		s.route("/order/getId", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return orderId(server, params);
			}
		});
		s.route("/transaction/create", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return transaction(server, params, false);
			}
		});
		s.route("/transaction/coins", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return transaction(server, params, true);
			}
		});
		s.route("/pay/page", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return page(server, params);
			}
		});
		s.route("/pay/icon", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return "data:image/png;base64,"
						+ Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("stubs/standin/pay_icon.png")));
			}
		});
		s.route("/pay/page/confirm", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return confirm(server, params.get("orderId"), params.get("amount"));
			}
		});
	}

	/** Sets the coin bonus period (seconds since the epoch) and rate, e.g. 0.2 for +20%. */
	public static void setPresent(GameServer s, long start, long expired, float rate) {
		try {
			JSONObject present = first(s, "pay_present");
			present.put("start", String.valueOf(start));
			present.put("expired", String.valueOf(expired));
			present.put("rate", String.valueOf(rate));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- catalogue ----

	private static void fillCatalogue(GameServer s) {
		try {
			long now = System.currentTimeMillis() / 1000;
			List<JSONObject> products = list(s, "pay_products");
			// not in quantity order on purpose: the SDK sorts the list
			products.add(product("p3", "1200 Gems", "19.99", "1200", 1999));
			products.add(product("p1", "60 Gems", "0.99", "60", 99));
			products.add(product("p2", "300 Gems", "4.99", "300", 499));

			List<JSONObject> channels = list(s, "pay_channels");
			channels.add(channel("101", "Card", true, new String[] { "US", "TH" }, now - 86400, now + 30 * 86400, "0.1",
					new JSONArray()));
			JSONArray walletAmounts = new JSONArray();
			walletAmounts.put(amount("0.99", "60", 99));
			walletAmounts.put(amount("4.99", "300", 499));
			walletAmounts.put(amount("9.99", "600", 999));
			channels.add(channel("102", "Wallet", true, new String[] { "US" }, 0, 0, "0", walletAmounts));
			channels.add(channel("201", "Thai Bank", false, new String[] { "TH" }, 0, 0, "0", new JSONArray()));

			List<JSONObject> countries = list(s, "pay_countries");
			countries.add(new JSONObject().put("code", "US").put("name", "United States"));
			countries.add(new JSONObject().put("code", "TH").put("name", "Thailand"));

			list(s, "pay_rate").add(new JSONObject().put("currency", "USD").put("exchange_rate", "100"));
			list(s, "pay_present").add(new JSONObject().put("start", "0").put("expired", "0").put("rate", "0"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject product(String id, String name, String amount, String quantity, int coins)
			throws Exception {
		return new JSONObject().put("id", id).put("name", name).put("amount", amount).put("currency_code", "USD")
				.put("quantity", quantity).put("gold_name", "Gems").put("coins_quantity", String.valueOf(coins));
	}

	private static JSONObject amount(String amount, String quantity, int coins) throws Exception {
		return new JSONObject().put("name", quantity + " Gems").put("amount", amount).put("currency_code", "USD")
				.put("quantity", quantity).put("gold_name", "Gems").put("coins_quantity", String.valueOf(coins));
	}

	private static JSONObject channel(String id, String name, boolean hot, String[] countries, long presentStart,
			long presentExpired, String presentRate, JSONArray amounts) throws Exception {
		JSONArray countryList = new JSONArray();
		for (String country : countries) {
			countryList.put(country);
		}
		// the icons are served by this server (/pay/icon), so the SDK's Picasso gets a real address
		return new JSONObject().put("channel_id", id).put("name", name).put("is_hot", hot ? "1" : "0")
				.put("pay_type", "web").put("icon_big", "/pay/icon").put("icon_small", "/pay/icon")
				.put("present_start", String.valueOf(presentStart))
				.put("present_expired", String.valueOf(presentExpired)).put("present_rate", presentRate)
				.put("amounts", amounts).put("countries", countryList);
	}

	// ---- replies ----

	private static String funds(GameServer s, Map<String, String> params) throws Exception {
		Account account = s.accounts.get(params.get("account"));
		if (account == null) {
			return failure(0, "no such account");
		}
		return GameServer.ok(fundsData(account)).toString();
	}

	private static JSONObject fundsData(Account account) throws Exception {
		synchronized (account) {
			return new JSONObject().put("account", account.userid).put("funds", account.coins);
		}
	}

	private static String channels(GameServer s, String country, boolean hotOnly) throws Exception {
		JSONObject data = new JSONObject();
		for (JSONObject channel : list(s, "pay_channels")) {
			if (hotOnly && !"1".equals(channel.optString("is_hot"))) {
				continue;
			}
			if (country != null && !inCountry(channel, country)) {
				continue;
			}
			data.put(channel.getString("channel_id"), withIconHost(s, channel));
		}
		return GameServer.ok(keyed(data)).toString();
	}

	private static boolean inCountry(JSONObject channel, String country) {
		JSONArray countries = channel.optJSONArray("countries");
		for (int i = 0; countries != null && i < countries.length(); i++) {
			if (country.equalsIgnoreCase(countries.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject withIconHost(GameServer s, JSONObject channel) throws Exception {
		JSONObject copy = new JSONObject(channel.toString());
		for (String key : new String[] { "icon_big", "icon_small" }) {
			String icon = copy.optString(key);
			if (icon.startsWith("/")) {
				copy.put(key, s.getBaseUrl() + icon);
			}
		}
		return copy;
	}

	private static JSONObject findChannel(GameServer s, String channelId) throws Exception {
		for (JSONObject channel : list(s, "pay_channels")) {
			if (channel.getString("channel_id").equals(channelId)) {
				return withIconHost(s, channel);
			}
		}
		return null;
	}

	private static String orderId(GameServer s, Map<String, String> params) throws Exception {
		String account = params.get("account");
		if (account == null || !s.accounts.containsKey(account)) {
			return new JSONObject().put("code", 0).put("data", "Unknown account").toString();
		}
		String orderId = "O" + ORDER_SEQ.incrementAndGet();
		JSONObject order = new JSONObject();
		order.put("orderId", orderId);
		order.put("account", account);
		order.put("serverId", value(params, "serverId"));
		order.put("roleId", value(params, "roleId"));
		order.put("extra", value(params, "extra"));
		order.put("time", value(params, "time"));
		order.put("status", "new");
		s.orders.put(orderId, order);
		return new JSONObject().put("code", 1).put("orderId", orderId).toString();
	}

	/**
	 * Coins an item of this amount costs: the product of that price, else the amount at the coin
	 * rate.
	 */
	private static int coinsFor(GameServer s, float amount) throws Exception {
		for (JSONObject product : list(s, "pay_products")) {
			if (Float.parseFloat(product.getString("amount")) == amount) {
				return Integer.parseInt(product.getString("coins_quantity"));
			}
		}
		return Math.round(amount * Integer.parseInt(first(s, "pay_rate").getString("exchange_rate")));
	}

	private static String payout(GameServer s, Map<String, String> params) throws Exception {
		JSONObject order = s.orders.get(value(params, "orderId"));
		Account account = s.accounts.get(value(params, "account"));
		if (order == null || account == null || !order.getString("account").equals(account.userid)) {
			return failure(0, "Unknown order");
		}
		if (!"new".equals(order.getString("status"))) {
			return failure(0, "The order is already paid");
		}
		int price = coinsFor(s, Float.parseFloat(value(params, "amount")));
		synchronized (account) {
			if (account.coins < price) {
				return failure(CODE_COINS_LACK, "Not enough coins");
			}
			account.coins -= price;
		}
		order.put("status", "paid");
		order.put("payType", "coins");
		order.put("coins", price);
		order.put("amount", value(params, "amount"));
		order.put("currency", value(params, "currency"));
		return GameServer.ok(fundsData(account)).toString();
	}

	private static String transaction(GameServer s, Map<String, String> params, boolean coinsCharge)
			throws Exception {
		JSONObject order = s.orders.get(value(params, "orderId"));
		JSONObject channel = findChannel(s, value(params, "channelId"));
		if (order == null || !order.getString("account").equals(value(params, "account"))) {
			return failure(0, "Unknown order");
		}
		if (channel == null) {
			return failure(0, "Unknown channel");
		}
		order.put("channelId", channel.getString("channel_id"));
		order.put("channelName", channel.getString("name"));
		order.put("amount", value(params, "amount"));
		order.put("currency", value(params, "currency"));
		order.put("coinsCharge", coinsCharge);
		return GameServer.ok(s.getBaseUrl() + "/pay/page?orderId=" + order.getString("orderId")).toString();
	}

	/** The channel's payment page: what is paid, a Pay and a Cancel button. */
	private static String page(GameServer s, Map<String, String> params) throws Exception {
		JSONObject order = s.orders.get(value(params, "orderId"));
		if (order == null) {
			return "<html><body><p>Unknown order</p>"
					+ "<button onclick=\"vsgmWebPayClose.close()\">Close</button></body></html>";
		}
		String orderId = order.getString("orderId");
		float amount = Float.parseFloat(order.optString("amount", "0"));
		boolean askAmount = amount <= 0;
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width\"><title>");
		html.append(escape(order.optString("channelName"))).append("</title></head><body>");
		html.append("<h3>").append(escape(order.optString("channelName"))).append("</h3>");
		html.append("<p>Order ").append(escape(orderId)).append("</p>");
		if (askAmount) {
			html.append("<p>Amount (").append(escape(order.optString("currency")))
					.append("): <input id=\"amount\" type=\"number\" value=\"1\"></p>");
		} else {
			html.append("<p>").append(escape(order.optString("amount"))).append(' ')
					.append(escape(order.optString("currency"))).append("</p>");
		}
		html.append("<button id=\"pay\" onclick=\"pay()\">Pay</button> ");
		html.append("<button id=\"cancel\" onclick=\"vsgmWebPayClose.close()\">Cancel</button>");
		html.append("<script>\nfunction pay() {\n");
		html.append("  var amount = ").append(askAmount ? "document.getElementById('amount').value" : "''")
				.append(";\n");
		html.append("  var x = new XMLHttpRequest();\n");
		html.append("  x.open('GET', '/pay/page/confirm?orderId=").append(escape(orderId))
				.append("&amount=' + encodeURIComponent(amount), false);\n");
		html.append("  x.send();\n");
		html.append("  var ok = x.status == 200 && JSON.parse(x.responseText).status == 1;\n");
		html.append("  vsgmWebPayFinish.finish(ok);\n");
		html.append("  vsgmWebPayClose.close();\n");
		html.append("}\n</script></body></html>");
		return html.toString();
	}

	/**
	 * The player paid on the channel's page: a coin top-up adds the coins of that amount (the
	 * channel's amount entry, else the amount at the coin rate) to the account.
	 */
	private static String confirm(GameServer s, String orderId, String amountText) throws Exception {
		JSONObject order = orderId == null ? null : s.orders.get(orderId);
		if (order == null || !order.has("channelId")) {
			return failure(0, "Unknown order");
		}
		if (!"new".equals(order.getString("status"))) {
			return failure(0, "The order is already paid");
		}
		if (amountText != null && amountText.length() > 0) {
			order.put("amount", amountText);
		}
		float amount = Float.parseFloat(order.optString("amount", "0"));
		if (amount <= 0) {
			return failure(0, "Enter an amount");
		}
		Account account = s.accounts.get(order.getString("account"));
		order.put("status", "paid");
		order.put("payType", "channel");
		if (order.optBoolean("coinsCharge") && account != null) {
			int coins = Math.round(amount * Integer.parseInt(first(s, "pay_rate").getString("exchange_rate")));
			JSONObject channel = findChannel(s, order.getString("channelId"));
			JSONArray amounts = channel == null ? null : channel.optJSONArray("amounts");
			for (int i = 0; amounts != null && i < amounts.length(); i++) {
				JSONObject entry = amounts.getJSONObject(i);
				if (Float.parseFloat(entry.getString("amount")) == amount) {
					coins = Integer.parseInt(entry.getString("coins_quantity"));
				}
			}
			order.put("coins", coins);
			synchronized (account) {
				account.coins += coins;
			}
		}
		return account == null ? GameServer.ok(order).toString() : GameServer.ok(fundsData(account)).toString();
	}

	// ---- helpers ----

	private static String failure(int code, String message) throws Exception {
		return new JSONObject().put("status", 0).put("code", code).put("data", message).toString();
	}

	/** Countries or channels by key; with none, data is an empty list, [], a form the SDK meets too. */
	private static Object keyed(JSONObject data) {
		return data.length() == 0 ? new JSONArray() : data;
	}

	private static String value(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private static List<JSONObject> list(GameServer s, String name) {
		return s.list(name);
	}

	private static JSONObject first(GameServer s, String name) {
		return list(s, name).get(0);
	}
}
