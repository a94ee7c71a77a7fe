package backend;

/** Single service orders: prices, times, keepers, cart, submit, payment, lists, cancel, comments. */
class Orders {

	final BackendServer b;

	Orders(BackendServer b) {
		this.b = b;
	}
}
