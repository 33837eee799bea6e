/*
 * Stand-in for the app's data server: the city registry and every service the app calls,
 * on the JDK's com.sun.net.httpserver, on the loopback address only.
 * Data come from the plain JSON files in stubs/server/data; Answers computes each reply from the
 * request. URL scheme (base = http://127.0.0.1:<port>, the port of R.string.parameters__registry_url):
 *   GET  base/registry?applicationid=..&culture=..&session=..    the city list
 *   GET  base/<cityId>/<service>?k=v&..                          a service of that city
 *   POST base/<cityId>/<service>Post  (JSON body, same keys)     the same, in the app's POST form
 *   POST base/<cityId>/<feedback service>  (JSON body)           feedback, stored in memory
 *   GET  base/<cityId>/CamImage/<camId>                          a camera picture (PNG)
 *   GET  base/<cityId>/NewsFile/<name>                           a file that an article links, sent for download
 * The session value (s, or session in the registry and in feedback bodies) must be the SHA-1 hex
 * of the 900 s UTC time bucket followed by the password; the bucket before and after also pass.
 * Web pages that link sources open in a browser (Answers.PAGES) are read without it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class DataServer {
	public static final String DATA_DIR = "stubs/server/data";
	/** The app's resource file that names the registry URL and the password. */
	public static final String RESOURCES = "src/main/res/values/server.xml";

	public final String password;
	public final Answers answers;
	/** Feedback bodies received, by "<cityId>/<service>". */
	private final Map<String, List<JSONObject>> received = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());

	private HttpServer http;
	private ExecutorService pool;

	public DataServer(String password) throws IOException {
		this(new File(DATA_DIR), password);
	}

	public DataServer(File dataDir, String password) throws IOException {
		this.password = password;
		this.answers = new Answers(dataDir);
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "data-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (pool != null)
			pool.shutdownNow();
	}

	public List<JSONObject> received(String cityId, String service) {
		List<JSONObject> list = received.get(cityId + "/" + service);
		return list == null ? new ArrayList<JSONObject>() : list;
	}

	/** Starts on the port that the app's registry URL names, with the app's password. */
	public static void main(String[] args) throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get(RESOURCES)), StandardCharsets.UTF_8);
		URI registry = URI.create(resource(xml, "parameters__registry_url"));
		new DataServer(resource(xml, "parameters__authentication_password")).start(registry.getPort());
		System.out.println("data server: " + registry);
	}

	static String resource(String xml, String name) {
		Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
		if (!m.find())
			throw new IllegalStateException(name + " missing in " + RESOURCES);
		return m.group(1).replace("&amp;", "&");
	}

	public boolean validSession(String s) {
		long bucket = Math.round(System.currentTimeMillis() / 1000 / 900.0) * 900;
		for (long b = bucket - 900; b <= bucket + 900; b += 900)
			if (sha1Hex(b + password).equals(s))
				return true;
		return false;
	}

	public static String sha1Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 255));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String[] path = ex.getRequestURI().getPath().substring(1).split("/");
			boolean post = ex.getRequestMethod().equals("POST");
			String body = post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.length == 1 && path[0].equals(post ? "registryPost" : "registry")) {
				Map<String, String> p = params(ex, body);
				if (!validSession(p.get("session")))
					fail(ex, 403);
				else
					reply(ex, 200, "application/json", answers.registry(base).toString());
			} else if (path.length == 3 && path[1].equals("CamImage") && !post && answers.offers(path[0], "CamList")) {
				reply(ex, 200, "application/octet-stream", camImage(path[2]));
			} else if (path.length == 3 && path[1].equals("NewsFile") && !post && answers.offers(path[0], "News")) {
				ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + path[2]);
				reply(ex, 200, "text/plain", "File " + path[2] + " of the news of city " + path[0] + "\n");
			} else if (path.length == 2 && post && Answers.FEEDBACK.containsKey(path[1]) && answers.offers(path[0], path[1])) {
				feedback(ex, path[0], path[1], new JSONObject(body));
			} else if (path.length == 2) {
				// the POST form of a service is its name + "Post"
				String service = path[1];
				if (post)
					service = path[1].endsWith("Post") ? path[1].substring(0, path[1].length() - 4) : "";
				Map<String, String> p = params(ex, body);
				if (!answers.offers(path[0], service)) {
					fail(ex, 404);
				} else if (!validSession(p.get("s")) && !Answers.PAGES.contains(service)) {
					fail(ex, 403);
				} else {
					String answer = answers.answer(path[0], service, p, base);
					if (answer == null)
						fail(ex, 404);
					else
						reply(ex, 200, answer.startsWith("<") ? "text/html" : answer.matches("(?s)[\\[{].*") ? "application/json" : "text/plain", answer);
				}
			} else {
				fail(ex, 404);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail(ex, 400);
		}
	}

	/** Feedback: the session in the body is checked (the travel diary sends none), the body kept. */
	void feedback(HttpExchange ex, String cityId, String service, JSONObject body) throws Exception {
		if (!service.equals("TravelDiaryInsert") && !validSession(body.optString("session"))) {
			fail(ex, 403);
			return;
		}
		synchronized (received) {
			if (!received.containsKey(cityId + "/" + service))
				received.put(cityId + "/" + service, Collections.synchronizedList(new ArrayList<JSONObject>()));
			received.get(cityId + "/" + service).add(body);
		}
		JSONObject result = new JSONObject();
		result.put(Answers.FEEDBACK.get(service), true);
		reply(ex, 200, "application/json", result.toString());
	}

	/** Query string (GET) or JSON body (the POST form), as text values. */
	static Map<String, String> params(HttpExchange ex, String body) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		if (body != null) {
			JSONObject json = new JSONObject(body);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				p.put(key, String.valueOf(json.get(key)));
			}
		} else if (ex.getRequestURI().getRawQuery() != null) {
			for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/**
	 * A 160x120 picture drawn for the camera. It is sent as application/octet-stream: the app reads
	 * it with URL.getContent(), which on the JDK turns image/png into an ImageProducer instead of
	 * the InputStream that the app casts it to.
	 */
	static byte[] camImage(String camId) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x6a8caf));
		g.fillRect(0, 0, 160, 70);
		g.setColor(new Color(0x505050));
		g.fillRect(0, 70, 160, 50);
		g.setColor(new Color(Math.abs(camId.hashCode()) % 0xffffff));
		g.fillRect(20 + (int) (System.currentTimeMillis() / 1000 % 100), 80, 30, 16);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** An error status with an empty body. */
	static void fail(HttpExchange ex, int status) throws IOException {
		reply(ex, status, null, (byte[]) null);
	}

	static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/o") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
		ex.close();
	}
}
