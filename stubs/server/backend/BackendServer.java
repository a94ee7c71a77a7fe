// Stand-in for the app's own backend server, which cannot be had: one small in-process server on loopback.
// The JVM's proxy settings point the app's hosts at it; it routes on the path, ignores the host, and keeps
// its state in memory (State). Every answer is the envelope {code, message, value, servertime, serverTime}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {

	/** The https hosts of the app (grep -rhoE 'https://[a-z0-9.-]+' src/main/java): the certificate names them. */
	static final String[] HTTPS_HOSTS = {"api2.example", "api2.pay-service.example", "api.service.example"};
	static final int OK = 100, NONE = 110, REFUSE = 101;
	static final String[] GROUPS = {"middleservicegroup", "bottomservicegroup", "scrollservicegroup", "hotservicegroup"};
	/** 3x5 digits for the captcha image, rows top down, 3 bits a row */
	static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

	interface Route {
		Object serve(Req q) throws Exception;
	}

	/** A request: its folded path, its session cookie, its params (query, form or multipart) and its file parts */
	static class Req {
		String path;
		String session;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	final Map<String, Route> routes = new HashMap<>();
	final State state;
	// each part registers its routes in its constructor
	final Home home = new Home(this);
	final Profile profile = new Profile(this);
	final Addresses addresses = new Addresses(this);
	public final Wallet wallet = new Wallet(this);
	final Orders orders = new Orders(this);
	final LightKeeper lightKeeper = new LightKeeper(this);
	final Push push = new Push(this);
	final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket relay;
	private ExecutorService pool;

	BackendServer(State state) {
		this.state = state;
		routes.put("start/init", this::init);
		routes.put("user/center/upgrade", this::upgrade);
		routes.put("mainpage/view", this::mainpage);
		routes.put("city/list", q -> ok(state.list("cities")));
		routes.put("user/center/detail", this::detail);
		routes.put("viplevel/list", q -> ok(state.list("viplevels")));
		routes.put("viplevel/picn", q -> ok(state.seed.get("vipintro")));
		routes.put("viplevel/getVipRightList", this::vipRights);
		routes.put("user/login/v1/checkcode", this::checkcode);
		routes.put("user/login/getcode", q -> sendCode(q, "验证码已通过短信下发"));
		routes.put("user/login/voicecode", q -> sendCode(q, "语音验证码已发送"));
		routes.put("user/login/validate", this::validate);
	}

	/** Binds 127.0.0.1 on free ports, points the JVM's http and https proxies at the server and trusts its certificate */
	public static BackendServer start() {
		try {
			System.setProperty("sun.net.httpserver.nodelay", "true");   // else each answer waits for a delayed ACK
			BackendServer b = new BackendServer(new State(State.seed()));
			InetAddress lo = InetAddress.getLoopbackAddress();
			b.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			SSLContext ssl = sslContext();
			b.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
			b.https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
			b.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer s : new HttpServer[]{b.http, b.https}) {
				s.createContext("/", b::exchange);
				s.setExecutor(b.pool);
				s.start();
			}
			b.relay = new ServerSocket(0, 50, lo);
			b.pool.execute(b::relay);
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
			System.setProperty("http.proxyHost", lo.getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(b.port()));
			System.setProperty("https.proxyHost", lo.getHostAddress());
			System.setProperty("https.proxyPort", String.valueOf(b.relay.getLocalPort()));
			System.setProperty("http.nonProxyHosts", "");   // the default list would send loopback around the proxy
			return b;
		} catch (Exception e) {
			throw new IllegalStateException("backend not started", e);
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			relay.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
		for (String p : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"})
			System.clearProperty(p);
	}

	/** The http port (the http proxy) */
	public int port() {
		return http.getAddress().getPort();
	}

	// ---- hooks for tests

	/** The SMS code last sent to a phone, null if none */
	public synchronized String smsCode(String phone) {
		return state.smsCodes.get(phone);
	}

	/** The captcha of the latest image */
	public synchronized String captcha() {
		return state.lastCaptcha;
	}

	/** The push client id a device (imei) sent last, null if none */
	public synchronized String clientId(String imei) {
		return push.clientIds.get(imei);
	}

	/** The user of a phone, null if none */
	public synchronized State.User user(String phone) {
		return state.user("", phone);
	}

	/** The user of a phone, made if none: a test's logged-in user */
	public synchronized State.User login(String phone) {
		return state.login(phone);
	}

	/** The service staff's reply to the latest feedback of a phone's user, shown on the thread's next load; false if none */
	public synchronized boolean replyFeedback(String phone, String text) {
		State.User u = state.user("", phone);
		return u != null && profile.reply(u, text);
	}

	/** The version the server offers and whether it forces the upgrade */
	public synchronized void setUpgrade(String version, boolean force) {
		state.version = version;
		state.force = force;
	}

	// ---- transport

	/** A certificate naming HTTPS_HOSTS, made once by the JDK's keytool into target/; trusted by the same context */
	static SSLContext sslContext() throws Exception {
		String san = "dns:" + String.join(",dns:", HTTPS_HOSTS);
		File store = new File("target", "backend-" + Integer.toHexString(san.hashCode()) + ".p12");
		char[] pass = "backend".toCharArray();
		if (!store.exists()) {
			store.getParentFile().mkdirs();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", "SAN=" + san, "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", "backend", "-keypass", "backend", "-noprompt")
					.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0)
				throw new IOException("keytool: " + out);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(ks);
		// SunJSSE by name: a provider put first by the test host (e.g. Conscrypt) is not wanted here
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ssl;
	}

	/** The https proxy: answers CONNECT and pipes to the https server (other hosts to themselves) */
	private void relay() {
		while (!relay.isClosed()) {
			try {
				Socket s = relay.accept();
				pool.execute(() -> tunnel(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tunnel(Socket in) {
		try {
			InputStream is = in.getInputStream();
			StringBuilder head = new StringBuilder();   // "CONNECT host:443 HTTP/1.1 ..." up to the empty line
			while (head.indexOf("\r\n\r\n") < 0) {
				int c = is.read();
				if (c < 0)
					throw new IOException("closed");
				head.append((char) c);
			}
			String[] target = head.toString().split(" ")[1].split(":");
			Socket out = Arrays.asList(HTTPS_HOSTS).contains(target[0])
					? new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())
					: new Socket(target[0], Integer.parseInt(target[1]));
			out.setTcpNoDelay(true);
			in.setTcpNoDelay(true);
			in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			pool.execute(() -> pipe(out, in));
			pipe(in, out);
		} catch (IOException e) {
			close(in);
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {
		}
		close(from);
		close(to);
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		Object out;
		int status = 200;
		try {
			Req q = read(ex);
			if (q.session == null) {   // a new client gets a session cookie, which HttpManager sends back
				q.session = "JSESSIONID=" + Long.toHexString(random.nextLong());
				ex.getResponseHeaders().set("Set-Cookie", q.session + "; Path=/");
			}
			Route route = routes.get(q.path);
			if (route == null && q.path.startsWith("img/"))
				route = this::image;
			if (route == null) {
				status = 404;
				out = reply(404, "no such path: " + q.path, "");
			} else {
				synchronized (this) {
					out = route.serve(q);
				}
			}
		} catch (Exception e) {
			status = 500;
			out = reply(500, String.valueOf(e), "");
		}
		boolean image = out instanceof byte[];
		byte[] body = image ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The path with doubled slashes folded; params from the query string, a form body or multipart/form-data */
	static Req read(HttpExchange ex) throws IOException {
		Req q = new Req();
		// the raw text: URI would read the "x" of "//x/y" as a host
		String uri = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
		int i = uri.indexOf('?');
		q.path = (i < 0 ? uri : uri.substring(0, i)).replaceAll("/+", "/").replaceFirst("^/", "");
		q.session = ex.getRequestHeaders().getFirst("Cookie");
		if (i >= 0)
			form(uri.substring(i + 1), q.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
		else if (type.startsWith("application/x-www-form-urlencoded"))
			form(new String(body, StandardCharsets.UTF_8), q.params);
		return q;
	}

	static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts become params, file parts stay bytes */
	static void multipart(byte[] body, String boundary, Req q) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(body, sep, start), end = indexOf(body, blank, start);
			if (next < 0 || end < 0 || end > next)
				break;
			String head = new String(body, start, end - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, end + 4, next - 2);
			Matcher m = name.matcher(head);
			if (m.find()) {
				if (head.contains("filename="))
					q.files.put(m.group(1), data);
				else
					q.params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static JsonObject reply(int code, String message, Object value) {
		JsonObject o = new JsonObject();
		long now = System.currentTimeMillis();
		o.addProperty("code", code);
		o.addProperty("message", message);
		if (value instanceof JsonElement)
			o.add("value", (JsonElement) value);
		else
			o.addProperty("value", String.valueOf(value));
		o.addProperty("servertime", now);
		o.addProperty("serverTime", now);
		return o;
	}

	static JsonObject ok(Object value) {
		return reply(OK, "成功", value);
	}

	/** A w×h PNG, colours by pixel */
	static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, rgb.applyAsInt(x, y));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- endpoints

	/** img/<name>.png: a plain image, its colour from the name */
	Object image(Req q) throws IOException {
		int colour = q.path.hashCode() & 0x7f7f7f | 0x404040;
		return png(120, 60, (x, y) -> colour);
	}

	Object init(Req q) {
		state.devices.add(q.p("imei"));
		return ok("");
	}

	/** 110 when the app's version is not older than the server's */
	Object upgrade(Req q) {
		if (compare(q.p("version"), state.version) >= 0)
			return reply(NONE, "已是最新版本", "");
		JsonObject u = state.seed.getAsJsonObject("upgrade"), v = new JsonObject();
		v.addProperty("name", state.version);
		v.add("content", u.get("content"));
		v.add("downloadurl", u.get("downloadurl"));
		v.addProperty("ifforce", state.force ? 1 : 0);
		return ok(v);
	}

	/** Dotted versions compared number by number */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0)
				return d;
		}
		return 0;
	}

	static int number(String[] parts, int i) {
		return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
	}

	/** Banners of every city plus those of the cityCode sent; groups with their categories filled in */
	Object mainpage(Req q) {
		JsonObject v = new JsonObject();
		v.add("banners", banners(q.p("cityCode")));
		v.add("lightkeeper", state.seed.get("lightkeeper"));
		for (String g : GROUPS) {
			JsonArray groups = new JsonArray();
			for (JsonElement e : state.list(g)) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				JsonElement id = o.remove("categoryid");
				if (id != null)
					o.add("categoryinfo", category(id.getAsString()));
				groups.add(o);
			}
			v.add(g, groups);
		}
		v.add("nologintext", state.seed.get("nologintext"));
		return ok(v);
	}

	/** The banners of every city plus those of cityCode */
	JsonArray banners(String cityCode) {
		JsonArray banners = new JsonArray();
		for (JsonElement e : state.list("banners")) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			JsonElement city = b.remove("citycode");
			if (city == null || city.getAsString().equals(cityCode))
				banners.add(b);
		}
		return banners;
	}

	JsonObject category(String id) {
		for (JsonElement e : state.list("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("categoryid").getAsString().equals(id)) {
				JsonObject info = new JsonObject();
				for (String k : new String[]{"categoryid", "displaytype", "name"})
					info.add(k, c.get(k));
				return info;
			}
		}
		return null;
	}

	/** The user of userid (or phone); 110 for an unknown user */
	Object detail(Req q) {
		State.User u = state.user(q.p("userid"), q.p("phone"));
		if (u == null)
			return reply(NONE, "用户不存在", "");
		JsonObject v = new JsonObject(), level = state.level(u.viplevel);
		v.addProperty("id", u.id);
		v.addProperty("phone", u.phone);
		v.addProperty("realname", u.realname);
		v.addProperty("head_path", u.head_path);
		v.addProperty("balance", u.balance);
		v.addProperty("viplevel", u.viplevel);
		v.addProperty("couponsize", u.coupons.size());
		v.addProperty("isnewuser", u.tags.isEmpty());
		v.addProperty("disname", level == null ? "" : level.get("name").getAsString());
		v.addProperty("color", level == null ? "" : level.get("color").getAsString());
		v.addProperty("discount", level == null ? 100 : level.get("discount").getAsInt());
		v.addProperty("vip_icon", level == null ? "" : level.get("icon").getAsString());
		v.addProperty("user_discount_label_icon", level == null ? "" : level.get("saleicon").getAsString());
		JsonArray tags = new JsonArray();
		for (String t : u.tags) {
			JsonObject o = new JsonObject();
			o.addProperty("group_name", t);
			tags.add(o);
		}
		v.add("taskselected", tags);
		return ok(v);
	}

	/** Every right; show_icon is its icon where vip_level holds it, else its gray icon */
	Object vipRights(Req q) {
		String level = q.p("vip_level").isEmpty() ? "0" : q.p("vip_level");
		JsonArray v = new JsonArray();
		for (JsonElement e : state.list("viprights")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			boolean held = Arrays.asList(r.get("vip_card_ids").getAsString().split(",")).contains(level);
			r.add("show_icon", r.get(held ? "icon" : "gray_icon"));
			v.add(r);
		}
		return ok(v);
	}

	/** A new 4-digit captcha for the client's session, as an image */
	Object checkcode(Req q) throws IOException {
		String code = String.format("%04d", random.nextInt(10000));
		state.captchas.put(q.session, code);
		state.lastCaptcha = code;
		return png(72, 28, (x, y) -> {
			int i = (x - 6) / 16, c = (x - 6) % 16 / 4, r = (y - 4) / 4;
			boolean on = x >= 6 && i < 4 && c < 3 && y >= 4 && r < 5
					&& (DIGITS[code.charAt(i) - '0'] >> (14 - r * 3 - c) & 1) == 1;
			return on ? 0x333333 : 0xF0F0F0;
		});
	}

	/** getcode / voicecode: a well-formed phone and the captcha of the client's session give the phone a new code */
	Object sendCode(Req q, String message) {
		String phone = q.p("phone"), captcha = state.captchas.get(q.session);
		if (!phone.matches("1\\d{10}"))
			return reply(REFUSE, "请输入正确的手机号", "");
		if (captcha == null || !captcha.equalsIgnoreCase(q.p("code")))
			return reply(REFUSE, "图片验证码错误", "");
		state.smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
		return reply(OK, message, "");
	}

	/** The phone's code logs in: finds or creates the user; the code is used up */
	Object validate(Req q) {
		String phone = q.p("phone"), code = state.smsCodes.get(phone);
		if (code == null || !code.equals(q.p("code")))
			return reply(REFUSE, "验证码错误", "");
		state.smsCodes.remove(phone);
		State.User u = state.login(phone);
		JsonObject v = new JsonObject();
		v.addProperty("id", u.id);
		v.addProperty("phone", u.phone);
		v.addProperty("realname", u.realname);
		return ok(v);
	}
}
