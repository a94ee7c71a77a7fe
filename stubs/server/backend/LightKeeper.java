// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** Light-housekeeper plans and housekeeper PLUS packages: applications, visits, calendars, messages. */
class LightKeeper {

	static final long DAY = 24 * 3600 * 1000L, WEEK = 7 * DAY;
	static final int NO_TIME = 510;
	/** apply states as the app reads them: 11 submitted, 12 paid and waiting (PLUS), 14 in service, 15 cancelled */
	static final String APPLIED = "11", WAITING = "12", SERVICE = "14", CANCELLED = "15";
	/** visit states: 1 waiting, 2 done, 3 cancelled */
	static final String TODO = "1", DONE = "2", DROPPED = "3";
	/** ispay: 0 unpaid, 1 paid, 2 pay after service */
	static final int UNPAID = 0, PAID = 1, LATER = 2;

	/** An application: a plan (cycle) or a PLUS package */
	static class Apply {
		long id, userId, created, paid, cancelled;
		boolean plus;
		String tcname = "", typeId, unitId, cycleId, level, keeperId, remark = "", state = APPLIED, reason = "";
		final Map<String, Integer> services = new LinkedHashMap<>();
		JsonObject address, coupon;
		final List<Long> weekTimes = new ArrayList<>();   // the first week's service times
		int original, price, isPay = UNPAID, payBalance;
		String payCode;   // the pending online payment's success code: 9000 Alipay, 0 WeChat
		final List<Visit> visits = new ArrayList<>();
	}

	/** One visit of an application */
	static class Visit {
		long id, time;
		Apply apply;
		String status = TODO, levelId = "", comment = "", code = "";
		final List<JsonObject> messages = new ArrayList<>();
	}

	final BackendServer b;
	final List<Apply> applies = new ArrayList<>();
	final Map<Long, List<JsonObject>> messages = new LinkedHashMap<>();   // user id → messages to the keeper
	long nextApply = 5001, nextVisit = 700001, nextMessage = 1;

	LightKeeper(BackendServer b) {
		this.b = b;
		b.routes.put("v1/user/lightKeeper/status/v40", this::status);
		b.routes.put("v1/user/lightKeeper/status/v2", this::status);
		b.routes.put("v1/order/lightKeeper/serviceChoose", this::choose);
		b.routes.put("v1/order/lightKeeper/serviceChoose/v2", this::abc);
		b.routes.put("v1/order/lightKeeper/applyPrice/v2", q -> BackendServer.ok(price(q, user(q))));
		b.routes.put("v1/order/lightKeeper/coupons", this::coupons);
		b.routes.put("v1/user/lightKeeper/userKeepers", this::userKeepers);
		b.routes.put("appoint/v3_50/lightkeeper/avaliablelist", this::weekTimes);
		b.routes.put("appoint/v3_50/availablekeeperforlightkeeper", this::keepers);
		b.routes.put("v1/order/lightKeeper/verifyServiceTime", q -> BackendServer.ok(taken(q)));
		b.routes.put("v1/order/lightKeeper/applySubmit", this::submit);
		b.routes.put("v1/order/lightKeeper/payView", this::payView);
		b.routes.put("v1/order/lightKeeper/afterservice", this::afterService);
		b.routes.put("v1/order/lightKeeper/applyDetail", this::applyDetail);
		b.routes.put("v1/order/lightKeeper/cancelReasons", this::reasons);
		b.routes.put("v1/order/lightKeeper/cancelApply", this::cancel);
		b.routes.put("v1/user/lightKeeper/getUserApplication", this::history);
		b.routes.put("v1/order/lightKeeper/ordersOfDateRange", this::range);
		b.routes.put("v1/order/lightKeeper/orderDetail", q -> BackendServer.ok(hkOrder(visit(q.p("orderId")))));
		b.routes.put("v1/user/lightKeeper/getUserMessage", this::userMessages);
		b.routes.put("v1/user/lightKeeper/leaveMessage", this::leaveMessage);
		b.routes.put("v1/user/lightKeeper/deleteMessage", this::deleteMessage);
		b.routes.put("lightKeeperPlus/getChoose", this::plusChoose);
		b.routes.put("lightKeeperPlus/getPrice", this::plusPrice);
		b.routes.put("lightKeeperPlus/submit", this::plusSubmit);
		b.routes.put("lightKeeperPlus/payView", this::plusPayView);
		b.routes.put("lightKeeperPlus/getBaspeakVo", this::activation);
		b.routes.put("lightKeeperPlus/submitBaspeak", this::activate);
		b.routes.put("lightKeeperPlus/month", this::month);
		b.routes.put("lightKeeperPlus/monthlyList", this::monthList);
		b.routes.put("order/getDate/v42", this::month);
		b.routes.put("order/lightKeeperOrders/v42", this::monthList);
		b.routes.put("lightKeeperPlus/getUnits", this::units);
		b.routes.put("order/findLightKeeperOrdersByMonthly/v42", this::orders);
		b.routes.put("order/lightKeeperPayVo/v42", this::applyView);
		b.routes.put("appoint/v3_50/avaliablelist/v40", this::changeTimes);
		b.routes.put("appoint/v3_50/submitmodify/v40", this::changeTime);
		b.routes.put("leaveMessage/getMessages", this::visitMessages);
		b.routes.put("leaveMessage/add", this::addVisitMessage);
		b.routes.put("leaveMessage/delete", this::deleteVisitMessage);
		b.routes.put("unit/once/unit/list", q -> BackendServer.ok(o("announcement", once().get("announcement"), "unitlist", once().get("units"))));
		b.routes.put("unit/once/individual/list", q -> BackendServer.ok(once().get("services")));
		// payType 4, visits, our keepers and the one-off visit's price are ours; the rest stays with the single orders
		for (String p : new String[]{"pay/balance", "pay/weixin/order", "pay/alipay/getpayinfo", "pay/client/notify"})
			share(p, q -> q.p("payType").equals("4"), this::pay);
		share("ordercomment/submit/v4", q -> visit(q.p("orderId")) != null, this::comment);
		share("order/detail", q -> visit(q.p("orderid")) != null, this::visitOrder);
		share("unit/price", q -> q.p("categoryid").endsWith(once().get("category").getAsString()), this::oncePrice);
		share("appoint/v3_50/avaliablelist", q -> !q.p("lightKeeperTypeId").isEmpty(), this::planTimes);
		share("order/houserkeeper/details", q -> keeper(q.p("keeperids")) != null, this::keeperDetails);
	}

	/** Serves the path for the requests ours() accepts, the others as before */
	void share(String path, Predicate<BackendServer.Req> ours, BackendServer.Route route) {
		BackendServer.Route other = b.routes.get(path);
		b.routes.put(path, q -> ours.test(q) ? route.serve(q)
				: other != null ? other.serve(q) : BackendServer.reply(404, "no such path: " + q.path, ""));
	}

	// ---- helpers

	/** The catalogue in seed.json (the state is there only once the server is made) */
	JsonObject plan() {
		return b.state.seed.getAsJsonObject("lightkeeperplan");
	}

	JsonObject once() {
		return b.state.seed.getAsJsonObject("lightkeeperonce");
	}

	JsonObject plus() {
		return b.state.seed.getAsJsonObject("lightkeeperplus");
	}

	/** An object from key, value pairs; null values are left out */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new Gson().toJsonTree(kv[i + 1]));
		return o;
	}

	static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	static long parse(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 周一 .. 周日 */
	static String week(long time) {
		return format(time, "EE").replace("星期", "周");
	}

	State.User user(BackendServer.Req q) {
		return b.state.user(q.p("userid"), q.p("phone"));
	}

	JsonObject find(String key, String id) {
		for (JsonElement e : (key.startsWith("plus") ? plus() : plan()).getAsJsonArray(key))
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	Apply apply(String id) {
		for (Apply a : applies)
			if (String.valueOf(a.id).equals(id))
				return a;
		return null;
	}

	Visit visit(String id) {
		for (Apply a : applies)
			for (Visit v : a.visits)
				if (String.valueOf(v.id).equals(id))
					return v;
		return null;
	}

	/** The user's latest plan, null if none */
	Apply current(State.User u) {
		Apply last = null;
		for (Apply a : applies)
			if (!a.plus && u != null && a.userId == u.id)
				last = a;
		return last;
	}

	static Map<String, Integer> counts(String json) {
		Map<String, Integer> m = new LinkedHashMap<>();
		if (json != null && json.startsWith("{"))
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
				m.put(e.getKey(), e.getValue().getAsInt());
		return m;
	}

	/** The user's unused coupon of that id, null if none */
	static JsonObject coupon(State.User u, String id) {
		if (u != null)
			for (JsonObject c : u.coupons)
				if (c.get("coupons_id").getAsString().equals(id) && unused(c))
					return c;
		return null;
	}

	static boolean unused(JsonObject c) {
		return !c.has("use_state") || c.get("use_state").getAsInt() == 0;
	}

	static int couponPrice(JsonObject c) {
		return c == null ? 0 : (int) Double.parseDouble(c.get("coupons_price").getAsString());
	}

	// ---- plans: choice and price

	/** serviceChoose: the catalogue, each cycle priced for its house type and frequency; the last plan as the default */
	Object choose(BackendServer.Req q) {
		JsonArray cycleList = new JsonArray(), houses = new JsonArray(), types = new JsonArray();
		for (JsonElement u : plan().getAsJsonArray("units")) {
			JsonObject h = u.getAsJsonObject();
			houses.add(o("id", h.get("id"), "name", h.get("name"), "defaul", h.get("defaul"), "status", 1, "keeperNum", 1));
			for (JsonElement t : plan().getAsJsonArray("types")) {
				JsonArray data = new JsonArray();
				for (JsonElement c : plan().getAsJsonArray("cycles")) {
					JsonObject cy = c.getAsJsonObject();
					String type = t.getAsJsonObject().get("id").getAsString(), unit = h.get("id").getAsString(), cycle = cy.get("id").getAsString();
					data.add(o("id", cycle, "name", cy.get("displayName"), "picture", cy.get("picture"), "description", cy.get("description"),
							"freeService", "", "price", prices(type, unit, cycle, null, null)[1], "houseTypeId", unit, "serviceId", type,
							"cycleId", cycle, "defaul", cy.get("defaul")));
				}
				cycleList.add(o("unit", h.get("id"), "frequency", t.getAsJsonObject().get("id"), "data", data));
			}
		}
		for (JsonElement t : plan().getAsJsonArray("types"))
			types.add(t.getAsJsonObject().deepCopy());
		JsonArray cycles = new JsonArray(), services = new JsonArray();
		for (JsonElement c : plan().getAsJsonArray("cycles"))
			cycles.add(o("id", c.getAsJsonObject().get("id"), "displayName", c.getAsJsonObject().get("displayName")));
		for (JsonElement s : plan().getAsJsonArray("services")) {
			JsonObject v = s.getAsJsonObject().deepCopy();
			v.addProperty("formatedPrice", v.get("price").getAsInt() + "元/次");
			services.add(v);
		}
		JsonObject v = o("announcement", plan().get("announcement"), "serviceFrequency", types, "serviceCycle", cycles,
				"houseType", houses, "individualService", services, "cycleList", cycleList);
		Apply last = current(user(q));
		if (last != null) {
			JsonArray ex = new JsonArray();
			for (String id : last.services.keySet())
				ex.add(o("id", id));
			v.add("previousOrder", o("serviceEx2", ex, "houseType", last.unitId, "serviceType", last.cycleId, "serviceCycle", last.typeId));
		}
		return BackendServer.ok(v);
	}

	/** serviceChoose/v2: a named package (tcname) with its frequency and add-ons fixed */
	Object abc(BackendServer.Req q) {
		JsonObject p = plan().getAsJsonObject("packages").getAsJsonObject(q.p("tcname"));
		if (p == null)
			return BackendServer.reply(BackendServer.REFUSE, "套餐不存在", "");
		JsonArray houses = new JsonArray(), cycles = new JsonArray();
		for (JsonElement u : plan().getAsJsonArray("units"))
			houses.add(o("id", u.getAsJsonObject().get("id").getAsString(), "name", u.getAsJsonObject().get("name")));
		for (JsonElement c : plan().getAsJsonArray("cycles"))
			cycles.add(o("id", c.getAsJsonObject().get("id"), "name", c.getAsJsonObject().get("displayName")));
		int frequency = find("types", p.get("typeid").getAsString()).get("frequency").getAsInt();
		return BackendServer.ok(o("housetype", houses, "cycle", cycles, "exservice", p.get("exservice"),
				"default", o("frequency", frequency, "typeid", p.get("typeid"), "tip", p.get("tip"))));
	}

	/** unit/price of a one-off visit, as Orders prices and charges it (balance payers get the VIP discount, the coupon
	 * off); unitprice is its house type's price */
	Object oncePrice(BackendServer.Req q) {
		State.User u = user(q);
		JsonObject units = b.orders.units(q.p("units"));
		if (units == null)
			return BackendServer.reply(BackendServer.REFUSE, "请选择服务项目", "");
		int[] p = b.orders.prices(u, units, u == null ? null : b.orders.coupon(u, q.p("coupons"), units));
		int unit = 0;
		for (JsonElement item : once().getAsJsonArray("units"))
			if (units.has(item.getAsJsonObject().get("id").getAsString()))
				unit += item.getAsJsonObject().get("price").getAsInt();
		return BackendServer.ok(o("nodiscountprice", p[1], "realityprice", p[2], "servicedescription", once().get("announcement"),
				"unitprice", unit, "savedprice", p[0] - p[2]));
	}

	/** {visits, original, reality}: visits = frequency × weeks; a visit costs its house type's price, add-ons once per visit
	 * they are counted for; the cycle's discount, then the coupon */
	int[] prices(String typeId, String unitId, String cycleId, Map<String, Integer> services, JsonObject coupon) {
		JsonObject type = find("types", typeId), unit = find("units", unitId), cycle = find("cycles", cycleId);
		if (type == null || unit == null || cycle == null)
			return new int[]{0, 0, 0};
		int visits = type.get("frequency").getAsInt() * cycle.get("weeks").getAsInt();
		int original = visits * unit.get("price").getAsInt();
		if (services != null)
			for (Map.Entry<String, Integer> s : services.entrySet()) {
				JsonObject service = find("services", s.getKey());
				if (service != null)
					original += service.get("price").getAsInt() * s.getValue();
			}
		int reality = original * cycle.get("discount").getAsInt() / 100 - couponPrice(coupon);
		return new int[]{visits, original, Math.max(reality, 0)};
	}

	JsonObject price(BackendServer.Req q, State.User u) {
		int[] p = prices(q.p("lightKeeperTypeId"), q.p("unitId"), q.p("cycleId"), counts(q.p("individualService")), coupon(u, q.p("couponsId")));
		return o("originalPrice", p[1], "realityPrice", p[2], "unitPrice", p[0] == 0 ? 0 : p[2] / p[0], "savedPrice", p[1] - p[2]);
	}

	/** The user's unused coupons, camelCase lists; the dearest is the optimal one. 110 when none */
	Object coupons(BackendServer.Req q) {
		State.User u = user(q);
		JsonArray cash = new JsonArray();
		JsonObject best = null;
		if (u != null)
			for (JsonObject c : u.coupons)
				if (unused(c)) {
					cash.add(c);
					if (best == null || couponPrice(c) > couponPrice(best))
						best = c;
				}
		if (best == null)
			return BackendServer.reply(BackendServer.NONE, "暂无可用优惠券", "");
		return BackendServer.ok(o("cashCoupons", cash, "exchangeCoupons", new JsonArray(), "expireCashCoupons", new JsonArray(),
				"expireExchangeCoupons", new JsonArray(), "optimalCoupons", best));
	}

	// ---- times and keepers

	/** Keepers of the city sent (all when none is sent) */
	List<JsonObject> cityKeepers(String city) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : plan().getAsJsonArray("keepers"))
			if (city.isEmpty() || e.getAsJsonObject().get("citycode").getAsString().equals(city))
				out.add(e.getAsJsonObject());
		return out;
	}

	/** The weekday and hour of a time */
	static int slot(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_WEEK) * 100 + c.get(Calendar.HOUR_OF_DAY);
	}

	/** Whether a keeper is booked at that time: weekly by a live application, or by one visit */
	boolean busy(String keeperId, long time, Visit except) {
		for (Apply a : applies) {
			if (!keeperId.equals(a.keeperId) || a.state.equals(CANCELLED))
				continue;
			for (long t : a.weekTimes)
				if (slot(t) == slot(time) && a.visits.isEmpty())
					return true;
			for (Visit v : a.visits)
				if (v != except && v.time == time && !v.status.equals(DROPPED))
					return true;
		}
		return false;
	}

	/** Whether the keeper is free at every time, weekly over the plan */
	boolean free(String keeperId, List<Long> times, int weeks) {
		for (long t : times)
			for (int w = 0; w < weeks; w++)
				if (busy(keeperId, t + w * WEEK, null))
					return false;
		return true;
	}

	/** The next seven days from tomorrow, each service hour enabled while a keeper of the city is free */
	JsonArray days(String city, int weeks) {
		JsonArray days = new JsonArray();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int d = 1; d <= 7; d++) {
			JsonArray hours = new JsonArray();
			boolean full = true;
			for (JsonElement h : plan().getAsJsonArray("hours")) {
				c.setTimeInMillis(System.currentTimeMillis() + d * DAY);
				c.set(Calendar.HOUR_OF_DAY, h.getAsInt());
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				long t = c.getTimeInMillis();
				boolean open = false;
				for (JsonObject k : cityKeepers(city))
					open |= free(k.get("keeperid").getAsString(), List.of(t), weeks);
				full &= !open;
				hours.add(o("format", format(t, "HH:mm"), "hour", format(t, "HH:mm"), "timestamp", format(t, "yyyyMMddHHmm"),
						"realtimestamp", t, "disenable", open ? "enable" : "disable", "adjustpricetext", ""));
			}
			long day = System.currentTimeMillis() + d * DAY;
			days.add(o("dayofweek", week(day), "date", format(day, "MM-dd"), "allfull", full ? "1" : "0", "hours", hours));
		}
		return days;
	}

	static boolean allFull(JsonArray days) {
		for (JsonElement d : days)
			if (d.getAsJsonObject().get("allfull").getAsString().equals("0"))
				return false;
		return true;
	}

	/** lightkeeper/avaliablelist: one list of the week's days per weekly visit; 510 when the whole week is taken */
	Object weekTimes(BackendServer.Req q) {
		JsonObject type = find("types", q.p("lightKeeperTypeId")), cycle = find("cycles", q.p("cycleId"));
		int frequency = type == null ? 1 : type.get("frequency").getAsInt();
		JsonArray days = days(q.p("cityCode"), cycle == null ? 1 : cycle.get("weeks").getAsInt()), lists = new JsonArray();
		if (allFull(days))
			return BackendServer.reply(NO_TIME, plan().get("notime").getAsString(), o("message", plan().get("notime")));
		for (int i = 0; i < frequency; i++)
			lists.add(days);
		return BackendServer.ok(o("toptext", "请选择每周" + frequency + "次的服务时间", "bottomtext", "每周服务时间固定|首次服务后按周重复",
				"availabletimes", lists));
	}

	/** avaliablelist of a once-a-week plan: one list of the week's days at the plan's hours; 110 when the whole week is taken */
	Object planTimes(BackendServer.Req q) {
		JsonArray days = days(q.p("cityCode"), weeks(q.p("cycleId")));
		if (allFull(days))
			return BackendServer.reply(BackendServer.NONE, plan().get("notime").getAsString(),
					o("result", "entire_no_time", "message", plan().get("notime")));
		return BackendServer.ok(o("availabletimes", days));
	}

	static List<Long> times(String list, String pattern) {
		List<Long> out = new ArrayList<>();
		for (String s : list.split(","))
			if (!s.isEmpty())
				out.add(pattern == null ? Long.parseLong(s) : parse(s, pattern));
		return out;
	}

	int weeks(String cycleId) {
		JsonObject cycle = find("cycles", cycleId);
		return cycle == null ? 1 : cycle.get("weeks").getAsInt();
	}

	/** The keepers of the city free at all the times (yyyyMMddHHmm) over the whole cycle */
	Object keepers(BackendServer.Req q) {
		List<Long> times = times(q.p("times"), "yyyyMMddHHmm");
		JsonArray out = new JsonArray();
		for (JsonObject k : cityKeepers(q.p("cityCode")))
			if (free(k.get("keeperid").getAsString(), times, 1))
				out.add(o("keeperid", k.get("keeperid"), "name", k.get("name"), "headpic", k.get("headpic"), "isuseful", 0));
		return out.size() == 0 ? BackendServer.reply(BackendServer.NONE, "暂无可选管家", "") : BackendServer.ok(out);
	}

	/** The keeper for the times: the one asked for when free, else the first free one of the city; null if none */
	String keeperFor(BackendServer.Req q, List<Long> times, int weeks) {
		String asked = q.p("keepers");
		if (!asked.isEmpty())
			return free(asked, times, weeks) ? asked : null;
		for (JsonObject k : cityKeepers(q.p("cityCode")))
			if (free(k.get("keeperid").getAsString(), times, weeks))
				return k.get("keeperid").getAsString();
		return null;
	}

	/** verifyServiceTime: the times (ms) no keeper can take; when each can be taken but by no one keeper, the last one */
	JsonArray taken(BackendServer.Req q) {
		List<Long> times = times(q.p("serviceTimeOfWeek"), null);
		int weeks = weeks(q.p("cycleId"));
		JsonArray out = new JsonArray();
		if (keeperFor(q, times, weeks) != null)
			return out;
		for (long t : times)
			if (keeperFor(q, List.of(t), weeks) == null)
				out.add(t);
		if (out.size() == 0)
			out.add(times.get(times.size() - 1));
		return out;
	}

	/** userKeepers: the keepers who served the user before */
	Object userKeepers(BackendServer.Req q) {
		State.User u = user(q);
		JsonArray out = new JsonArray();
		for (Apply a : applies)
			if (u != null && a.userId == u.id && a.keeperId != null && !a.visits.isEmpty())
				out.add(a.keeperId);
		return BackendServer.ok(out);   // an empty list too: the one-off form goes on to its coupons only on 100
	}

	// ---- submit, pay, cancel

	/** applySubmit: a new plan from a stored address, the weekly times (ms) and a free keeper; taken times come back as a list */
	Object submit(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return BackendServer.reply(BackendServer.REFUSE, "请先登录", "");
		JsonObject address = b.addresses.find(u.id, q.p("addressId"));
		if (address == null)
			return BackendServer.reply(BackendServer.REFUSE, "请选择服务地址", "");
		JsonArray taken = taken(q);
		if (taken.size() > 0)
			return BackendServer.ok(taken);
		List<Long> times = times(q.p("serviceTimeOfWeek"), null);
		Apply a = new Apply();
		a.id = nextApply++;
		a.userId = u.id;
		a.created = System.currentTimeMillis();
		a.tcname = q.p("tcname");
		a.typeId = q.p("lightKeeperTypeId");
		a.unitId = q.p("unitId");
		a.cycleId = q.p("cycleId");
		a.services.putAll(counts(q.p("individualService")));
		a.address = address;
		a.remark = q.p("remark");
		a.weekTimes.addAll(times);
		a.weekTimes.sort(null);
		a.keeperId = keeperFor(q, times, weeks(a.cycleId));
		a.coupon = coupon(u, q.p("couponsId"));
		if (a.coupon != null)
			a.coupon.addProperty("use_state", 1);
		int[] p = prices(a.typeId, a.unitId, a.cycleId, a.services, a.coupon);
		a.original = p[1];
		a.price = p[2];
		applies.add(a);
		return BackendServer.ok(applyState(a));
	}

	/** payView of a plan (camelCase) */
	Object payView(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		State.User u = user(q);
		if (a == null || u == null || a.userId != u.id)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		return BackendServer.ok(o("balance", (int) u.balance, "applyId", a.id, "state", a.state, "lightKeeperApplyTypeId", a.typeId,
				"lightKeeperApplyTypeName", typeName(a), "unitName", unitName(a), "price", a.price, "defaultPayMode", 1,
				"noDiscountPrice", a.price, "originalPrice", a.original, "serviceTime", weeklyText(a), "isPay", a.isPay,
				"createTime", a.created, "cancelDuration", plan().get("payminutes"), "userCouponsVo", couponVo(a),
				"individualService", servicesOf(a), "modesOfPayment", plan().get("paymodes"), "formatedCycle", cycleName(a),
				"formatedFrequency", frequencyName(a), "frontPayRemindText", ""));
	}

	/** pay/* with payType 4 (an application): balance pays at once; an Alipay or WeChat payment waits for the client's notice */
	Object pay(BackendServer.Req q) {
		State.User u = user(q);
		Apply a = apply(q.p("orderid").isEmpty() ? q.p("out_trade_no") : q.p("orderid"));
		if (a == null || u == null || a.userId != u.id)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		if (a.isPay == PAID || a.state.equals(CANCELLED))
			return BackendServer.reply(BackendServer.NONE, "该申请无需支付", "");
		int balance = (int) Double.parseDouble("0" + q.p("balanceprice"));
		if (balance > u.balance)
			return BackendServer.reply(BackendServer.REFUSE, "余额不足", "");
		if (q.path.equals("pay/balance")) {
			if (balance != a.price)
				return BackendServer.reply(BackendServer.REFUSE, "支付金额有误", "");
			paid(a, u, balance);
			return BackendServer.reply(BackendServer.OK, "支付成功", "");
		}
		// The pending payment counts as paid here only when the client reports the success code
		// stored at ordering (9000 for Alipay, 0 for WeChat, as those SDKs report success). No
		// notice from the payment provider is checked.
		if (q.path.equals("pay/client/notify")) {
			if (q.p("code").equals(a.payCode))
				paid(a, u, a.payBalance);
			return BackendServer.ok("");
		}
		a.payBalance = balance;   // the balance part of the pending online payment
		a.payCode = q.path.equals("pay/weixin/order") ? "0" : "9000";
		// The WeChat Pay parameters below have a fixed partner id, an app id left as placeholder
		// text and a sign field holding the literal word unsigned. WeChat Pay's app payment
		// instead expects a sign computed over these fields with the merchant key, and the client
		// hands that sign on unchanged.
		if (q.path.equals("pay/weixin/order"))
			return BackendServer.ok(o("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + a.id + System.currentTimeMillis(),
					"noncestr", Long.toHexString(b.random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"packagevalue", "Sign=WXPay", "sign", "unsigned"));
		// This Alipay order string carries only the trade number, the subject and the fee still
		// due after the balance part. Alipay's app payment expects a signed order string that
		// includes sign and sign_type; this one has neither.
		return BackendServer.ok("out_trade_no=\"" + a.id + "\"&subject=\"" + q.p("subject") + "\"&total_fee=\"" + (a.price - balance) + "\"");
	}

	/** A plan paid (or to be paid after service) starts: its visits are made; a paid PLUS package waits for activation */
	void paid(Apply a, State.User u, int balance) {
		if (balance > 0) {
			u.balance -= balance;
			b.wallet.record(u, typeName(a), -balance);
		}
		a.isPay = PAID;
		a.paid = System.currentTimeMillis();
		if (a.plus)
			a.state = WAITING;
		else
			start(a);
	}

	/** Visits for every week of the cycle at the weekly times */
	void start(Apply a) {
		if (!a.visits.isEmpty())
			return;
		for (int w = 0; w < weeks(a.cycleId); w++)
			for (long t : a.weekTimes) {
				Visit v = new Visit();
				v.id = nextVisit++;
				v.apply = a;
				v.time = t + w * WEEK;
				a.visits.add(v);
			}
		a.state = SERVICE;
	}

	/** afterservice: the plan starts now and is paid after service */
	Object afterService(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		if (a == null || a.state.equals(CANCELLED))
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		a.isPay = LATER;
		start(a);
		return BackendServer.ok("");
	}

	/** applyDetail (camelCase) */
	Object applyDetail(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		if (a == null)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		return BackendServer.ok(o("applyId", a.id, "lightKeeperTypeName", typeName(a), "address", a.address.get("address"), "unit", unitName(a),
				"price", a.price, "balance", a.isPay == PAID ? a.price : 0, "serviceTime", weeklyText(a), "isPay", a.isPay,
				"formatedCycle", cycleName(a), "formatedFrequency", frequencyName(a), "originalPrice", a.original,
				"userCouponsVo", couponVo(a), "individualService", servicesOf(a)));
	}

	Object reasons(BackendServer.Req q) {
		if (apply(q.p("applyId")) == null)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		return BackendServer.ok(o("cancel_reasons", plan().get("reasons"), "cancel_tip", plan().get("canceltip")));
	}

	/** cancelApply: before any visit is done and early enough before the first one; the balance paid comes back, the coupon too */
	Object cancel(BackendServer.Req q) {
		State.User u = user(q);
		Apply a = apply(q.p("applyId"));
		if (a == null || u == null || a.userId != u.id || a.state.equals(CANCELLED))
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		long hours = plan().get("cancelhours").getAsLong();
		for (Visit v : a.visits)
			if (v.status.equals(DONE))
				return BackendServer.reply(BackendServer.REFUSE, "服务已开始，无法取消", "");
		if (a.weekTimes.size() > 0 && a.weekTimes.get(0) - System.currentTimeMillis() < hours * 3600 * 1000)
			return BackendServer.reply(BackendServer.REFUSE, "距首次服务不足" + hours + "小时，无法取消", "");
		if (a.isPay == PAID && a.price > 0) {
			u.balance += a.price;
			b.wallet.record(u, typeName(a) + "退款", a.price);
		}
		if (a.coupon != null)
			a.coupon.addProperty("use_state", 0);
		for (Visit v : a.visits)
			v.status = DROPPED;
		a.state = CANCELLED;
		a.reason = q.p("cancelReason");
		a.cancelled = System.currentTimeMillis();
		return BackendServer.ok("");
	}

	// ---- status, history, calendar

	String typeName(Apply a) {
		return (a.tcname.isEmpty() ? "" : a.tcname + "套餐·") + "轻管家" + (a.plus ? "PLUS·" : "·") + frequencyName(a);
	}

	String unitName(Apply a) {
		JsonObject unit = find("units", a.unitId);
		return unit == null ? "" : unit.get("name").getAsString();
	}

	String cycleName(Apply a) {
		JsonObject c = find(a.plus ? "pluscycles" : "cycles", a.cycleId);
		return c == null ? "" : c.get(a.plus ? "name" : "displayName").getAsString();
	}

	String frequencyName(Apply a) {
		JsonObject t = find(a.plus ? "plustypes" : "types", a.typeId);
		return t == null ? "" : t.get(a.plus ? "displayname" : "displayName").getAsString();
	}

	/** 每周一 09:00、每周四 14:00 */
	static String weeklyText(Apply a) {
		StringBuilder sb = new StringBuilder();
		for (long t : a.weekTimes)
			sb.append(sb.length() == 0 ? "" : "、").append("每").append(week(t)).append(" ").append(format(t, "HH:mm"));
		return sb.toString();
	}

	static JsonObject couponVo(Apply a) {
		return a.coupon == null ? null : o("coupons_name", a.coupon.get("coupons_name"));
	}

	JsonArray servicesOf(Apply a) {
		JsonArray out = new JsonArray();
		for (String id : a.services.keySet()) {
			JsonObject s = find("services", id);
			if (s != null)
				out.add(o("id", Integer.parseInt(id), "name", s.get("name"), "status", "1", "clientName", s.get("name"),
						"isIndividual", "1", "iconUrl", s.get("icon")));
		}
		return out;
	}

	static String minute(long time) {
		return time == 0 ? "" : format(time, "yyyy-MM-dd HH:mm");
	}

	/** An application as the status, history and submit replies carry it */
	JsonObject applyState(Apply a) {
		JsonArray steps = new JsonArray();   // each step's status is the state it leads to; its time is empty until then
		steps.add(o("id", "1", "description", "提交申请", "status", APPLIED, "operateTime", minute(a.created)));
		steps.add(o("id", "2", "description", a.isPay == LATER ? "服务后支付" : "完成支付", "status", WAITING,
				"operateTime", minute(a.isPay == LATER ? a.created : a.paid)));
		if (a.state.equals(CANCELLED))
			steps.add(o("id", "3", "description", "已取消", "status", CANCELLED, "operateTime", minute(a.cancelled)));
		else
			steps.add(o("id", "3", "description", "服务中", "status", SERVICE, "operateTime", a.visits.isEmpty() ? "" : minute(a.visits.get(0).time)));
		String price = a.price + "元";
		return o("applyStatus", o("handlingStatus", a.state, "handleStatus", steps),
				"content", o("applyId", a.id, "lightKeeperTypeId", a.typeId, "lightKeeperTypeName", typeName(a), "address", a.address.get("address"),
						"unit", unitName(a), "startTime", a.weekTimes.isEmpty() ? 0 : a.weekTimes.get(0), "lightKeeperTypeDesUrl", "",
						"formatedPrice", price, "formatedCyclePrice", price + "/" + cycleName(a), "remark", a.remark, "isPay", a.isPay,
						"createTime", a.created, "formatedFrequency", frequencyName(a), "serviceTime", weeklyText(a),
						"userCouponsVo", couponVo(a), "individualService", servicesOf(a)),
				"cancelServiceTimeInterval", plan().get("cancelhours"), "warmPrompt", a.state.equals(CANCELLED) ? "取消原因：" + a.reason : "");
	}

	/** status/v40 and v2: 10 never applied, 15 the last plan cancelled, its state while submitted, 14 with the calendar in service
	 * (and content.applyId, by which the home tile opens the plan) */
	Object status(BackendServer.Req q) {
		Apply a = current(user(q));
		if (a == null)
			return BackendServer.ok(o("status", "10"));
		if (!a.state.equals(SERVICE)) {
			JsonObject v = a.state.equals(CANCELLED) ? new JsonObject() : applyState(a);
			v.addProperty("status", a.state);
			return BackendServer.ok(v);
		}
		Visit next = null;
		boolean finished = true;
		for (Visit v : a.visits)
			if (v.status.equals(TODO)) {
				finished = false;
				if (next == null)
					next = v;
			}
		if (next == null)
			next = a.visits.get(a.visits.size() - 1);
		JsonObject keeper = keeper(a.keeperId);
		JsonObject order = hkOrder(next);
		order.addProperty("lightKeeperTypeId", a.typeId);
		order.addProperty("lightKeeperTypeName", typeName(a));
		String month = format(next.time, "yyyy-MM");
		return BackendServer.ok(o("status", SERVICE, "applyType", a.tcname, "applyId", a.id, "content", o("applyId", a.id), "payStatus", a.isPay == PAID ? 2 : 1,
				"orderText", (finished ? "服务已全部完成" : "下次服务：") + (finished ? "" : format(next.time, "MM月dd日 ") + week(next.time) + format(next.time, " HH:mm")),
				"keeperText", keeper == null ? "" : "服务管家：" + keeper.get("name").getAsString(),
				"alertText", a.isPay == PAID ? "" : "您的轻管家服务费" + a.price + "元尚未支付，请及时支付",
				"renew", "您的轻管家服务已全部完成，是否续约？", "isAllOrdersFinished", finished, "invalidDateRemindMsg", "",
				"order", order, "monthlyOrders", monthly(a, month + "-01", month + "-31"),
				"serviceScope", o("startDay", format(a.visits.get(0).time, "yyyy-MM-dd"),
						"endDay", format(a.visits.get(a.visits.size() - 1).time, "yyyy-MM-dd"))));
	}

	JsonObject keeper(String id) {
		for (JsonElement e : plan().getAsJsonArray("keepers"))
			if (e.getAsJsonObject().get("keeperid").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	/** The visits from one day to another (yyyy-MM-dd, both included) */
	JsonArray monthly(Apply a, String from, String to) {
		JsonArray out = new JsonArray();
		for (Visit v : a.visits) {
			String day = format(v.time, "yyyy-MM-dd");
			if (!v.status.equals(DROPPED) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0)
				out.add(o("orderId", String.valueOf(v.id), "serviceTime", format(v.time, "yyyy-MM-dd HH:mm:ss"), "status", v.status));
		}
		return out;
	}

	Object range(BackendServer.Req q) {
		Apply a = current(user(q));
		return BackendServer.ok(a == null ? new JsonArray() : monthly(a, q.p("startDate"), q.p("endDate")));
	}

	/** A visit as the calendar reads it: the service content, and once done the comment tips and the comment */
	JsonObject hkOrder(Visit v) {
		if (v == null)
			return null;
		JsonArray content = new JsonArray();
		content.add(o("name", "日常保洁", "iconUrl", plan().get("cleanicon")));
		for (JsonElement s : servicesOf(v.apply))
			content.add(o("name", s.getAsJsonObject().get("name"), "iconUrl", s.getAsJsonObject().get("iconUrl")));
		JsonObject h = o("orderId", String.valueOf(v.id), "serviceTime", format(v.time, "yyyy-MM-dd HH:mm:ss"), "status", v.status,
				"comment", v.comment, "message", "", "isComment", v.levelId.isEmpty() ? 0 : 1, "commentScore", score(v.levelId),
				"serviceContent", content);
		if (v.status.equals(DONE)) {
			JsonArray code = new JsonArray();
			for (String c : v.code.split("[|,]"))
				if (!c.isEmpty())
					code.add(c);
			h.add("orderComment", o("levelId", v.levelId, "comment", v.comment, "code", code, "commentTips", plan().get("commenttips")));
		}
		return h;
	}

	int score(String levelId) {
		for (JsonElement e : plan().getAsJsonArray("commenttips"))
			if (e.getAsJsonObject().get("id").getAsString().equals(levelId))
				return e.getAsJsonObject().get("score").getAsInt();
		return 0;
	}

	/** ordercomment/submit/v4 on a visit: once, after it is done */
	Object comment(BackendServer.Req q) {
		Visit v = visit(q.p("orderId"));
		State.User u = user(q);
		if (u == null || v.apply.userId != u.id)
			return BackendServer.reply(BackendServer.REFUSE, "订单不存在", "");
		if (!v.status.equals(DONE))
			return BackendServer.reply(BackendServer.REFUSE, "服务完成后才能评价", "");
		if (!v.levelId.isEmpty())
			return BackendServer.reply(BackendServer.REFUSE, "您已评价过了", "");
		if (score(q.p("levelId")) == 0)
			return BackendServer.reply(BackendServer.REFUSE, "请选择评价等级", "");
		v.levelId = q.p("levelId");
		v.code = q.p("code");
		v.comment = q.p("comment");
		return BackendServer.reply(BackendServer.OK, "评价成功", "");
	}

	/** getUserApplication: every plan of the user, newest first; 110 when none */
	Object history(BackendServer.Req q) {
		State.User u = user(q);
		JsonArray out = new JsonArray();
		for (int i = applies.size() - 1; i >= 0; i--)
			if (u != null && applies.get(i).userId == u.id && !applies.get(i).plus)
				out.add(applyState(applies.get(i)));
		return out.size() == 0 ? BackendServer.reply(BackendServer.NONE, "暂无记录", "") : BackendServer.ok(out);
	}

	// ---- messages to the keeper

	Object userMessages(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return BackendServer.reply(BackendServer.NONE, "暂无留言", "");
		JsonArray list = new JsonArray();
		for (JsonObject m : messages.getOrDefault(u.id, new ArrayList<>()))
			list.add(m);
		return BackendServer.ok(o("limit", plan().get("messagelimit"), "messages", list));
	}

	/** A message up to the limit */
	Object leaveMessage(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null || q.p("content").trim().isEmpty())
			return BackendServer.reply(BackendServer.REFUSE, "请输入留言内容", "");
		List<JsonObject> list = messages.computeIfAbsent(u.id, k -> new ArrayList<>());
		if (list.size() >= plan().get("messagelimit").getAsInt())
			return BackendServer.reply(BackendServer.REFUSE, "最多支持" + plan().get("messagelimit").getAsInt() + "条留言", "");
		list.add(o("id", nextMessage++, "content", q.p("content"), "addTime", minute(System.currentTimeMillis()), "userId", u.id));
		return BackendServer.reply(BackendServer.OK, "留言成功", "");
	}

	Object deleteMessage(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null || !messages.getOrDefault(u.id, new ArrayList<>()).removeIf(m -> m.get("id").getAsString().equals(q.p("messageId"))))
			return BackendServer.reply(BackendServer.REFUSE, "留言不存在", "");
		return BackendServer.reply(BackendServer.OK, "删除成功", "");
	}

	// ---- PLUS packages: 4-hour visits bought by cycle, service frequency and keeper star level

	/** getChoose: the PLUS catalogue */
	Object plusChoose(BackendServer.Req q) {
		return BackendServer.ok(o("service_name", plus().get("service_name"), "description", plus().get("description"),
				"servicefrequency", plus().get("plustypes"), "cyclelist", plus().get("pluscycles"), "keeperlevel", plus().get("pluslevels")));
	}

	/** {visits, bonus visits, original, reality, visit price, original visit price}: the service frequency's visits over the
	 * cycle at the base price; the cycle's discount, then the coupon. The star level is kept on the package, not priced:
	 * the app asks the price with the cycle only */
	int[] plusPrices(String typeId, String cycleId, JsonObject coupon) {
		JsonObject type = find("plustypes", typeId), cycle = find("pluscycles", cycleId);
		if (type == null || cycle == null)
			return new int[6];
		int visits = type.get("week_count").getAsInt() * cycle.get("weeks").getAsInt(), single = plus().get("price").getAsInt();
		int discounted = single * cycle.get("discount").getAsInt() / 100;
		return new int[]{visits, cycle.get("free_service").getAsInt(), visits * single,
				Math.max(visits * discounted - couponPrice(coupon), 0), discounted, single};
	}

	/** getPrice: the cycle's price for each service frequency */
	Object plusPrice(BackendServer.Req q) {
		JsonArray out = new JsonArray();
		for (JsonElement t : plus().getAsJsonArray("plustypes")) {
			int[] p = plusPrices(t.getAsJsonObject().get("id").getAsString(), q.p("cycle_id"), coupon(user(q), q.p("coupons_id")));
			out.add(o("payname", t.getAsJsonObject().get("displayname"), "servicecount", String.valueOf(p[0]), "givecount", String.valueOf(p[1]),
					"serviceprice", p[3], "singprice", p[4], "serviceprice_original", p[2], "singprice_original", p[5]));
		}
		return BackendServer.ok(out);
	}

	/** submit: a new package for a stored address, waiting for its payment */
	Object plusSubmit(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return BackendServer.reply(BackendServer.REFUSE, "请先登录", "");
		JsonObject address = b.addresses.find(u.id, q.p("addressId"));
		if (address == null)
			return BackendServer.reply(BackendServer.REFUSE, "请选择服务地址", "");
		Apply a = new Apply();
		a.id = nextApply++;
		a.plus = true;
		a.userId = u.id;
		a.created = System.currentTimeMillis();
		a.typeId = q.p("lightKeeperTypeId");
		a.cycleId = q.p("cycleId");
		a.level = q.p("keeper_level");
		a.address = address;
		a.remark = q.p("remark");
		int[] p = plusPrices(a.typeId, a.cycleId, coupon(u, q.p("couponsId")));
		if (p[0] == 0 || find("pluslevels", a.level) == null)
			return BackendServer.reply(BackendServer.REFUSE, "请选择服务套餐", "");
		a.coupon = coupon(u, q.p("couponsId"));
		if (a.coupon != null)
			a.coupon.addProperty("use_state", 1);
		a.original = p[2];
		a.price = p[3];
		applies.add(a);
		return BackendServer.reply(BackendServer.OK, "订单提交成功，请尽快支付", o("applyid", String.valueOf(a.id)));
	}

	String levelName(Apply a) {
		JsonObject l = find("pluslevels", a.level);
		return l == null ? "" : l.get("level_name").getAsString();
	}

	/** The visits of an application, the bonus ones included */
	int total(Apply a) {
		return a.plus ? plusPrices(a.typeId, a.cycleId, null)[0] + find("pluscycles", a.cycleId).get("free_service").getAsInt()
				: prices(a.typeId, a.unitId, a.cycleId, null, null)[0];
	}

	int left(Apply a) {
		int done = 0;
		for (Visit v : a.visits)
			done += v.status.equals(DONE) ? 1 : 0;
		return total(a) - done;
	}

	String content(Apply a) {
		return a.plus ? plus().get("service_name").getAsString() + "·" + frequencyName(a) + "·" + levelName(a) : typeName(a);
	}

	/** payView of a package (lowercase) */
	Object plusPayView(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		State.User u = user(q);
		if (a == null || u == null || a.userId != u.id)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		return BackendServer.ok(o("balance", (int) u.balance, "applyid", String.valueOf(a.id), "lightkeeperapplytypename", typeName(a),
				"formatedcycle", cycleName(a), "servicecontent", content(a), "formatedfrequency", frequencyName(a), "keeperlevelname", levelName(a),
				"price", a.price, "defaultpaymode", 1, "nodiscountprice", a.price, "originalprice", a.original, "ispay", a.isPay,
				"createtime", a.created, "cancelduration", plan().get("payminutes"), "modesofpayment", plus().get("paymodes"),
				"finish_html", plus().get("finish"), "frontpayremindtext", "", "userCouponsvo", couponVo(a)));
	}

	/** order/lightKeeperPayVo/v42: an application as the orders tab opens it */
	Object applyView(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		State.User u = user(q);
		if (a == null || u == null || a.userId != u.id)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		return BackendServer.ok(o("applyid", String.valueOf(a.id), "createtime", a.created, "createtime_str", minute(a.created),
				"is_pay", a.isPay == PAID ? 1 : 0, "cancelduration", plan().get("payminutes"), "title", a.plus ? "轻管家PLUS" : "轻管家",
				"apply_type", a.plus ? "3" : "1", "frequency_name", frequencyName(a), "cycle_name", cycleName(a), "service_content", content(a),
				"address", a.address.get("address"), "user_name", u.realname, "phone", u.phone, "remark", a.remark,
				"house_type_name", unitName(a), "price", a.price, "frequency_id", a.typeId, "service_times", total(a),
				"no_service_times", left(a), "finish_html", plus().get("finish")));
	}

	/** findLightKeeperOrdersByMonthly/v42: the user's live plans and packages, newest first, a page at a time */
	Object orders(BackendServer.Req q) {
		State.User u = user(q);
		List<Apply> mine = new ArrayList<>();
		for (int i = applies.size() - 1; i >= 0; i--)
			if (u != null && applies.get(i).userId == u.id && !applies.get(i).state.equals(CANCELLED))
				mine.add(applies.get(i));
		int size = Integer.parseInt("0" + q.p("maxresult")), from = (Math.max(Integer.parseInt("0" + q.p("currentpage")), 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (Apply a : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())))
			out.add(o("applyid", a.id, "service_content", content(a), "service_times", total(a), "no_service_time", left(a),
					"apply_state", Integer.parseInt(a.state), "apply_state_name", a.state.equals(SERVICE) ? "服务中" : "待服务",
					"price", a.price, "is_pay", a.isPay == PAID ? 1 : 0, "is_rebuy", !a.plus && a.state.equals(SERVICE) && left(a) == 0 ? 1 : 0,
					"creat_time", minute(a.created), "apply_type", a.plus ? "3" : "1", "attr", a.address.get("address")));
		return BackendServer.ok(out);
	}

	static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

	/** getBaspeakVo: how to activate a paid package: its visits a week, the time slots and the next two weeks from Monday */
	Object activation(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		State.User u = user(q);
		if (a == null || u == null || a.userId != u.id || !a.plus)
			return BackendServer.reply(BackendServer.REFUSE, "套餐不存在", "");
		JsonArray dates = new JsonArray();
		Calendar c = Calendar.getInstance();
		do
			c.add(Calendar.DAY_OF_MONTH, 1);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		for (int i = 0; i < 14; i++, c.add(Calendar.DAY_OF_MONTH, 1))
			dates.add(o("date", format(c.getTimeInMillis(), "yyyy-MM-dd"), "date_content", format(c.getTimeInMillis(), "MM-dd"),
					"week", WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1]));
		return BackendServer.ok(o("servicetime", find("plustypes", a.typeId).get("week_count"), "servicecentent", content(a),
				"servicefrecentent", frequencyName(a), "agreementcontent", plus().get("agreement"),
				"userinfo", o("phone", u.phone, "user_name", u.realname, "adrr", a.address.get("address")),
				"times", plus().get("times"), "date", dates));
	}

	/** submitBaspeak: the chosen days of one week at one slot (yyyy-MM-dd HH:mm) become weekly visits with a free keeper */
	Object activate(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		State.User u = user(q);
		if (a == null || u == null || a.userId != u.id || !a.plus)
			return BackendServer.reply(BackendServer.REFUSE, "套餐不存在", "");
		if (!a.state.equals(WAITING))
			return BackendServer.reply(BackendServer.REFUSE, a.isPay == PAID ? "套餐已激活" : "请先支付", "");
		List<Long> times = times(q.p("serviceTimeOfWeek"), "yyyy-MM-dd HH:mm");
		if (times.size() != find("plustypes", a.typeId).get("week_count").getAsInt())
			return BackendServer.reply(BackendServer.REFUSE, "请选择" + find("plustypes", a.typeId).get("displayname").getAsString() + "的服务日期", "");
		int weeks = (total(a) + times.size() - 1) / times.size();
		String keeper = null;
		for (JsonObject k : cityKeepers(q.p("cityCode")))
			if (keeper == null && free(k.get("keeperid").getAsString(), times, weeks))
				keeper = k.get("keeperid").getAsString();
		if (keeper == null)
			return BackendServer.reply(NO_TIME, plan().get("notime").getAsString(), "");
		times.sort(null);
		a.weekTimes.addAll(times);
		a.keeperId = keeper;
		for (int w = 0; a.visits.size() < total(a); w++)
			for (int i = 0; i < times.size() && a.visits.size() < total(a); i++) {
				Visit v = new Visit();
				v.id = nextVisit++;
				v.apply = a;
				v.time = times.get(i) + w * WEEK;
				a.visits.add(v);
			}
		a.state = SERVICE;
		return BackendServer.reply(BackendServer.OK, "激活成功", "");
	}

	/** month (PLUS) and getDate/v42 (plan): the span of the schedule */
	Object month(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		if (a == null || a.visits.isEmpty())
			return BackendServer.reply(BackendServer.REFUSE, "暂无排期", "");
		return BackendServer.ok(o("begintime", a.visits.get(0).time, "endtime", a.visits.get(a.visits.size() - 1).time,
				"title", a.plus ? "轻管家PLUS" : typeName(a)));
	}

	static final String[] STATES = {"", "待服务", "已完成", "已取消"};

	/** monthlyList (PLUS) and lightKeeperOrders/v42 (plan): the visits of a month (yyyyMM) */
	Object monthList(BackendServer.Req q) {
		Apply a = apply(q.p("applyId"));
		if (a == null)
			return BackendServer.reply(BackendServer.REFUSE, "申请不存在", "");
		JsonArray out = new JsonArray();
		JsonObject keeper = keeper(a.keeperId);
		for (Visit v : a.visits)
			if (format(v.time, "yyyyMM").equals(q.p("month")) && !v.status.equals(DROPPED)) {
				JsonArray keepers = new JsonArray();
				if (keeper != null)
					keepers.add(o("id", keeper.get("keeperid"), "name", keeper.get("name"), "headpic", keeper.get("headpic")));
				out.add(o("applyid", String.valueOf(a.id), "id", String.valueOf(v.id), "servicetime", format(v.time, "MM月dd日 ") + week(v.time)
						+ format(v.time, " HH:mm"), "servicedate", v.time, "ispay", a.isPay, "state", Integer.parseInt(v.status),
						"iscomment", v.levelId.isEmpty() ? 0 : 1, "state_name", STATES[Integer.parseInt(v.status)], "units", units(a, true),
						"keepers", keepers));
			}
		return BackendServer.ok(out);
	}

	/** The service items of a visit: the default ones, or the others a package may add */
	JsonArray units(Apply a, boolean defaults) {
		JsonArray out = new JsonArray();
		if (!a.plus) {
			if (defaults)
				out.add(o("id", "0", "name", "日常保洁", "icon", plan().get("cleanicon")));
			if (defaults)
				for (JsonElement s : servicesOf(a))
					out.add(o("id", s.getAsJsonObject().get("id"), "name", s.getAsJsonObject().get("name"), "icon", s.getAsJsonObject().get("iconUrl")));
			return out;
		}
		for (JsonElement e : plus().getAsJsonArray("plusunits"))
			if (e.getAsJsonObject().has("service_frequency") != defaults)
				out.add(e);
		return out;
	}

	Object units(BackendServer.Req q) {
		Visit v = visit(q.p("orderId"));
		if (v == null)
			return BackendServer.reply(BackendServer.REFUSE, "订单不存在", "");
		return BackendServer.ok(o("deault", units(v.apply, true), "undeault", units(v.apply, false)));
	}

	// ---- changing a visit's time

	/** The visit of the user in that application, null if none */
	Visit visitOf(BackendServer.Req q) {
		Visit v = visit(q.p("orderid"));
		State.User u = user(q);
		return v == null || u == null || v.apply.userId != u.id || !String.valueOf(v.apply.id).equals(q.p("applyid")) ? null : v;
	}

	/** The hours a visit of the application may start at */
	List<Integer> hours(Apply a) {
		List<Integer> out = new ArrayList<>();
		if (a.plus)
			for (JsonElement t : plus().getAsJsonArray("times"))
				out.add(Integer.parseInt(t.getAsJsonObject().get("begin_time").getAsString().substring(0, 2)));
		else
			for (JsonElement h : plan().getAsJsonArray("hours"))
				out.add(h.getAsInt());
		return out;
	}

	/** avaliablelist/v40: the next seven days at the application's hours, a time enabled while its keeper is free */
	Object changeTimes(BackendServer.Req q) {
		Visit v = visitOf(q);
		if (v == null || !v.status.equals(TODO))
			return BackendServer.reply(BackendServer.REFUSE, "该服务不能更改时间", "");
		JsonArray days = new JsonArray();
		Calendar c = Calendar.getInstance();
		for (int d = 1; d <= 7; d++) {
			JsonArray hours = new JsonArray();
			boolean full = true;
			for (int h : hours(v.apply)) {
				c.setTimeInMillis(System.currentTimeMillis() + d * DAY);
				c.set(Calendar.HOUR_OF_DAY, h);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				boolean open = !busy(v.apply.keeperId, c.getTimeInMillis(), v);
				full &= !open;
				hours.add(o("format", format(c.getTimeInMillis(), "MM月dd日 HH:mm"), "hour", format(c.getTimeInMillis(), "HH:mm"),
						"timestamp", format(c.getTimeInMillis(), "yyyyMMddHHmm"), "realtimestamp", c.getTimeInMillis(),
						"disenable", open ? "enable" : "disable", "adjustpricetext", ""));
			}
			long day = System.currentTimeMillis() + d * DAY;
			days.add(o("dayofweek", week(day), "date", format(day, "MM-dd"), "allfull", full ? "1" : "0", "hours", hours));
		}
		return BackendServer.ok(o("tips", plus().get("changetips"), "days", days));
	}

	/** submitmodify/v40: the visit moves to the time (yyyyMMddHHmm) unless its keeper is taken then */
	Object changeTime(BackendServer.Req q) {
		Visit v = visitOf(q);
		long time = parse(q.p("time"), "yyyyMMddHHmm");
		if (v == null || !v.status.equals(TODO))
			return BackendServer.reply(BackendServer.REFUSE, "该服务不能更改时间", "");
		if (time <= System.currentTimeMillis() || !hours(v.apply).contains(Integer.parseInt(format(time, "H"))))
			return BackendServer.reply(BackendServer.REFUSE, "请选择可预约的时间", "");
		if (busy(v.apply.keeperId, time, v))
			return BackendServer.reply(BackendServer.REFUSE, "该时间管家已有预约，请重新选择", "");
		v.time = time;
		v.apply.visits.sort((x, y) -> Long.compare(x.time, y.time));
		return BackendServer.reply(BackendServer.OK, "申请成功", "");
	}

	// ---- messages and comments on one visit

	Object visitMessages(BackendServer.Req q) {
		Visit v = visit(q.p("orderId"));
		if (v == null)
			return BackendServer.reply(BackendServer.REFUSE, "订单不存在", "");
		JsonArray out = new JsonArray();
		v.messages.forEach(out::add);
		return BackendServer.ok(out);
	}

	Object addVisitMessage(BackendServer.Req q) {
		Visit v = visit(q.p("orderId"));
		if (v == null || q.p("message").trim().isEmpty())
			return BackendServer.reply(BackendServer.REFUSE, "请输入留言内容", "");
		v.messages.add(o("id", nextMessage++, "message", q.p("message"), "createtime", System.currentTimeMillis(), "orderid", v.id));
		return BackendServer.reply(BackendServer.OK, "留言成功", "");
	}

	Object deleteVisitMessage(BackendServer.Req q) {
		for (Apply a : applies)
			for (Visit v : a.visits)
				if (v.messages.removeIf(m -> m.get("id").getAsString().equals(q.p("messageId"))))
					return BackendServer.reply(BackendServer.OK, "删除成功", "");
		return BackendServer.reply(BackendServer.REFUSE, "留言不存在", "");
	}

	/** order/detail of a visit, as the keeper's rating screen reads it */
	Object visitOrder(BackendServer.Req q) {
		Visit v = visit(q.p("orderid"));
		JsonObject keeper = keeper(v.apply.keeperId);
		JsonArray keepers = new JsonArray(), code = new JsonArray(), content = new JsonArray();
		if (keeper != null)
			keepers.add(o("name", keeper.get("name"), "headpic", keeper.get("headpic"), "keeper_id", Long.parseLong(keeper.get("keeperid").getAsString())));
		for (String c : v.code.split("[|,]"))
			if (!c.isEmpty())
				code.add(c);
		for (JsonElement e : units(v.apply, true))
			content.add(e.getAsJsonObject().get("name"));
		JsonObject tips = o("levelid", v.levelId, "comment", v.comment, "code", code, "commenttips", plan().get("commenttips"));
		return BackendServer.ok(o("id", String.valueOf(v.id), "address", v.apply.address.get("address"), "servicestime", String.valueOf(v.time),
				"categoryname", content(v.apply), "state", v.status, "ispay", v.apply.isPay, "iscommit", v.levelId.isEmpty() ? 0 : 1,
				"commentscore", score(v.levelId), "addtime", v.apply.created, "servicecontent", content, "orderkeepers", keepers,
				"ordercomment", tips));
	}

	/** order/houserkeeper/details of one of our keepers: the profile and the next seven days' hours (0 free) */
	Object keeperDetails(BackendServer.Req q) {
		JsonObject k = keeper(q.p("keeperids"));
		JsonArray schedule = new JsonArray();
		Calendar c = Calendar.getInstance();
		for (int d = 1; d <= 7; d++) {
			JsonArray times = new JsonArray();
			for (JsonElement h : plan().getAsJsonArray("hours")) {
				c.setTimeInMillis(System.currentTimeMillis() + d * DAY);
				c.set(Calendar.HOUR_OF_DAY, h.getAsInt());
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				times.add(o("available", busy(k.get("keeperid").getAsString(), c.getTimeInMillis(), null) ? "1" : "0",
						"time", format(c.getTimeInMillis(), "HH:mm")));
			}
			schedule.add(o("data", format(c.getTimeInMillis(), "MM-dd ") + week(c.getTimeInMillis()), "timesvo", times));
		}
		JsonObject home = k.getAsJsonObject("profile").deepCopy();
		home.add("real_name", k.get("name"));
		home.add("head_path", k.get("headpic"));
		return BackendServer.ok(o("homepage", home, "scheduletime", schedule));
	}
}
