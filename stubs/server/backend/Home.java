package backend;

/** Home data behind the first screens: categories, service introductions and their comments. */
class Home {

	final BackendServer b;

	Home(BackendServer b) {
		this.b = b;
	}
}
