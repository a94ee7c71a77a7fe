package backend;

/** Light-housekeeper plans and housekeeper PLUS packages: applications, visits, calendars, messages. */
class LightKeeper {

	final BackendServer b;

	LightKeeper(BackendServer b) {
		this.b = b;
	}
}
