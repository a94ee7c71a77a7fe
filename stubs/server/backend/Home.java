// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import static backend.BackendServer.NONE;
import static backend.BackendServer.ok;
import static backend.BackendServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Home data behind the first screens: categories, service introductions and their comments. */
class Home {

	final BackendServer b;
	/** Comments on services, newest first; seeded from seed.json on first use */
	private List<JsonObject> comments;

	Home(BackendServer b) {
		this.b = b;
		b.routes.put("unit/categorygroup/v2", this::categoryGroup);
		b.routes.put("unit/list/v3", q -> {
			JsonObject c = category(q.p("categoryid"));
			return c == null ? reply(NONE, "该服务暂未开通", "") : ok(units(c));
		});
		b.routes.put("category/introduction/v40", this::introduction);
		b.routes.put("ordercomment/commentList", this::commentList);
	}

	JsonObject category(String id) {
		for (JsonElement e : b.state.list("categories"))
			if (e.getAsJsonObject().get("categoryid").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	/** The categories of a group, and the city's home banners that lead to them; 110 for an empty group */
	Object categoryGroup(BackendServer.Req q) {
		JsonArray list = new JsonArray(), banners = new JsonArray();
		List<String> ids = new ArrayList<>();
		for (JsonElement e : b.state.list("categories"))
			if (e.getAsJsonObject().get("groupid").getAsString().equals(q.p("groupid"))) {
				list.add(e);
				ids.add(e.getAsJsonObject().get("categoryid").getAsString());
			}
		if (list.size() == 0)
			return reply(NONE, "该分组暂无服务", "");
		for (JsonElement e : b.banners(q.p("cityCode")))
			if (ids.contains(e.getAsJsonObject().get("categoryid").getAsString()))
				banners.add(e);
		JsonObject v = new JsonObject();
		v.add("categorylist", list);
		v.add("banners", banners);
		return ok(v);
	}

	/** {displaytype, units} of a category: its seed units, each with its price as pricealias */
	JsonObject units(JsonObject category) {
		JsonArray units = new JsonArray();
		for (JsonElement e : b.state.list("units")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("categoryid").equals(category.get("categoryid"))) {
				u = u.deepCopy();
				u.addProperty("pricealias", u.get("price").getAsString() + "元");
				units.add(u);
			}
		}
		JsonObject v = new JsonObject();
		v.add("displaytype", category.get("displaytype"));
		v.add("units", units);
		return v;
	}

	/** The units of a category with its introduction (banners, price, tags), first comment page and pictures */
	Object introduction(BackendServer.Req q) {
		JsonObject c = category(q.p("categoryid")), intro = null;
		if (c == null)
			return reply(NONE, "该服务暂未开通", "");
		for (JsonElement e : b.state.list("introductions"))
			if (e.getAsJsonObject().get("categoryid").equals(c.get("categoryid")))
				intro = e.getAsJsonObject();
		JsonObject v = units(c), introduction = new JsonObject(), params = new JsonObject(), category = new JsonObject();
		JsonArray tags = new JsonArray(), description = new JsonArray();
		List<JsonObject> all = comments(c.get("categoryid").getAsString());
		category.add("title", c.get("name"));
		category.add("price", intro == null ? null : intro.get("price"));
		category.add("description", c.get("description"));
		params.add("banners", intro == null ? new JsonArray() : intro.get("banners"));
		params.add("category", category);
		if (intro != null) {
			for (JsonElement t : intro.getAsJsonArray("tags")) {
				JsonObject tag = new JsonObject();
				tag.add("name", t);
				tags.add(tag);
			}
			for (JsonElement p : intro.getAsJsonArray("pics")) {
				JsonObject d = new JsonObject();
				d.addProperty("dataversion", "1");
				d.add("pic", p);
				description.add(d);
			}
		}
		category.add("tags", tags);
		introduction.addProperty("commentcount", all.size());
		introduction.add("comments", page(all, 1, 30));
		introduction.addProperty("last_msg", "没有更多评论了");
		introduction.add("params", params);
		v.add("introduction", introduction);
		v.add("description", description);
		return ok(v);
	}

	/** A page (currentpage from 1, maxresult long) of a category's comments; 110 past the last */
	Object commentList(BackendServer.Req q) {
		JsonArray page = page(comments(q.p("category_id")), Integer.parseInt(q.p("currentpage")),
				Integer.parseInt(q.p("maxresult")));
		if (page.size() == 0)
			return reply(NONE, "没有更多评论了", "");
		JsonObject v = new JsonObject();
		v.add("comments", page);
		return ok(v);
	}

	/** A user's comment on an order joins its service's comments, first */
	void add(JsonObject comment) {
		comments("");   // seeds the list on first use
		comments.add(0, comment);
	}

	List<JsonObject> comments(String categoryid) {
		if (comments == null) {
			comments = new ArrayList<>();
			for (JsonElement e : b.state.list("comments"))
				comments.add(e.getAsJsonObject());
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : comments)
			if (c.get("categoryid").getAsString().equals(categoryid))
				out.add(c);
		return out;
	}

	static JsonArray page(List<JsonObject> list, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++)
			out.add(list.get(i));
		return out;
	}
}
