// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Service addresses per user (user/addr/*) and the map's place search and reverse geocoding. */
class Addresses {

	final BackendServer b;
	/** Addresses per user id, the newest first */
	final Map<Long, List<JsonObject>> byUser = new HashMap<>();
	int lastId;

	Addresses(BackendServer b) {
		this.b = b;
		b.routes.put("user/addr/list", this::list);
		b.routes.put("user/addr/add", this::add);
		b.routes.put("user/addr/alter", this::alter);
		b.routes.put("user/addr/del", this::del);
		b.routes.put("place/v2/search", this::search);
		b.routes.put("geocoder/v2/", this::geocode);
	}

	/** A user's stored address by its id, null if there is none */
	JsonObject find(long userId, String id) {
		for (JsonObject a : byUser.getOrDefault(userId, new ArrayList<>()))
			if (a.get("id").getAsString().equals(id))
				return a;
		return null;
	}

	/** The user's addresses in the cityCode sent; 110 when there are none */
	Object list(BackendServer.Req q) {
		State.User u = b.state.user(q.p("userid"), q.p("phone"));
		if (u == null)
			return BackendServer.reply(BackendServer.REFUSE, "请先登录", "");
		JsonArray v = new JsonArray();
		for (JsonObject a : byUser.getOrDefault(u.id, new ArrayList<>()))
			if (a.get("citycode").getAsString().equals(q.p("cityCode")))
				v.add(a);
		return v.size() == 0 ? BackendServer.reply(BackendServer.NONE, "没有地址", "") : BackendServer.ok(v);
	}

	/** A new address; the same community and apartment in the same city answers the stored one */
	Object add(BackendServer.Req q) {
		State.User u = b.state.user(q.p("userid"), q.p("phone"));
		if (u == null)
			return BackendServer.reply(BackendServer.REFUSE, "请先登录", "");
		List<JsonObject> list = byUser.computeIfAbsent(u.id, k -> new ArrayList<>());
		for (JsonObject a : list)
			if (a.get("citycode").getAsString().equals(q.p("cityCode"))
					&& a.get("community").getAsString().equals(q.p("community"))
					&& a.get("apartment").getAsString().equals(q.p("apartment")))
				return BackendServer.ok(a);
		JsonObject a = new JsonObject();
		a.addProperty("id", String.valueOf(++lastId));
		a.addProperty("phone", u.phone);
		fill(a, q);
		list.add(0, a);
		return BackendServer.ok(a);
	}

	Object alter(BackendServer.Req q) {
		State.User u = b.state.user(q.p("userid"), q.p("phone"));
		JsonObject a = u == null ? null : find(u.id, q.p("addrid"));
		if (a == null)
			return BackendServer.reply(BackendServer.REFUSE, "地址不存在", "");
		fill(a, q);
		return BackendServer.ok(a);
	}

	Object del(BackendServer.Req q) {
		State.User u = b.state.user(q.p("userid"), q.p("phone"));
		JsonObject a = u == null ? null : find(u.id, q.p("addrid"));
		if (a == null)
			return BackendServer.reply(BackendServer.REFUSE, "地址不存在", "");
		byUser.get(u.id).remove(a);
		return BackendServer.ok("");
	}

	/** The fields sent; address is the display string, areaid the city */
	static void fill(JsonObject a, BackendServer.Req q) {
		a.addProperty("community", q.p("community"));
		a.addProperty("apartment", q.p("apartment"));
		a.addProperty("address", q.p("community") + " " + q.p("apartment"));
		a.addProperty("citycode", q.p("cityCode"));
		a.addProperty("areaid", BackendServer.number(new String[]{q.p("cityCode")}, 0));
		a.addProperty("latitude", Double.parseDouble(q.p("latitude")));
		a.addProperty("longitude", Double.parseDouble(q.p("longitude")));
	}

	/** Baidu's place search (not the envelope): the seed places of the region whose name or address holds the query */
	Object search(BackendServer.Req q) {
		// Unlike Baidu's place search, this stub ignores the ak key and any paging parameters such
		// as page_size and page_num: it answers every seed place of the region, in seed order,
		// whose name or address holds the query as a plain substring.
		JsonArray results = new JsonArray();
		for (JsonElement e : b.state.list("places")) {
			JsonObject p = e.getAsJsonObject();
			String name = p.get("name").getAsString(), address = p.get("address").getAsString();
			if (p.get("city").getAsString().equals(q.p("region")) && (name.contains(q.p("query")) || address.contains(q.p("query")))) {
				JsonObject r = new JsonObject(), location = new JsonObject();
				location.add("lat", p.get("lat"));
				location.add("lng", p.get("lng"));
				r.addProperty("name", name);
				r.addProperty("address", address);
				r.add("location", location);
				results.add(r);
			}
		}
		JsonObject v = new JsonObject();
		v.addProperty("status", 0);
		v.addProperty("message", "ok");
		v.add("results", results);
		return v;
	}

	/** Baidu's reverse geocoding (not the envelope): the seed places within 2 km of location=lat,lng, the nearest first */
	Object geocode(BackendServer.Req q) {
		// Unlike Baidu's reverse geocoding, which lists nearby POIs only when pois=1 is asked and
		// also returns an address for the point, this stub ignores every parameter but location
		// and always answers just the pois within 2 km.
		String[] at = q.p("location").split(",");
		double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
		List<JsonObject> near = new ArrayList<>();
		for (JsonElement e : b.state.list("places"))
			if (km(e.getAsJsonObject(), lat, lng) <= 2)
				near.add(e.getAsJsonObject());
		near.sort((x, y) -> Double.compare(km(x, lat, lng), km(y, lat, lng)));
		JsonArray pois = new JsonArray();
		for (JsonObject p : near) {
			JsonObject poi = new JsonObject(), point = new JsonObject();
			point.add("x", p.get("lng"));
			point.add("y", p.get("lat"));
			poi.add("name", p.get("name"));
			poi.add("addr", p.get("address"));
			poi.add("point", point);
			pois.add(poi);
		}
		JsonObject v = new JsonObject(), result = new JsonObject();
		result.add("pois", pois);
		v.addProperty("status", 0);
		v.add("result", result);
		return v;
	}

	/** Distance in km, flat: fine at city scale */
	static double km(JsonObject p, double lat, double lng) {
		double dy = p.get("lat").getAsDouble() - lat;
		double dx = (p.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
		return Math.hypot(dx, dy) * 111.2;
	}
}
