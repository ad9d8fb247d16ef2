/*
 * Stand-in for the app's backend: the hosts under .example that its fixed URLs name. A small
 * server on the JDK's com.sun.net.httpserver, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443
 * (stubs/stub-tls.p12); stubs/hosts points those hosts at this machine. Feeds are the data files
 * of stubs/server/data (feeds/N.json answers feedNews.aspx?f=N); registrations, votes,
 * watch-contest times, scavenger scans and incident reports are computed from the requests and
 * kept while it runs, in state().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	private static final String KEY = "preakness.stub.server";
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	/** email -> the registration's query values */
	final Map<String, Map<String, String>> registrations;
	/** email -> voted contest entry id */
	final Map<String, String> votes;
	/** email -> "m:ss.hh" */
	final Map<String, String> watchTimes;
	/** device id -> codes it has scanned */
	final Map<String, Set<String>> scans;
	/** each report: "subject" -> its text, "filename" -> the JPEG's bytes */
	final List<Map<String, Object>> incidents;
	/** each request as "path?query" */
	final List<String> requests;
	private final File data;
	private int liveOddsServed;

	@SuppressWarnings("unchecked")
	private StubServer(Map<String, Object> state, File data) {
		registrations = (Map<String, Map<String, String>>) state.get("registrations");
		votes = (Map<String, String>) state.get("votes");
		watchTimes = (Map<String, String>) state.get("watchTimes");
		scans = (Map<String, Set<String>>) state.get("scans");
		incidents = (List<Map<String, Object>>) state.get("incidents");
		requests = (List<String>) state.get("requests");
		this.data = data;
	}

	/**
	 * Starts the server once per JVM and returns its state, made only of JDK types so that every
	 * Robolectric sandbox (each loads this class anew) reads the same maps.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> state() {
		Properties jvm = System.getProperties();
		synchronized (jvm) {
			Object running = jvm.get(KEY);
			if (running != null) {
				return (Map<String, Object>) running;
			}
			Map<String, Object> state = new ConcurrentHashMap<String, Object>();
			state.put("registrations", new ConcurrentHashMap<String, Map<String, String>>());
			state.put("votes", new ConcurrentHashMap<String, String>());
			state.put("watchTimes", new ConcurrentHashMap<String, String>());
			state.put("scans", new ConcurrentHashMap<String, Set<String>>());
			state.put("incidents", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
			state.put("requests", Collections.synchronizedList(new ArrayList<String>()));
			File stubs = new File(System.getProperty("stub.dir", "stubs/server"));
			try {
				StubServer handler = new StubServer(state, new File(stubs, "data"));
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				http.createContext("/", handler);
				http.setExecutor(Executors.newCachedThreadPool());
				http.start();
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls(new File(stubs.getParentFile(), "stub-tls.p12"))));
				https.createContext("/", handler);
				https.setExecutor(Executors.newCachedThreadPool());
				https.start();
			} catch (Exception e) {
				throw new IllegalStateException("stub server failed to start", e);
			}
			jvm.put(KEY, state);
			return state;
		}
	}

	private static SSLContext tls(File keystore) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			requests.add((exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host")
					+ path + (rawQuery == null ? "" : "?" + rawQuery));
			Map<String, String> q = query(rawQuery);
			String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			if (page.endsWith(".png")) {
				send(exchange, 200, "image/png", png(page));
			} else if (page.equals("feedslidingmenu.aspx")) {
				json(exchange, file("sliding-menu.json"));
			} else if (page.equals("feednews.aspx")) {
				feed(exchange, q.get("f"));
			} else if (page.equals("procregister.aspx")) {
				json(exchange, register(q));
			} else if (page.equals("feedcontest.aspx")) {
				json(exchange, q.containsKey("id") ? vote(q) : file("contest.json"));
			} else if (page.equals("clientpostwatchcontest.aspx")) {
				json(exchange, "{\"Items\":{\"result\":\"" + watch(q) + "\"}}");
			} else if (page.equals("procincident.aspx")) {
				json(exchange, result(incident(exchange), null));
			} else if (page.equals("feedscavenger.aspx")) {
				json(exchange, file("scavenger.json"));
			} else if (page.equals("feedscavengerplay.aspx")) {
				json(exchange, play(q.get("d")));
			} else if (page.equals("scavengerscan.aspx")) {
				json(exchange, "{\"Items\":{\"result\":\"" + scan(q) + "\"}}");
			} else if (page.equals("liveodds.aspx")) {
				// Live odds move: each request gets the next board of liveodds-N.xml, in turn.
				int board;
				synchronized (this) {
					board = liveOddsServed++ % 2 + 1;
				}
				send(exchange, 200, "text/xml; charset=utf-8", file("liveodds-" + board + ".xml").getBytes("UTF-8"));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private void feed(HttpExchange exchange, String f) throws IOException {
		if (f != null && f.matches("[0-9]+") && new File(data, "feeds/" + f + ".json").isFile()) {
			json(exchange, file("feeds/" + f + ".json"));
		} else {
			send(exchange, 404, "text/plain", ("no feed " + f).getBytes("UTF-8"));
		}
	}

	private String register(Map<String, String> q) {
		for (String key : new String[] { "email", "fn", "ln", "p", "d" }) {
			if (q.get(key) == null || q.get(key).trim().isEmpty()) {
				return result("failure", "Missing " + key);
			}
		}
		if (!EMAIL.matcher(q.get("email")).matches()) {
			return result("failure", "Invalid email");
		}
		registrations.put(q.get("email"), new LinkedHashMap<String, String>(q));
		return result("success", "Registered " + q.get("email"));
	}

	private String vote(Map<String, String> q) throws IOException {
		String email = q.get("e");
		if (email == null || !registrations.containsKey(email)
				|| !file("contest.json").contains("\"ID\": \"" + q.get("id") + "\"")) {
			return result("failure", null);
		}
		votes.put(email, q.get("id"));
		return result("success", null);
	}

	private String watch(Map<String, String> q) {
		String email = q.get("e");
		String m = q.get("m"), s = q.get("s"), h = q.get("h");
		if (email == null || !registrations.containsKey(email) || watchTimes.containsKey(email)
				|| m == null || !m.matches("[1-3]") || s == null || !s.matches("[0-5][0-9]")
				|| h == null || !h.matches("[0-9][0-9]")) {
			return "failure";
		}
		watchTimes.put(email, m + ":" + s + "." + h);
		return "success";
	}

	private String play(String device) throws IOException {
		Set<String> found = scans.get(String.valueOf(device));
		int score = found == null ? 0 : found.size();
		String clues = file("scavenger-play.json");
		int total = clues.split("ScavengerScan").length - 1;
		return "{\"Score\": {\"Title\": \"Score: " + score + " of " + total + "\"},"
				+ clues.substring(clues.indexOf('{') + 1);
	}

	private String scan(Map<String, String> q) throws IOException {
		String code = q.get("c");
		if (code == null || q.get("d") == null || !file("scavenger-play.json").contains("?c=" + code + "&")) {
			return "failure";
		}
		Set<String> found = scans.get(q.get("d"));
		if (found == null) {
			found = Collections.synchronizedSet(new HashSet<String>());
			scans.put(q.get("d"), found);
		}
		found.add(code);
		return "success";
	}

	/** Keeps the multipart report's "filename" (image) and "subject" (text) parts. */
	private String incident(HttpExchange exchange) throws IOException {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!"POST".equals(exchange.getRequestMethod()) || !b.find()) {
			return "failure";
		}
		byte[] body = readAll(exchange.getRequestBody());
		String text = new String(body, "ISO-8859-1");
		Map<String, Object> report = new LinkedHashMap<String, Object>();
		for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
			if (split < 0 || !name.find()) {
				continue;
			}
			String content = part.substring(split + 4, part.length() - 2);
			byte[] bytes = content.getBytes("ISO-8859-1");
			report.put(name.group(1), name.group(1).equals("subject") ? new String(bytes, "UTF-8") : bytes);
		}
		if (!(report.get("filename") instanceof byte[]) || !report.containsKey("subject")) {
			return "failure";
		}
		incidents.add(report);
		return "success";
	}

	private static String result(String status, String message) {
		return "{\"Result\":{\"status\":\"" + status + "\""
				+ (message == null ? "" : ",\"message\":\"" + message + "\"") + "}}";
	}

	private String file(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** A 64 x 64 PNG in one colour, taken from the image's name. */
	private static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0xFFFFFF;
		byte[] raw = new byte[64 * (1 + 64 * 3)];
		for (int y = 0, i = 0; y < 64; y++) {
			raw[i++] = 0;
			for (int x = 0; x < 64; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(idat);
		deflate.write(raw);
		deflate.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(content);
		writeInt(out, content.length);
		out.write(t);
		out.write(content);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
