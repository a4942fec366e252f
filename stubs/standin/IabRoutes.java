// Stand-in game server (see GameServer): the Google Play part's path. /order/report takes an
// order paid through Google Play: the order /order/getId made is marked paid with its purchase
// token and Google order id, when the request's flag matches.
package standin;

import org.json.JSONObject;

import java.util.Map;

public final class IabRoutes {
	private IabRoutes() {
	}

	public static void register(GameServer s) {
		s.route("/order/report", new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				JSONObject order = server.orders.get(String.valueOf(params.get("orderId")));
				String flag = GameServer.md5(params.get("orderId") + params.get("productId") + "YOUR_SIGN_SALT"
						+ params.get("time"));
				if (order == null || !flag.equals(params.get("flag"))) {
					return GameServer.error(3001);
				}
				order.put("status", "paid");
				order.put("token", params.get("token"));
				order.put("gpOrderId", params.get("gpOrderId"));
				return GameServer.ok(null);
			}
		});
	}
}
