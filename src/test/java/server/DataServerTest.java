package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataServerTest {
	DataServer server;
	String base;
	String session;

	@Before
	public void start() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(DataServer.RESOURCES)), StandardCharsets.UTF_8);
		String password = DataServer.resource(xml, "parameters__authentication_password");
		server = new DataServer(password);
		server.start(0);
		base = "http://127.0.0.1:" + server.port();
		// the app's session: SHA-1 hex of the rounded 900 s UTC bucket followed by the password
		session = DataServer.sha1Hex(Math.round(System.currentTimeMillis() / 1000 / 900.0) * 900 + password);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void servesRegistryAndPagesAndRefusesWrongSession() throws Exception {
		JSONArray cities = new JSONArray(get("/registry?applicationid=app&culture=it-IT&session=" + session, 200));
		assertEquals(2, cities.length());
		JSONObject source = cities.getJSONObject(0).getJSONArray("ss").getJSONObject(0);
		assertEquals(base + "/1/" + source.getString("sn"), source.getString("url"));
		assertTrue(source.has("pp"));

		// parks of the city centre, 2 a page, nearest first: page 2 holds the 3rd and 4th
		String bounds = "llLat=43.75&llLon=11.2&urLat=43.8&urLon=11.3&getId=true&cenLat=43.77&cenLon=11.25&getDist=true";
		JSONObject page = new JSONObject(get("/1/PagedParks?" + bounds + "&size=2&index=2&s=" + session, 200));
		assertEquals(5, page.getInt("c"));
		assertEquals(2, page.getJSONArray("objs").length());
		assertTrue(page.getJSONArray("objs").getJSONObject(0).getDouble("d") <= page.getJSONArray("objs").getJSONObject(1).getDouble("d"));

		String wrong = DataServer.sha1Hex(Math.round(System.currentTimeMillis() / 1000 / 900.0) * 900 + "another password");
		get("/registry?applicationid=app&culture=it-IT&session=" + wrong, 403);
		get("/1/PagedParks?" + bounds + "&size=2&index=1&s=wrong", 403);
	}

	String get(String path, int status) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		assertEquals(status, connection.getResponseCode());
		if (status != 200)
			return null;
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
