// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import static backend.BackendServer.NONE;
import static backend.BackendServer.OK;
import static backend.BackendServer.REFUSE;
import static backend.BackendServer.ok;
import static backend.BackendServer.reply;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Single service orders: prices, times, keepers, cart, submit, payment, lists, cancel, comments. */
class Orders {

	/** ispay (Status.PAY) */
	static final int WAIPAY = 0, FINISH = 1, PAYLATER = 2;
	/** state (Status.Order): 1 待服务, 4 服务中, 2 已完成, 3 已取消 */
	static final String SERVICE = "1", SERVICEING = "4", COMPLETE = "2", CANCEL = "3";
	static final long HOUR = 3600_000L;
	/** 服务前几小时内不能取消；未支付订单保留的分钟数；一次服务的小时数 */
	static final int CANCEL_INTERVAL = 2, PAY_DURATION = 30, SERVICE_HOURS = 2;
	/** 可预约：明天起 7 天，每天 8 点到 17 点整点 */
	static final int DAYS = 7, FIRST_HOUR = 8, LAST_HOUR = 17;
	static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** 单次订单 */
	static class Order {
		long id, userId, keeperId, addtime, time;   // time: 服务开始时间
		String categoryid, categoryname, address, remarks, cancelReason;
		JsonObject units, coupon;                   // 单元 id → 数量；用掉的优惠券
		int price, nodiscount, reality;             // 原价，非余额支付价，余额支付价
		int ispay, balancePaid, onlinePaid, payBalance, payOnline;   // pay*: 已发起的第三方支付
		boolean activity, cancelled, commented, wechat;   // wechat: paid online by WeChat, else Alipay
		String levelid = "0", comment = "";
		JsonArray codes = new JsonArray(), imgs = new JsonArray();
	}

	final BackendServer b;
	final Map<Long, Order> orders = new LinkedHashMap<>();
	/** 上传的评价图片 */
	final List<byte[]> pictures = new ArrayList<>();
	long nextId = 300001;

	Orders(BackendServer b) {
		this.b = b;
		put("unit/price", this::price);
		put("appoint/v3_50/avaliablelist", this::times);
		put("order/availablekeeper", this::keepers);
		put("order/cartn/v2", this::cart);
		put("order/activityn", this::activity);
		put("order/v3_50/submit", this::submit);
		put("pay/view", this::payView);
		put("pay/balance", this::payBalance);
		put("pay/alipay/getpayinfo", this::payOnline);
		put("pay/weixin/order", this::payOnline);
		put("pay/client/notify", this::notify);
		put("pay/afterservice", this::afterService);
		put("order/findOrdersByMonthly/v42", this::list);
		put("order/detail", q -> ok(json(own(q, "orderid"))));
		put("order/cancel/reasons", this::reasons);
		put("order/cancel", this::cancel);
		put("ordercomment/pic/upload", this::upload);
		put("ordercomment/submit/v4", this::comment);
		put("order/notComment/v40", this::uncommented);
		put("order/houserkeeper/details", this::keeper);
	}

	/** {key, value, ...} as a JSON object */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean)
				o.addProperty((String) kv[i], (Boolean) v);
			else
				o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
	}

	State.User user(BackendServer.Req q) {
		return b.state.user(q.p("userid"), q.p("phone"));
	}

	/** The user's order named by the param; an unknown one ends the request with 110 */
	Order own(BackendServer.Req q, String key) throws Refused {
		State.User u = user(q);
		Order o = q.p(key).matches("\\d+") ? orders.get(Long.parseLong(q.p(key))) : null;
		if (u == null || o == null || o.userId != u.id)
			throw new Refused(NONE, "订单不存在");
		return o;
	}

	/** A refusal that ends the request with its code and message */
	static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Registers a route; a Refused ends it with its code and message */
	void put(String path, BackendServer.Route route) {
		b.routes.put(path, q -> {
			try {
				return route.serve(q);
			} catch (Refused r) {
				return reply(r.code, r.getMessage(), "");
			}
		});
	}

	// ---- catalogue: units with prices, promo units, keepers

	/** A seed unit, a one-off light-keeper visit's unit or add-on, or a promo unit by id, null if none */
	JsonObject unit(String id) {
		for (JsonArray list : new JsonArray[]{b.state.list("units"), b.lightKeeper.once().getAsJsonArray("units"),
				b.lightKeeper.once().getAsJsonArray("services")})
			for (JsonElement e : list)
				if (str(e.getAsJsonObject(), "id").equals(id))
					return e.getAsJsonObject();
		for (JsonElement a : b.state.list("activities"))
			for (JsonElement e : a.getAsJsonObject().getAsJsonArray("unitlist"))
				if (str(e.getAsJsonObject(), "id").equals(id))
					return e.getAsJsonObject();
		return null;
	}

	boolean promo(String unitId) {
		for (JsonElement a : b.state.list("activities"))
			for (JsonElement e : a.getAsJsonObject().getAsJsonArray("unitlist"))
				if (str(e.getAsJsonObject(), "id").equals(unitId))
					return true;
		return false;
	}

	JsonObject activity(String categoryid) {
		for (JsonElement a : b.state.list("activities"))
			if (str(a.getAsJsonObject(), "categoryid").equals(categoryid))
				return a.getAsJsonObject();
		return null;
	}

	String categoryName(String id) {
		if (id.endsWith(str(b.lightKeeper.once(), "category")))   // 单次轻管家, its id after the city code
			return str(b.lightKeeper.once(), "name");
		for (JsonElement e : b.state.list("categories"))
			if (str(e.getAsJsonObject(), "categoryid").equals(id))
				return str(e.getAsJsonObject(), "name");
		return "";
	}

	JsonObject keeperOf(long id) {
		for (JsonElement e : b.state.list("keepers"))
			if (e.getAsJsonObject().get("keeperid").getAsLong() == id)
				return e.getAsJsonObject();
		return null;
	}

	// ---- prices and coupons

	/** The units sent as {"unitId":count}; null if one is unknown */
	JsonObject units(String json) {
		try {
			JsonObject units = JsonParser.parseString(json).getAsJsonObject();
			for (String id : units.keySet())
				if (unit(id) == null)
					return null;
			return units.size() == 0 ? null : units;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A coupon of the user, unused and good for one of the units; null if none */
	JsonObject coupon(State.User u, String id, JsonObject units) {
		for (JsonObject c : u.coupons)
			if (str(c, "coupons_id").equals(id) && fits(c, units))
				return c;
		return null;
	}

	static boolean fits(JsonObject c, JsonObject units) {
		String ids = str(c, "unit_ids");
		if (str(c, "use_state").matches("[1-9]\\d*"))
			return false;
		if (ids.isEmpty() || ids.equals("0"))
			return true;
		for (String id : ids.split(","))
			if (units.has(id))
				return true;
		return false;
	}

	/** The amount a coupon takes off: its price, or for an exchange coupon the price of the unit it covers */
	int off(JsonObject c, JsonObject units) {
		if (c == null)
			return 0;
		if (str(c, "couponstype").matches("[1-9]\\d*"))
			for (String id : str(c, "unit_ids").split(","))
				if (units.has(id))
					return unit(id).get("price").getAsInt();
		return str(c, "coupons_price").isEmpty() ? 0 : (int) Double.parseDouble(str(c, "coupons_price"));
	}

	/** {原价, 非余额支付价, 余额支付价}: the sum of the units, less the coupon; balance payers get the VIP discount */
	int[] prices(State.User u, JsonObject units, JsonObject coupon) {
		int sum = 0;
		for (String id : units.keySet())
			sum += unit(id).get("price").getAsInt() * units.get(id).getAsInt();
		JsonObject level = u == null ? null : b.state.level(u.viplevel);
		int discount = level == null ? 100 : level.get("discount").getAsInt(), off = off(coupon, units);
		return new int[]{sum, Math.max(0, sum - off), Math.max(0, Math.round(sum * discount / 100f) - off)};
	}

	Object price(BackendServer.Req q) {
		State.User u = user(q);
		JsonObject units = units(q.p("units"));
		if (units == null)
			return reply(REFUSE, "请选择服务项目", "");
		JsonObject coupon = u == null ? null : coupon(u, q.p("coupons"), units);
		int[] p = prices(u, units, coupon);
		int count = 0;
		for (String id : units.keySet())
			count += units.get(id).getAsInt();
		return ok(obj("nodiscountprice", p[1], "realityprice", p[2], "unitprice", p[0] / Math.max(1, count),
				"savedprice", p[0] - p[2], "servicedescription", "预计服务" + SERVICE_HOURS + "小时"));
	}

	// ---- times and keepers

	/** The live order of a keeper at a time, null if the keeper is free then */
	Order busy(long keeperId, long time) {
		for (Order o : orders.values())
			if (!o.cancelled && o.keeperId == keeperId && o.time == time)
				return o;
		return null;
	}

	/** A free keeper at the time: among the ids wanted (all if none), those of the gender first; null if none */
	JsonObject freeKeeper(long time, String ids, String gender) {
		JsonObject free = null;
		for (JsonElement e : b.state.list("keepers")) {
			JsonObject k = e.getAsJsonObject();
			if ((ids.isEmpty() || Arrays.asList(ids.split(",")).contains(str(k, "keeperid")))
					&& busy(k.get("keeperid").getAsLong(), time) == null) {
				if (gender.isEmpty() || str(k, "gender").equals(gender))
					return k;
				free = free == null ? k : free;
			}
		}
		return free;
	}

	/** The start of day d from tomorrow (0 = tomorrow) */
	static Calendar day(int d) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, d + 1);
		return c;
	}

	/** Whether a time is one of the service times offered */
	static boolean offered(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int h = c.get(Calendar.HOUR_OF_DAY);
		return time >= day(0).getTimeInMillis() && time < day(DAYS).getTimeInMillis()
				&& h >= FIRST_HOUR && h <= LAST_HOUR && time % HOUR == day(0).getTimeInMillis() % HOUR;
	}

	/** availabletimes: the days offered, a time disabled where no keeper (of keeperids) is free; 110 if none is */
	Object times(BackendServer.Req q) {
		JsonArray days = new JsonArray();
		boolean any = false;
		for (int d = 0; d < DAYS; d++) {
			Calendar c = day(d);
			JsonArray hours = new JsonArray();
			boolean free = false;
			for (int h = FIRST_HOUR; h <= LAST_HOUR; h++) {
				long t = c.getTimeInMillis() + h * HOUR;
				boolean on = freeKeeper(t, q.p("keeperids"), "") != null;
				free |= on;
				hours.add(obj("format", format(t, "MM月dd日 HH:mm"), "hour", format(t, "HH:mm"),
						"timestamp", format(t, "yyyyMMddHHmm"), "disenable", on ? "enable" : "disable",
						"adjustpricetext", "", "realtimestamp", t));
			}
			any |= free;
			days.add(obj("dayofweek", d == 0 ? "明天" : d == 1 ? "后天" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1],
					"date", format(c.getTimeInMillis(), "MM-dd"), "allfull", free ? "0" : "1", "hours", hours));
		}
		if (!any)
			return reply(NONE, "近期管家已约满", obj("result", "entire_no_time", "message", "近期管家已约满，请稍后再试"));
		return ok(obj("availabletimes", days));
	}

	static long stamp(String time) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	/** The keepers, isuseful 0 where free at the time; 110 if none is */
	Object keepers(BackendServer.Req q) {
		JsonArray v = new JsonArray();
		long t = stamp(q.p("time"));
		boolean any = false;
		for (JsonElement e : b.state.list("keepers")) {
			JsonObject k = e.getAsJsonObject();
			boolean free = offered(t) && busy(k.get("keeperid").getAsLong(), t) == null;
			any |= free;
			v.add(obj("keeperid", k.get("keeperid"), "name", k.get("name"), "headpic", k.get("headpic"), "isuseful", free ? 0 : 1));
		}
		return any ? ok(v) : reply(NONE, "暂无可选管家", "");
	}

	// ---- cart, promo, submit

	JsonArray addresses(State.User u) {
		JsonArray v = new JsonArray();
		for (JsonObject a : b.addresses.byUser.getOrDefault(u.id, new ArrayList<>()))
			v.add(a);
		return v;
	}

	/** The user, the addresses and the coupons good for the units; optimalcoupons takes off the most */
	Object cart(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return reply(REFUSE, "请先登录", "");
		JsonObject units = units(q.p("units")), best = null;
		JsonArray cash = new JsonArray(), exchange = new JsonArray();
		for (JsonObject c : u.coupons)
			if (units != null && fits(c, units)) {
				JsonObject o = c.deepCopy();
				o.addProperty("available", true);
				(str(c, "couponstype").matches("[1-9]\\d*") ? exchange : cash).add(o);
				best = best == null || off(c, units) > off(best, units) ? c : best;
			}
		JsonObject v = obj("user", obj("realname", u.realname), "addrs", addresses(u), "cashcoupons", cash,
				"exchangecoupons", exchange, "expirecashcoupons", new JsonArray(), "expireexchangecoupons", new JsonArray());
		if (best != null)
			v.add("optimalcoupons", best);
		return ok(v);
	}

	boolean joined(State.User u, JsonObject activity) {
		for (Order o : orders.values())
			if (o.userId == u.id && o.activity && !o.cancelled && o.categoryid.equals(str(activity, "categoryid")))
				return true;
		return false;
	}

	/** The promo of a category; isfirstparticipate while the user has no live order of it */
	Object activity(BackendServer.Req q) {
		State.User u = user(q);
		JsonObject a = activity(q.p("categoryid"));
		if (u == null || a == null)
			return reply(NONE, "活动已结束", "");
		return ok(obj("isfirstparticipate", !joined(u, a), "activity", a, "useraddress", addresses(u)));
	}

	/** Stores the order at a free keeper of the time, prices from the units; 110 if the time is taken */
	Object submit(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return reply(REFUSE, "请先登录", "");
		JsonObject address = b.addresses.find(u.id, q.p("addressid")), units = units(q.p("units"));
		if (address == null)
			return reply(REFUSE, "请选择服务地址", "");
		if (units == null)
			return reply(REFUSE, "请选择服务项目", "");
		long t = stamp(q.p("time"));
		JsonObject keeper = offered(t) ? freeKeeper(t, q.p("extraParam.preKeeperIds"), q.p("extraParam.keeperGender")) : null;
		if (keeper == null)
			return reply(NONE, "该时间已约满，请重新选择服务时间", "");
		Order o = new Order();
		o.activity = units.keySet().stream().anyMatch(this::promo);
		JsonObject promo = activity(q.p("categoryid"));
		if (o.activity && (promo == null || joined(u, promo)))
			return reply(REFUSE, promo == null ? "活动已结束" : "您已参加过该活动", "");
		o.id = nextId++;
		o.userId = u.id;
		o.keeperId = keeper.get("keeperid").getAsLong();
		o.addtime = System.currentTimeMillis();
		o.time = t;
		o.categoryid = q.p("categoryid");
		o.categoryname = categoryName(o.categoryid);
		o.address = str(address, "address");
		o.remarks = q.p("remarks");
		o.units = units;
		o.coupon = coupon(u, q.p("coupons"), units);
		int[] p = prices(u, units, o.coupon);
		o.price = p[0];
		o.nodiscount = p[1];
		o.reality = p[2];
		if (o.coupon != null)
			o.coupon.addProperty("use_state", 1);
		orders.put(o.id, o);
		return reply(OK, "下单成功", json(o));
	}

	// ---- state

	static boolean paid(Order o) {
		return o.ispay == FINISH;
	}

	/** 1 before the service, 4 during it, 2 after it, 3 cancelled; an unpaid order is cancelled when its pay time is over */
	static String state(Order o, long now) {
		if (!o.cancelled && o.ispay == WAIPAY && now > o.addtime + PAY_DURATION * 60_000L && now < o.time)
			o.cancelled = true;
		if (o.cancelled)
			return CANCEL;
		return now >= o.time + SERVICE_HOURS * HOUR ? COMPLETE : now >= o.time ? SERVICEING : SERVICE;
	}

	static boolean cancellable(Order o, long now) {
		return state(o, now).equals(SERVICE) && o.time - now >= CANCEL_INTERVAL * HOUR;
	}

	/** 服务内容，如 3小时x1 */
	List<String> names(Order o) {
		List<String> v = new ArrayList<>();
		for (String id : o.units.keySet())
			v.add(str(unit(id), "name") + "x" + o.units.get(id).getAsInt());
		return v;
	}

	JsonObject json(Order o) {
		long now = System.currentTimeMillis();
		State.User u = b.state.users.get(o.userId);
		JsonObject k = keeperOf(o.keeperId);
		JsonArray keepers = new JsonArray(), coupons = new JsonArray(), tips = new JsonArray();
		keepers.add(obj("name", k.get("name"), "headpic", k.get("headpic"), "keeper_id", o.keeperId));
		if (o.coupon != null)
			coupons.add(obj("name", str(o.coupon, "coupons_name"), "type", "1", "price", off(o.coupon, o.units)));
		for (JsonElement e : b.state.list("commenttips"))
			tips.add(e);
		return obj("id", o.id, "address", o.address, "servicestime", String.valueOf(o.time), "remarks", o.remarks,
				"categoryname", o.categoryname, "categoryid", o.categoryid,
				"realityprice", paid(o) ? o.balancePaid + o.onlinePaid : o.reality, "state", state(o, now),
				"ispay", o.ispay, "iscommit", o.commented ? 1 : 0, "commentscore", score(o.levelid), "canceltext", "",
				"balanceprice", (int) u.balance, "balance", (int) u.balance, "isactivity", o.activity ? 1 : 0,
				"shareurl", "", "giftdes", "", "addtime", o.addtime, "cancelinterval", CANCEL_INTERVAL,
				"cancelduration", PAY_DURATION, "housetype", "", "questionnaireurl", "", "isthirdpartyorder", "0",
				"finish_html", "http://m.app.example/h5/order/paysuccess.html?orderid=" + o.id,
				"servicecontent", new Gson().toJsonTree(names(o)), "commentcodes", o.codes, "orderkeepers", keepers, "coupons", coupons,
				"ordercomment", obj("levelid", o.levelid, "comment", o.comment, "code", o.codes, "commenttips", tips));
	}

	int score(String levelid) {
		for (JsonElement e : b.state.list("commenttips"))
			if (str(e.getAsJsonObject(), "id").equals(levelid))
				return e.getAsJsonObject().get("score").getAsInt();
		return 0;
	}

	// ---- payment (payType 1)

	/** What the pay screen shows; balance payers pay realityprice, others nodiscountsprice */
	Object payView(BackendServer.Req q) throws Refused {
		Order o = own(q, "orderid");
		JsonArray coupons = new JsonArray(), modes = new JsonArray();
		if (o.coupon != null)
			coupons.add(obj("name", str(o.coupon, "coupons_name")));
		for (String m : new String[]{"3", "1", "2", "13"})
			modes.add(m);
		return ok(obj("balance", (int) user(q).balance, "price", o.price, "realityprice", o.reality,
				"nodiscountsprice", o.nodiscount, "categoryname", o.categoryname, "servicestime", o.time,
				"overtimeprice", 0, "defaultpaymode", 1, "ispay", o.ispay, "housetype", "", "adjustpricetext", "",
				"coupons", coupons, "payreduction", new JsonObject(), "modesofpayment", modes, "frontpayremindtext", ""));
	}

	Order payable(BackendServer.Req q) throws Refused {
		Order o = own(q, q.path.contains("alipay") ? "out_trade_no" : "orderid");
		if (paid(o) || state(o, System.currentTimeMillis()).equals(CANCEL))
			throw new Refused(NONE, paid(o) ? "订单已支付" : "订单已取消");
		return o;
	}

	/** Pays realityprice from the balance; a balance too small is refused */
	Object payBalance(BackendServer.Req q) throws Refused {
		Order o = payable(q);
		State.User u = user(q);
		if (u.balance < o.reality)
			return reply(REFUSE, "余额不足，请选择其他支付方式", "");
		u.balance -= o.reality;
		o.balancePaid = o.reality;
		o.ispay = FINISH;
		b.wallet.record(u, o.categoryname + "订单支付", -o.reality);
		return ok("");
	}

	/** Opens an Alipay or WeChat payment (balanceprice from the balance, the rest online); pay/client/notify completes it */
	Object payOnline(BackendServer.Req q) throws Refused {
		Order o = payable(q);
		int balance = q.p("balanceprice").matches("\\d+") ? Integer.parseInt(q.p("balanceprice")) : 0;
		if (balance > user(q).balance)
			return reply(REFUSE, "余额不足", "");
		o.payBalance = balance;
		o.payOnline = (balance > 0 ? o.reality : o.nodiscount) - balance;
		o.wechat = !q.path.contains("alipay");
		if (q.path.contains("alipay"))
			return ok("out_trade_no=" + o.id + "&subject=家政服务&total_fee=" + o.payOnline + "&notify_url=pay/client/notify");
		// Here appid and partnerid are fixed, prepayid is built from the order id and amount, and
		// sign is a hash of the order id, unlike WeChat Pay, where prepayid comes back from
		// WeChat's unified order call and sign is computed over these fields with the merchant
		// key.
		return ok(obj("appid", "YOUR_WX_APP_ID", "partnerid", "1000000001", "prepayid", "wx" + o.id + o.payOnline,
				"noncestr", Long.toHexString(b.random.nextLong()), "timestamp", System.currentTimeMillis() / 1000,
				"packagevalue", "Sign=WXPay", "sign", Integer.toHexString(("wx" + o.id).hashCode())));
	}

	/** The SDK's result of the payment opened: its success code (9000 Alipay, 0 WeChat) completes it; any other leaves the order unpaid */
	Object notify(BackendServer.Req q) throws Refused {
		Order o = own(q, "orderid");
		State.User u = user(q);
		if (q.p("code").equals(o.wechat ? "0" : "9000") && !paid(o) && o.payOnline + o.payBalance > 0 && u.balance >= o.payBalance) {
			u.balance -= o.payBalance;
			o.balancePaid = o.payBalance;
			o.onlinePaid = o.payOnline;
			o.ispay = FINISH;
			if (o.payBalance > 0)
				b.wallet.record(u, o.categoryname + "订单支付", -o.payBalance);
		}
		return ok("");
	}

	Object afterService(BackendServer.Req q) throws Refused {
		payable(q).ispay = PAYLATER;
		return ok("");
	}

	// ---- lists, cancel

	JsonObject entry(Order o, long now) {
		JsonObject k = keeperOf(o.keeperId);
		JsonArray units = new JsonArray(), keepers = new JsonArray();
		for (String id : o.units.keySet())
			units.add(obj("id", id, "icon", "", "name", str(unit(id), "name")));
		keepers.add(obj("id", o.keeperId, "name", k.get("name"), "headpic", k.get("headpic")));
		String state = state(o, now);
		int ispay = paid(o) ? 1 : o.ispay == WAIPAY && cancellable(o, now) ? 6 : o.ispay;
		return obj("id", o.id, "applyid", "", "servicetime", format(o.time, "yyyy-MM-dd HH:mm"), "servicedate", o.time,
				"ispay", ispay, "state", Integer.parseInt(state), "iscomment", o.commented ? 1 : 0, "orderstatus", Integer.parseInt(state),
				"state_name", new String[]{"", "待服务", "已完成", "已取消", "服务中"}[Integer.parseInt(state)],
				"title", o.categoryname, "msg", "", "unitsalias", String.join(" ", names(o)),
				"commentstatus", o.commented ? 1 : 0, "price", paid(o) ? o.balancePaid + o.onlinePaid : o.reality,
				"units", units, "keepers", keepers);
	}

	List<Order> mine(State.User u) {
		List<Order> v = new ArrayList<>();
		for (Order o : orders.values())
			if (u != null && o.userId == u.id)
				v.add(0, o);
		return v;
	}

	static int page(BackendServer.Req q, String key, int dflt) {
		return q.p(key).matches("\\d+") ? Math.max(1, Integer.parseInt(q.p(key))) : dflt;
	}

	/** The user's orders, newest first: state 1 (paid or paying after service), 4, 2, or ispay 6 (unpaid) */
	Object list(BackendServer.Req q) {
		long now = System.currentTimeMillis();
		JsonArray v = new JsonArray();
		int uncommented = 0, size = page(q, "maxresult", 10), skip = (page(q, "currentpage", 1) - 1) * size;
		for (Order o : mine(user(q))) {
			String state = state(o, now);
			boolean in = q.p("ispay").equals("6") ? o.ispay == WAIPAY && !state.equals(CANCEL)
					: q.p("state").isEmpty() || state.equals(q.p("state")) && !(state.equals(SERVICE) && o.ispay == WAIPAY);
			if (state.equals(COMPLETE) && !o.commented)
				uncommented++;
			if (in && skip-- <= 0 && v.size() < size)
				v.add(entry(o, now));
		}
		return ok(obj("nocommentorderscount", uncommented, "orders", v));
	}

	Object reasons(BackendServer.Req q) throws Refused {
		Order o = own(q, "orderid");
		return ok(obj("cancel_reasons", b.state.list("cancelreasons"),
				"cancel_tip", paid(o) ? "订单已支付，取消后" + (o.balancePaid + o.onlinePaid) + "元将原路退回，确定取消订单吗？" : ""));
	}

	/** Cancels an order waiting for service, up to CANCEL_INTERVAL hours before it; the amount paid goes back */
	Object cancel(BackendServer.Req q) throws Refused {
		Order o = own(q, "orderid");
		long now = System.currentTimeMillis();
		if (!cancellable(o, now))
			return reply(NONE, state(o, now).equals(CANCEL) ? "订单已取消" : "服务开始前" + CANCEL_INTERVAL + "小时内不能取消订单，请联系客服", "");
		State.User u = user(q);
		o.cancelled = true;
		o.cancelReason = q.p("cancelReason");
		if (o.coupon != null)
			o.coupon.addProperty("use_state", 0);
		if (paid(o))
			b.wallet.refund(u, o.categoryname, o.balancePaid, o.onlinePaid, o.wechat);
		return ok("");
	}

	// ---- comments

	/** Keeps a picture; its address names it */
	Object upload(BackendServer.Req q) {
		byte[] data = q.files.get("uploadFile");
		if (data == null || data.length == 0)
			return reply(REFUSE, "图片上传失败", "");
		pictures.add(data);
		String url = "http://api.housekeeping.example/img/comment" + pictures.size();
		return ok(obj("big_img", url + ".jpg", "sm_img", url + "_sm.jpg"));
	}

	/** Comments a finished order once: level, labels ("a|b"), text and pictures */
	Object comment(BackendServer.Req q) throws Refused {
		Order o = own(q, "orderId");
		if (!state(o, System.currentTimeMillis()).equals(COMPLETE))
			return reply(REFUSE, "服务完成后才能评价", "");
		if (o.commented)
			return reply(NONE, "该订单已评价", "");
		if (score(q.p("levelId")) == 0)
			return reply(REFUSE, "请选择评价等级", "");
		o.commented = true;
		o.levelid = q.p("levelId");
		o.comment = q.p("comment");
		for (String c : q.p("code").split("\\|"))
			if (!c.isEmpty())
				o.codes.add(c);
		if (!q.p("imgs").isEmpty())
			o.imgs = JsonParser.parseString(q.p("imgs")).getAsJsonArray();
		State.User u = user(q);
		String level = "";
		for (JsonElement e : b.state.list("commenttips"))
			if (str(e.getAsJsonObject(), "id").equals(o.levelid))
				level = str(e.getAsJsonObject(), "level");
		b.home.add(obj("categoryid", o.categoryid, "phone", u.phone.replaceAll("^(\\d{3})\\d{4}", "$1****"), "real_name", u.realname,
				"score", String.valueOf(score(o.levelid)), "score_name", level, "code", q.p("code").replace('|', ' ').trim(),
				"time", format(System.currentTimeMillis(), "yyyy-MM-dd"), "comment", o.comment, "head_path", u.head_path, "img_maps", o.imgs));
		return ok("");
	}

	/** The user's finished orders not commented yet; 110 if none */
	Object uncommented(BackendServer.Req q) {
		long now = System.currentTimeMillis();
		JsonArray v = new JsonArray();
		int size = page(q, "limit", 20), skip = (page(q, "page", 1) - 1) * size;
		for (Order o : mine(user(q)))
			if (state(o, now).equals(COMPLETE) && !o.commented && skip-- <= 0 && v.size() < size) {
				JsonObject e = entry(o, now);
				e.remove("applyid");
				e.add("category", obj("id", o.categoryid, "name", o.categoryname, "icon", ""));
				e.addProperty("orderstatusalias", "已完成");
				v.add(e);
			}
		return v.size() == 0 ? reply(NONE, "暂无未评价订单", "") : ok(v);
	}

	// ---- housekeeper

	/** A keeper's page and schedule (available 1 where free) for the days offered */
	Object keeper(BackendServer.Req q) {
		JsonObject k = q.p("keeperids").matches("\\d+") ? keeperOf(Long.parseLong(q.p("keeperids"))) : null;
		if (k == null)
			return reply(NONE, "管家不存在", "");
		long id = k.get("keeperid").getAsLong(), now = System.currentTimeMillis();
		int done = 0, good = 0, rated = 0;
		for (Order o : orders.values())
			if (o.keeperId == id && state(o, now).equals(COMPLETE)) {
				done++;
				rated += o.commented ? 1 : 0;
				good += score(o.levelid) == 5 ? 1 : 0;
			}
		JsonArray schedule = new JsonArray();
		for (int d = 0; d < DAYS; d++) {
			JsonArray times = new JsonArray();
			for (int h = FIRST_HOUR; h <= LAST_HOUR; h++) {
				long t = day(d).getTimeInMillis() + h * HOUR;
				times.add(obj("available", busy(id, t) == null ? "1" : "0", "time", format(t, "HH:mm")));
			}
			schedule.add(obj("data", format(day(d).getTimeInMillis(), "MM-dd"), "timesvo", times));
		}
		JsonObject page = obj("real_name", k.get("name"), "hk_alias", k.get("name"), "head_path", k.get("headpic"),
				"age", k.get("age"), "agedes", k.get("age") + "岁", "gender", k.get("gender"), "hometown", k.get("hometown"),
				"card_num", k.get("card_num"), "backgroundurl", "http://api.housekeeping.example/img/keeper_bg.png",
				"headstatrs", "", "housekeeperlevel", k.get("level"), "hk_content", k.get("content"), "complaint", 0,
				"complete", done, "favourablerate", rated == 0 ? 100 : good * 100 / rated, "rewardprice", 0, "tags", k.get("tags"));
		return ok(obj("homepage", page, "scheduletime", schedule));
	}
}
