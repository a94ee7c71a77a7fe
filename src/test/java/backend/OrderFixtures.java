package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** What the tests set up on the server outside the app's screens: customers, other bookings, time passing. */
public class OrderFixtures {

	/** The customer of a phone with a balance and one service address (the address screens are another area's) */
	public static long customer(BackendServer b, String phone, double balance) {
		State.User u = b.state.login(phone);
		u.balance = balance;
		b.addresses.byUser.put(u.id, new ArrayList<>());
		b.addresses.byUser.get(u.id).add(Orders.obj("id", "1", "address", "北京市朝阳区望京西路1号", "phone", phone,
				"community", "望京花园", "apartment", "3号楼1201", "areaid", 1, "latitude", 39.99, "longitude", 116.47));
		return u.id;
	}

	/** Gives the customer a cash coupon for every service */
	public static void coupon(BackendServer b, String phone, String name, int price) {
		b.state.user("", phone).coupons.add(Orders.obj("coupons_id", "c" + price, "coupons_name", name,
				"coupons_price", String.valueOf(price), "unit_ids", "0", "use_state", 0));
	}

	/** "remarks/keeper/coupon used" of an order */
	public static String booked(BackendServer b, String orderId) {
		Orders.Order o = b.orders.orders.get(Long.parseLong(orderId));
		return o.remarks + "/" + o.keeperId + "/" + Orders.str(o.coupon, "use_state");
	}

	/** Books units of category 1 for the customer at a time through the server's submit; the new order's id */
	public static String book(BackendServer b, String phone, String units, String time) throws Exception {
		BackendServer.Req q = req("order/v3_50/submit", phone);
		q.params.put("addressid", "1");
		q.params.put("categoryid", "1");
		q.params.put("units", units);
		q.params.put("time", time);
		JsonObject r = (JsonObject) b.routes.get(q.path).serve(q);
		return r.getAsJsonObject("value").get("id").getAsString();
	}

	static BackendServer.Req req(String path, String phone) {
		BackendServer.Req q = new BackendServer.Req();
		q.path = path;
		q.params.put("phone", phone);
		return q;
	}

	/** Other customers book every keeper at the time */
	public static void takeTime(BackendServer b, String time) throws Exception {
		for (JsonElement k : b.state.list("keepers")) {
			String phone = "139" + k.getAsJsonObject().get("keeperid");
			customer(b, phone, 0);
			book(b, phone, "{\"101\":1}", time);
		}
	}

	/** Pays an order from the customer's balance */
	public static void pay(BackendServer b, String phone, String orderId) throws Exception {
		BackendServer.Req q = req("pay/balance", phone);
		q.params.put("orderid", orderId);
		b.routes.get(q.path).serve(q);
	}

	/** Pays an order as the app does when Alipay answers paid (9000): the balance part from the balance, the rest online */
	public static void payByAlipay(BackendServer b, String phone, String orderId, int balance) throws Exception {
		BackendServer.Req q = req("pay/alipay/getpayinfo", phone);
		q.params.put("out_trade_no", orderId);
		q.params.put("balanceprice", String.valueOf(balance));
		b.routes.get(q.path).serve(q);
		q = req("pay/client/notify", phone);
		q.params.put("orderid", orderId);
		q.params.put("code", "9000");
		b.routes.get(q.path).serve(q);
	}

	/** Time passes: the order's service began the given hours ago (negative: begins in that many hours) */
	public static void servedHoursAgo(BackendServer b, String orderId, double hours) {
		b.orders.orders.get(Long.parseLong(orderId)).time = System.currentTimeMillis() - (long) (hours * Orders.HOUR);
	}

	public static void setBalance(BackendServer b, String phone, double balance) {
		b.state.user("", phone).balance = balance;
	}

	/** "state/ispay" of an order, e.g. "1/1" (待服务, paid) */
	public static String state(BackendServer b, String orderId) {
		Orders.Order o = b.orders.orders.get(Long.parseLong(orderId));
		return Orders.state(o, System.currentTimeMillis()) + "/" + o.ispay;
	}

	/** "level/labels/pictures" of an order's comment, e.g. "1/4/1" */
	public static String comment(BackendServer b, String orderId) {
		Orders.Order o = b.orders.orders.get(Long.parseLong(orderId));
		return o.levelid + "/" + o.codes.size() + "/" + o.imgs.size();
	}

	/** The refunds as "service balance+alipay+wechat", e.g. [日常保洁 50+55+0] */
	public static String refunds(BackendServer b) {
		List<String> v = new ArrayList<>();
		for (JsonObject r : b.wallet.refunds)
			v.add(Orders.str(r, "categoryname") + " " + r.get("balancerefundamount").getAsInt() + "+"
					+ (r.has("alipayrefundamount") ? r.get("alipayrefundamount").getAsInt() : 0) + "+"
					+ (r.has("wechatrefundamount") ? r.get("wechatrefundamount").getAsInt() : 0));
		return v.toString();
	}

	/** The server fails every request of a path from now on (500), as when that service is down */
	public static void failing(BackendServer b, String path) {
		b.routes.put(path, q -> {
			throw new IllegalStateException("down");
		});
	}

	/** The server refuses every request of a path from now on (code 110) */
	public static void refusing(BackendServer b, String path) {
		b.routes.put(path, q -> BackendServer.reply(BackendServer.NONE, "暂无数据", ""));
	}

	/** Adds a unit to the catalogue, as the seed's units are written */
	public static void unit(BackendServer b, String json) {
		b.state.list("units").add(com.google.gson.JsonParser.parseString(json));
	}
}
