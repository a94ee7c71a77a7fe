// In-memory state of the backend replacement (the app's own server cannot be had): the seed catalogue,
// users and login codes. Lost when the server stops.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

	/** 用户 */
	public static class User {
		public long id;
		public String phone;
		public String realname = "";
		public String head_path = "";
		public double balance;
		public int viplevel;           // 0 = 普通用户, else an id of seed viplevels
		public final List<String> tags = new ArrayList<>();        // chosen user groups (group_name)
		public final List<JsonObject> coupons = new ArrayList<>();
	}

	final JsonObject seed;
	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, String> captchas = new HashMap<>();   // session cookie → captcha
	final Map<String, String> smsCodes = new HashMap<>();   // phone → sms code
	final Set<String> devices = new HashSet<>();            // imei of started clients
	String lastCaptcha;
	String version;      // the app version the server offers
	boolean force;

	State(JsonObject seed) {
		this.seed = seed;
		version = seed.getAsJsonObject("upgrade").get("version").getAsString();
	}

	/** backend/seed.json from the class path, else from stubs/server */
	static JsonObject seed() throws IOException {
		InputStream in = State.class.getResourceAsStream("seed.json");
		if (in == null)
			in = new FileInputStream(new File("stubs/server/backend/seed.json"));
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	JsonArray list(String key) {
		return seed.getAsJsonArray(key);
	}

	/** The user by userid, else by phone; null if unknown */
	User user(String userid, String phone) {
		if (!userid.isEmpty())
			return userid.matches("\\d+") ? users.get(Long.parseLong(userid)) : null;
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	/** Finds or creates the user of a phone */
	User login(String phone) {
		User u = user("", phone);
		if (u == null) {
			u = new User();
			u.id = 10001 + users.size();
			u.phone = phone;
			users.put(u.id, u);
		}
		return u;
	}

	/** A seed VIP level by id, null for 普通用户 */
	JsonObject level(int id) {
		for (JsonElement e : list("viplevels"))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}
}
