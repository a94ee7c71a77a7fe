// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.NONE;
import static backend.BackendServer.OK;
import static backend.BackendServer.REFUSE;
import static backend.BackendServer.ok;
import static backend.BackendServer.reply;

/** Recharges and VIP, balance records, refunds, coupons. */
public class Wallet {

	final BackendServer b;
	/** Recharge orders by trade no: userid, level, denomination, payresult (0 unpaid, 1 paid, -1 failed) */
	public final Map<String, JsonObject> recharges = new HashMap<>();
	/** Exchange codes already redeemed */
	final Set<String> usedCodes = new HashSet<>();
	/** Home-visit member applications: userid, level, time */
	public final List<JsonObject> applies = new ArrayList<>();
	/** Refunds of cancelled paid orders, newest last */
	public final List<JsonObject> refunds = new ArrayList<>();
	int next = 1;     // trade and coupon numbers

	Wallet(BackendServer b) {
		this.b = b;
		b.routes.put("recharge/alipay", this::recharge);
		b.routes.put("recharge/weixinpay", this::recharge);
		b.routes.put("recharge/clientnotify", this::clientnotify);
		b.routes.put("recharge/payresult", this::payresult);
		b.routes.put("user/center/memberapply", this::memberapply);
		b.routes.put("balancePayLog/list", this::balanceList);
		b.routes.put("user/center/refundlist", this::refundList);
		b.routes.put("coupons/unit/list/v2", this::coupons);
		b.routes.put("coupons/exchange/v2", this::exchange);
	}

	/** Balance records of every user, newest last */
	public final List<JsonObject> records = new ArrayList<>();

	/** Records a change of a user's balance; amount is negative for a payment */
	public void record(State.User u, String title, double amount) {
		JsonObject r = new JsonObject();
		r.addProperty("userid", u.id);
		r.addProperty("title", title);
		r.addProperty("amount", amount);
		r.addProperty("balance", u.balance);
		r.addProperty("time", System.currentTimeMillis());
		records.add(r);
	}

	/** A cancelled paid order gives its balance part back to the balance and its online part back the way it was paid
	 * (WeChat or Alipay); the record names the order's service */
	public void refund(State.User u, String service, double balance, double online, boolean wechat) {
		u.balance += balance;
		if (balance > 0)
			record(u, "订单退款", balance);
		JsonObject r = new JsonObject();
		r.addProperty("userid", u.id);
		r.addProperty("categoryname", service);
		r.addProperty("balancepayamount", balance);
		r.addProperty("balancerefundamount", balance);
		r.addProperty(wechat ? "wechatpayamount" : "alipaypayamount", online);
		r.addProperty(wechat ? "wechatrefundamount" : "alipayrefundamount", online);
		r.addProperty("refundtime", System.currentTimeMillis());
		r.addProperty("refundstatetext", "退款成功");
		r.addProperty("refundtype", online == 0 ? "退回账户余额" : balance == 0 ? "原路退回" : "余额退回账户余额，其余原路退回");
		refunds.add(r);
	}

	State.User user(BackendServer.Req q) {
		return b.state.user(q.p("userid"), q.p("phone"));
	}

	JsonObject level(String id) {
		return id.matches("\\d+") ? b.state.level(Integer.parseInt(id)) : null;
	}

	// ---- recharge and VIP

	/** recharge/alipay, recharge/weixinpay: a new unpaid recharge order of a VIP level */
	Object recharge(BackendServer.Req q) {
		State.User u = user(q);
		JsonObject level = level(q.p("vip_level"));
		if (u == null || level == null)
			return reply(REFUSE, u == null ? "请先登录" : "充值档位不存在", "");
		String no = "R" + System.currentTimeMillis() + next++;
		JsonObject r = new JsonObject(), v = new JsonObject();
		r.addProperty("userid", u.id);
		r.add("level", level.get("id"));
		r.add("denomination", level.get("denomination"));
		r.addProperty("payresult", 0);
		recharges.put(no, r);
		if (q.path.endsWith("alipay")) {
			v.addProperty("out_trade_no", no);
			// The order string carries only the trade number, subject and fee, with no partner,
			// seller, sign or sign_type fields, while an order string from a real Alipay backend
			// is signed with the merchant key and is rejected by Alipay without it.
			v.addProperty("payInfo", "out_trade_no=\"" + no + "\"&subject=\"" + level.get("name").getAsString()
					+ "\"&total_fee=\"" + level.get("denomination") + "\"");
		} else {
			String nonce = Long.toHexString(b.random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
			v.addProperty("orderid", no);
			v.addProperty("appid", "YOUR_WX_APP_ID");
			v.addProperty("partnerid", "1000000001");
			v.addProperty("prepayid", no);
			v.addProperty("noncestr", nonce);
			v.addProperty("timestamp", time);
			v.addProperty("packagevalue", "Sign=WXPay");
			// The sign is the upper-cased hex of a Java String hashCode over trade number, nonce
			// and time, whereas WeChat Pay checks an MD5 or HMAC-SHA256 digest of the sorted
			// parameters and the merchant key, so WeChat itself would refuse this order.
			v.addProperty("sign", Integer.toHexString((no + nonce + time).hashCode()).toUpperCase());
		}
		return ok(v);
	}

	/** The billing stand-ins have no server notice: the client's code stands for it (9000 Alipay or 0 WeChat paid, 8000 pending) */
	Object clientnotify(BackendServer.Req q) {
		JsonObject r = recharges.get(q.p("recharge_id"));
		if (r == null)
			return reply(REFUSE, "订单不存在", "");
		String code = q.p("code");
		if (r.get("payresult").getAsInt() == 0 && (code.equals("9000") || code.equals("0")))
			complete(r);
		else if (r.get("payresult").getAsInt() == 0 && !code.equals("8000"))
			r.addProperty("payresult", -1);
		return ok("");
	}

	/** A paid recharge: the balance gets the denomination and the present, the user the level and its coupons */
	void complete(JsonObject r) {
		State.User u = b.state.users.get(r.get("userid").getAsLong());
		JsonObject level = b.state.level(r.get("level").getAsInt());
		int amount = level.get("denomination").getAsInt() + level.get("presentamount").getAsInt();
		u.balance += amount;
		u.viplevel = Math.max(u.viplevel, level.get("id").getAsInt());
		for (JsonElement e : level.getAsJsonArray("couponstypenames"))
			for (int i = 0; i < e.getAsJsonObject().get("count").getAsInt(); i++)
				grant(u, e.getAsJsonObject().get("couponsname").getAsString());
		record(u, level.get("name").getAsString() + "充值", amount);
		r.addProperty("payresult", 1);
	}

	Object payresult(BackendServer.Req q) {
		JsonObject r = recharges.get(q.p("out_trade_no"));
		if (r == null)
			return reply(REFUSE, "订单不存在", "");
		JsonObject v = new JsonObject();
		v.add("payresult", r.get("payresult"));
		v.addProperty("balance", (int) b.state.users.get(r.get("userid").getAsLong()).balance);
		v.add("denomination", r.get("denomination"));
		return ok(v);
	}

	/** A member card applied for at home: staff will call */
	Object memberapply(BackendServer.Req q) {
		State.User u = user(q);
		JsonObject level = level(q.p("level"));
		if (u == null || level == null)
			return reply(REFUSE, u == null ? "请先登录" : "会员等级不存在", "");
		JsonObject a = new JsonObject();
		a.addProperty("userid", u.id);
		a.add("level", level.get("id"));
		a.addProperty("time", System.currentTimeMillis());
		applies.add(a);
		return reply(OK, "申请成功", "");
	}

	// ---- balance records and refunds

	/** The user's balance records, newest first, page currentpage of maxresult */
	Object balanceList(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return reply(REFUSE, "请先登录", "");
		int max = Integer.parseInt(q.p("maxresult")), from = (Integer.parseInt(q.p("currentpage")) - 1) * max;
		JsonArray logs = new JsonArray();
		for (int i = records.size() - 1; i >= 0; i--) {
			JsonObject r = records.get(i);
			if (r.get("userid").getAsLong() != u.id || from-- > 0 || logs.size() == max)
				continue;
			double amount = r.get("amount").getAsDouble();
			JsonObject o = new JsonObject();
			o.add("type_name", r.get("title"));
			o.add("addtime", r.get("time"));
			o.addProperty("balanceprice", (int) amount);
			o.addProperty("title", amount < 0 ? "消费详情" : "收入详情");
			JsonArray infos = new JsonArray();
			infos.add(info("类型", r.get("title")));
			infos.add(info("金额", r.get("amount")));
			infos.add(info("余额", new JsonPrimitive(r.get("balance").getAsDouble() + "元")));
			o.add("balanceinfos", infos);
			logs.add(o);
		}
		JsonObject v = new JsonObject();
		v.add("orderpaylogs", logs);
		return ok(v);
	}

	static JsonObject info(String k, JsonElement v) {
		JsonObject o = new JsonObject();
		o.addProperty("k", k);
		o.add("v", v);
		return o;
	}

	/** The user's refunds, newest first; 110 for none */
	Object refundList(BackendServer.Req q) {
		State.User u = user(q);
		JsonArray v = new JsonArray();
		for (int i = refunds.size() - 1; i >= 0; i--)
			if (u != null && refunds.get(i).get("userid").getAsLong() == u.id)
				v.add(refunds.get(i));
		return v.size() == 0 ? reply(NONE, "暂无退款记录", "") : ok(v);
	}

	// ---- coupons

	/** A new coupon of a seed coupon type for the user, valid from today for the type's days */
	JsonObject grant(State.User u, String type) {
		JsonObject c = b.state.seed.getAsJsonObject("coupontypes").getAsJsonObject(type).deepCopy();
		c.addProperty("coupons_id", String.valueOf(next++));
		c.addProperty("start_time", LocalDate.now().toString());
		c.addProperty("end_time", LocalDate.now().plusDays(c.remove("days").getAsInt()).toString());
		c.addProperty("use_state", 0);
		u.coupons.add(c);
		return c;
	}

	/** Unit ids of an order: the keys of units ({"unitId":count}), unitIds ("1,2") and unitId; null for none */
	static Set<String> units(BackendServer.Req q) {
		Set<String> ids = new HashSet<>();
		if (!q.p("units").isEmpty())
			ids.addAll(JsonParser.parseString(q.p("units")).getAsJsonObject().keySet());
		for (String id : (q.p("unitIds") + "," + q.p("unitId")).split(","))
			if (!id.isEmpty())
				ids.add(id);
		return ids.isEmpty() ? null : ids;
	}

	/** A copy of the coupon with available (not expired and for one of the units, or for all) and is_soon_expire */
	static JsonObject shown(JsonObject c, Set<String> units) {
		JsonObject o = c.deepCopy();
		LocalDate end = LocalDate.parse(o.get("end_time").getAsString()), today = LocalDate.now();
		String ids = o.get("unit_ids").getAsString();
		o.addProperty("available", !end.isBefore(today) && (units == null || ids.equals("0")
				|| !Collections.disjoint(units, Arrays.asList(ids.split(",")))));
		o.addProperty("is_soon_expire", !end.isBefore(today) && end.isBefore(today.plusDays(3)));
		return o;
	}

	/** The user's unused coupons as CouponLists (cash and exchange kinds, usable ones first, expired apart) */
	JsonObject couponLists(State.User u, Set<String> units) {
		Map<String, JsonArray> lists = new HashMap<>();
		for (String k : new String[]{"cashcoupons", "exchangecoupons", "expirecashcoupons", "expireexchangecoupons"})
			lists.put(k, new JsonArray());
		JsonObject best = null;
		for (boolean usable : new boolean[]{true, false})
			for (JsonObject c : u.coupons) {
				JsonObject o = shown(c, units);
				boolean expired = LocalDate.parse(o.get("end_time").getAsString()).isBefore(LocalDate.now());
				if (o.get("use_state").getAsInt() != 0 || o.get("available").getAsBoolean() != usable)
					continue;
				String kind = o.get("couponstype").getAsInt() == 0 ? "cashcoupons" : "exchangecoupons";
				lists.get(expired ? "expire" + kind : kind).add(o);
				if (usable && kind.equals("cashcoupons")
						&& (best == null || best.get("coupons_price").getAsInt() < o.get("coupons_price").getAsInt()))
					best = o;
			}
		JsonObject v = new JsonObject();
		lists.forEach(v::add);
		v.add("userexchangecoupons", lists.get("exchangecoupons"));
		if (best != null)
			v.add("optimalcoupons", best);
		return v;
	}

	/** coupons/unit/list/v2: 110 when the user has no unused coupon */
	Object coupons(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return reply(REFUSE, "请先登录", "");
		JsonObject v = couponLists(u, units(q));
		for (String k : new String[]{"cashcoupons", "exchangecoupons", "expirecashcoupons", "expireexchangecoupons"})
			if (v.getAsJsonArray(k).size() > 0)
				return ok(v);
		return reply(NONE, "暂无优惠券", "");
	}

	/** coupons/exchange/v2: a seed code not yet redeemed gives the user its coupon */
	Object exchange(BackendServer.Req q) {
		State.User u = user(q);
		if (u == null)
			return reply(REFUSE, "请先登录", "");
		JsonElement type = b.state.seed.getAsJsonObject("exchangecodes").get(q.p("couponsCode").trim());
		if (type == null)
			return reply(REFUSE, "兑换码不存在", "");
		if (!usedCodes.add(q.p("couponsCode").trim()))
			return reply(REFUSE, "兑换码已被使用", "");
		JsonObject c = grant(u, type.getAsString()), v = new JsonObject();
		v.add("couponstype", c.get("couponstype"));
		v.add("coupons", shown(c, units(q)));
		return reply(OK, "兑换成功", v);
	}
}
