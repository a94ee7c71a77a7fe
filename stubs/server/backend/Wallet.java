package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Recharges and VIP, balance records, refunds, coupons. */
class Wallet {

	final BackendServer b;

	Wallet(BackendServer b) {
		this.b = b;
	}

	/** Balance records of every user, newest last */
	final List<JsonObject> records = new ArrayList<>();

	/** Records a change of a user's balance; amount is negative for a payment */
	void record(State.User u, String title, double amount) {
		JsonObject r = new JsonObject();
		r.addProperty("userid", u.id);
		r.addProperty("title", title);
		r.addProperty("amount", amount);
		r.addProperty("balance", u.balance);
		r.addProperty("time", System.currentTimeMillis());
		records.add(r);
	}
}
