/*
 * Builds backend state for tests in two ways. user and done write straight into the server's
 * objects, while plan, plus and takeKeeper go through call, which runs a route handler directly
 * with a request carrying the user's id. The returned ids and the address id, A plus the user id,
 * tie the helpers together, so user must run for a phone before the others.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;

/** The tests' way into the backend's state: users, their addresses and coupons, and what keepers do (a visit done). */
public class LightKeeperFixture {

	/** A user on the server with some balance, one address in the city and one 30 yuan coupon; returns the user's id */
	public static long user(BackendServer b, String phone, double balance, String city) {
		State.User u = b.state.login(phone);
		u.balance = balance;
		JsonObject a = new JsonObject();
		a.addProperty("id", "A" + u.id);
		a.addProperty("address", "北京市朝阳区望京SOHO 2号楼1201");
		a.addProperty("community", "望京SOHO");
		a.addProperty("apartment", "2号楼1201");
		a.addProperty("phone", phone);
		a.addProperty("areaid", 1001);
		a.addProperty("citycode", city);
		// Calling user twice for one phone appends a second address and coupon with the same ids.
		b.addresses.byUser.computeIfAbsent(u.id, k -> new ArrayList<>()).add(a);
		JsonObject c = new JsonObject();
		c.addProperty("coupons_id", "C" + u.id);
		c.addProperty("coupons_name", "30元现金券");
		c.addProperty("coupons_price", "30");
		c.addProperty("opera_type", 0);
		c.addProperty("unit_ids", "0");
		c.addProperty("use_state", 0);
		c.addProperty("couponstype", 0);
		// ISO date, yyyy-MM-dd, 30 days from today.
		c.addProperty("end_time", LocalDate.now().plusDays(30).toString());
		u.coupons.add(c);
		return u.id;
	}

	public static double balance(BackendServer b, String phone) {
		return b.user(phone).balance;
	}

	/** A plan of the user (twice a week, the days after tomorrow and three days later), submitted through the server,
	 * paid by balance if asked; returns its id */
	public static String plan(BackendServer b, String phone, boolean pay) throws Exception {
		State.User u = b.user(phone);
		// cityCode is always 131 here, whatever city user was given. The two service times are
		// epoch milliseconds joined by a comma.
		JsonObject r = (JsonObject) call(b, u, "v1/order/lightKeeper/applySubmit", "lightKeeperTypeId", "2", "unitId", "1",
				"cycleId", "3", "addressId", "A" + u.id, "cityCode", "131", "serviceTimeOfWeek", at(2, 9) + "," + at(5, 14));
		// The plan response nests the id as value.content.applyId, unlike plus.
		String id = r.getAsJsonObject("value").getAsJsonObject("content").get("applyId").getAsString();
		if (pay)
			call(b, u, "pay/balance", "orderid", id, "payType", "4", "balanceprice", String.valueOf(b.lightKeeper.apply(id).price));
		return id;
	}

	/** A PLUS package of the user (twice a week for a month), submitted and paid by balance through the server; returns its id */
	public static String plus(BackendServer b, String phone) throws Exception {
		State.User u = b.user(phone);
		JsonObject r = (JsonObject) call(b, u, "lightKeeperPlus/submit", "lightKeeperTypeId", "12", "cycleId", "22",
				"keeper_level", "31", "addressId", "A" + u.id);
		// Here the id sits directly under value as applyid.
		String id = r.getAsJsonObject("value").get("applyid").getAsString();
		call(b, u, "pay/balance", "orderid", id, "payType", "4", "balanceprice", String.valueOf(b.lightKeeper.apply(id).price));
		return id;
	}

	/** Another customer books the keeper of the user's plan, weekly from that many days from now at the hour */
	public static void takeKeeper(BackendServer b, String phone, int days, int hour) throws Exception {
		// The keeper is read before the second customer exists, so the user must already have a
		// current plan.
		String keeper = b.lightKeeper.current(b.user(phone)).keeperId;
		// Every call reuses the same second customer, so repeated calls add more addresses and
		// coupons to it.
		user(b, "13900000009", 0, "131");
		call(b, b.user("13900000009"), "v1/order/lightKeeper/applySubmit", "lightKeeperTypeId", "1", "unitId", "1", "cycleId", "1",
				"addressId", "A" + b.user("13900000009").id, "cityCode", "131", "keepers", keeper, "serviceTimeOfWeek", String.valueOf(at(days, hour)));
	}

	static Object call(BackendServer b, State.User u, String path, String... params) throws Exception {
		BackendServer.Req q = new BackendServer.Req();
		q.path = path;
		q.params.put("userid", String.valueOf(u.id));
		// params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			q.params.put(params[i], params[i + 1]);
		return b.routes.get(path).serve(q);
	}

	/** That many days from now, at the hour */
	static long at(int days, int hour) {
		// Uses the local time zone. The hour is set, not added, e.g. at(2, 9) on a Monday
		// afternoon gives Wednesday 09:00:00.000.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The keeper has done the first visits of the user's latest plan */
	public static void done(BackendServer b, String phone, int visits) {
		LightKeeper.Apply a = b.lightKeeper.current(b.user(phone));
		// Only the status of each visit is changed, chosen by position in the plan's visits.
		for (int i = 0; i < visits; i++)
			a.visits.get(i).status = LightKeeper.DONE;
	}
}
