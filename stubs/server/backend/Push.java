package backend;

/** Push client ids and the behaviour-log upload. */
class Push {

	final BackendServer b;

	Push(BackendServer b) {
		this.b = b;
	}
}
