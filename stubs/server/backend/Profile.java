package backend;

/** The "me" screens: user info and avatar, tags, feedback. */
class Profile {

	final BackendServer b;

	Profile(BackendServer b) {
		this.b = b;
	}
}
