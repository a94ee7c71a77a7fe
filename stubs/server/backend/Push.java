// Part of the replacement of the app's own backend, which cannot be had (see BackendServer).
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push client ids and the behaviour-log upload. */
class Push {

	final BackendServer b;
	/** imei → the Getui client id of that device */
	final Map<String, String> clientIds = new HashMap<>();
	/** uploaded behaviour logs, in order */
	final List<String> logs = new ArrayList<>();

	Push(BackendServer b) {
		this.b = b;
		b.routes.put("start/clientid", q -> {
			clientIds.put(q.p("imei"), q.p("clientid"));
			return BackendServer.ok("");
		});
		b.routes.put("behaviorlog/upload", q -> {
			logs.add(q.p("log"));
			return BackendServer.ok("");
		});
		b.routes.put("push/user/getPushDetail", this::detail);
	}

	/** A seed push by push_id; 110 for an unknown one */
	Object detail(BackendServer.Req q) {
		for (JsonElement e : b.state.list("pushes"))
			if (e.getAsJsonObject().get("id").getAsString().equals(q.p("push_id")))
				return BackendServer.ok(e);
		return BackendServer.reply(BackendServer.NONE, "推送已过期", "");
	}
}
