// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The "me" screens: user info and avatar, tags, feedback. */
class Profile {

	final BackendServer b;

	Profile(BackendServer b) {
		this.b = b;
		b.routes.put("user/center/updaterealname", q -> withUser(q, u -> {
			u.realname = q.p("realname");
			return BackendServer.ok("");
		}));
		b.routes.put("user/center/updateheadPath/v4.0", this::avatar);
		b.routes.put("userGroup/getTags", q -> withUser(q, this::tags));
		b.routes.put("userGroup/add", q -> withUser(q, u -> addTags(u, q.p("usergroupconfigids"))));
		b.routes.put("user/center/feedback", q -> withUser(q, u -> {
			JsonObject f = new JsonObject();
			f.addProperty("userfeekback", q.p("content"));
			f.addProperty("feedbaktime", now());
			f.addProperty("response", "");
			f.addProperty("responsetime", "");
			feedback.computeIfAbsent(u.id, k -> new JsonArray()).add(f);
			return BackendServer.ok("");
		}));
		b.routes.put("user/center/feedback/response", q -> withUser(q, u -> BackendServer.ok(feedback.getOrDefault(u.id, new JsonArray()))));
	}

	/** Feedback per user id, oldest first; a reply goes into "response" */
	final Map<Long, JsonArray> feedback = new HashMap<>();
	int uploads;

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
	}

	/** The staff's reply to the user's latest message, with its time; false if the user sent none */
	boolean reply(State.User u, String text) {
		JsonArray thread = feedback.get(u.id);
		if (thread == null || thread.size() == 0)
			return false;
		JsonObject f = thread.get(thread.size() - 1).getAsJsonObject();
		f.addProperty("response", text);
		f.addProperty("responsetime", now());
		return true;
	}

	interface UserRoute {
		Object serve(State.User u) throws Exception;
	}

	/** The route for the user of userid (or phone); 110 for an unknown user */
	Object withUser(BackendServer.Req q, UserRoute route) throws Exception {
		State.User u = b.state.user(q.p("userid"), q.p("phone"));
		return u == null ? BackendServer.reply(BackendServer.NONE, "用户不存在", "") : route.serve(u);
	}

	/** The picture of part ph_file becomes the user's head_path, served back at its own img/ path */
	Object avatar(BackendServer.Req q) throws Exception {
		byte[] pic = q.files.get("ph_file");
		if (pic == null || pic.length == 0)
			return BackendServer.reply(BackendServer.REFUSE, "请选择头像", "");
		return withUser(q, u -> {
			String path = "img/head" + u.id + "_" + (++uploads) + ".png";
			b.routes.put(path, r -> pic);
			// The .example host is a reserved name that public DNS never resolves, so the client
			// gets the picture only where that host is pointed at this server.
			u.head_path = "http://api.housekeeping.example/" + path;
			return BackendServer.ok(u.head_path);
		});
	}

	/** The tag groups of the seed, and the ids of the user's tags */
	Object tags(State.User u) {
		JsonObject v = new JsonObject();
		JsonArray selected = new JsonArray();
		for (JsonObject t : allTags())
			if (u.tags.contains(t.get("group_name").getAsString())) {
				JsonObject o = new JsonObject();
				o.add("id", t.get("id"));
				selected.add(o);
			}
		v.add("selected", selected);
		v.add("usergroupconfig", b.state.list("usergroups"));
		return BackendServer.ok(v);
	}

	/** The chosen tags replace the user's; the first choice earns the seed's tag coupon: value is its picture, else "" */
	Object addTags(State.User u, String ids) {
		List<String> chosen = Arrays.asList(ids.split(","));
		boolean first = u.tags.isEmpty();
		u.tags.clear();
		for (JsonObject t : allTags())
			if (chosen.contains(t.get("id").getAsString()))
				u.tags.add(t.get("group_name").getAsString());
		if (!first || u.tags.isEmpty())
			return BackendServer.ok("");
		JsonObject gift = b.state.seed.getAsJsonObject("tagcoupon"), c = gift.getAsJsonObject("coupon").deepCopy();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		c.addProperty("coupons_id", u.id * 1000 + u.coupons.size() + 1);
		c.addProperty("start_time", day.format(new Date(now)));
		c.addProperty("end_time", day.format(new Date(now + gift.get("days").getAsLong() * 86400000L)));
		u.coupons.add(c);
		return BackendServer.ok(gift.get("pic").getAsString());
	}

	/** Every tag of every group */
	List<JsonObject> allTags() {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement g : b.state.list("usergroups"))
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("sonentity"))
				all.add(t.getAsJsonObject());
		return all;
	}
}
