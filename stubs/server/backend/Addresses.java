package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Service addresses per user (user/addr/*) and the map place search. */
class Addresses {

	final BackendServer b;

	Addresses(BackendServer b) {
		this.b = b;
	}

	/** Addresses per user id, in the order they were added */
	final Map<Long, List<JsonObject>> byUser = new HashMap<>();

	/** A user's stored address by its id, null if there is none */
	JsonObject find(long userId, String id) {
		for (JsonObject a : byUser.getOrDefault(userId, new ArrayList<>()))
			if (a.get("id").getAsString().equals(id))
				return a;
		return null;
	}
}
