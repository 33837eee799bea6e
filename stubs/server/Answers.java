/*
 * Stand-in for the app's data server (with server.DataServer): computes every reply from the
 * request and the JSON files in stubs/server/data. Each file but cities.json maps a city id to its
 * items, written with the keys the app's parsers read; keys starting with "_" are the server's own
 * (news source, route stops and timetable) and never sent; a "u" starting with "/" is a path on
 * this server. Paging: index is the 1-based page, size the page length.
 * Times of day are ms after 00:00 UTC.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Answers {
	static final long DAY = 86400000L;

	/** Feedback services (POST of a JSON body) and the result key the app reads in the reply. */
	public static final Map<String, String> FEEDBACK = new HashMap<String, String>();
	static {
		FEEDBACK.put("QoSFeedback", "SendQoSFeedbackResult");
		FEEDBACK.put("TrafficFeedback", "SendTrafficResult");
		FEEDBACK.put("UserNotificationInsert", "SendNotificationResult");
		FEEDBACK.put("TravelDiaryInsert", "s");
		FEEDBACK.put("VehicleOccupancyFeedback", "SendVehicleOccupancyResult");
		FEEDBACK.put("ParkUserFeedback", "SendParkingResult");
		FEEDBACK.put("ParkQualityFeedback", "SendParkdataFeedbackResult");
		FEEDBACK.put("TrafficQualityFeedback", "SendTmdataFeedbackResult");
		FEEDBACK.put("JPQualityFeedback", "SendJpdataFeedbackResult");
		FEEDBACK.put("PTQualityFeedback", "SendPtdataFeedbackResult");
	}

	/** Services answered from one data file: name -> {name, form, file}. */
	static final Map<String, String[]> SERVICES = new HashMap<String, String[]>();
	/** The POI type that each generic-POI service (its name without Paged/Single/List/Count) serves. */
	static final Map<String, String> POI_TYPES = new HashMap<String, String>();
	static {
		for (String pair : "TrainStation 108,WiFi 118,ChargingStation 125,NorriZa 122,QuaviLio 138,Weather 139,Pollution 140,ParkingMeter 124".split(","))
			POI_TYPES.put(pair.split(" ")[0], pair.split(" ")[1]);
	}
	static {
		String table = "StopList list stops,ParkList list parks,WelbeViaList list bikes,CamList list cams,"
				+ "VmsList list vms,TrafficSearch list traffic,ScheduledEvents list events,TrainStationList list pois,"
				+ "WeatherList list pois,PollutionList list pois,WiFiList list pois,ChargingStationList list pois,"
				+ "NorriZaList list pois,QuaviLioList list pois,ParkingMeterList list pois,"
				+ "PagedStops page stops,PagedParks page parks,PagedWelbeVia page bikes,PagedCams page cams,"
				+ "PagedVms page vms,PagedTraffics page traffic,PagedScheduledEvents page events,"
				+ "PagedTrainStation page pois,PagedWiFi page pois,PagedPollution page pois,PagedWeather page pois,"
				+ "PagedChargingStation page pois,PagedNorriZa page pois,PagedQuaviLio page pois,"
				+ "StopCount count stops,ParkCount count parks,CamCount count cams,VmsCount count vms,"
				+ "WelbeViaCount count bikes,TrafficTypeCount count traffic,ScheduledEventCount count events,"
				+ "TrainStationCount count pois,WiFiCount count pois,WeatherCount count pois,PollutionCount count pois,"
				+ "ChargingStationCount count pois,"
				+ "ParkSearch search parks,WelbeViaSearch search bikes,StopPointSearch search stops,"
				+ "SinglePark single parks,SingleWelbeVia single bikes,SingleVms single vms,"
				+ "SingleTrainStation single pois,SingleWeather single pois,SinglePollution single pois,"
				+ "DynamicParking dynamic parks,DynamicWelbeVia dynamic bikes";
		for (String entry : table.split(","))
			SERVICES.put(entry.split(" ")[0], entry.split(" "));
	}

	final JSONArray cities;
	public final Map<String, JSONObject> files = new HashMap<String, JSONObject>();

	public Answers(File dir) throws IOException {
		try {
			JSONArray list = new JSONArray(read(new File(dir, "cities.json")));
			for (File f : dir.listFiles())
				if (f.getName().endsWith(".json") && !f.getName().equals("cities.json"))
					files.put(f.getName().substring(0, f.getName().length() - 5), new JSONObject(read(f)));
			cities = list;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The city list, each source with its URL on this server and its pp (empty when none). */
	public JSONArray registry(String base) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = copy(cities.getJSONObject(i), base);
			JSONArray sources = city.getJSONArray("ss");
			for (int j = 0; j < sources.length(); j++) {
				JSONObject source = sources.getJSONObject(j);
				source.put("url", base + "/" + city.getInt("id") + "/" + source.getString("sn"));
				if (!source.has("pp"))
					source.put("pp", new JSONArray());
			}
			out.put(city);
		}
		return out;
	}

	/** Whether the city lists the service in the registry. */
	public boolean offers(String cityId, String service) throws JSONException {
		for (int i = 0; i < cities.length(); i++) {
			if (!String.valueOf(cities.getJSONObject(i).getInt("id")).equals(cityId))
				continue;
			JSONArray sources = cities.getJSONObject(i).getJSONArray("ss");
			for (int j = 0; j < sources.length(); j++)
				if (sources.getJSONObject(j).getString("sn").equals(service))
					return true;
		}
		return false;
	}

	/** The reply body for a service of a city, or null when the asked item does not exist. */
	public String answer(String city, String service, Map<String, String> p, String base) throws Exception {
		String[] entry = SERVICES.get(service);
		if (entry != null) {
			// a POI service serves its own kind of POI, whatever type is asked
			String own = POI_TYPES.get(service.replaceAll("^(Paged|Single)|(List|Count)$", ""));
			if (own != null)
				p.put("type", own);
			List<JSONObject> found = select(entry[2], city, p, base);
			switch (entry[1]) {
			case "list":
				int max = (int) number(p, "maxResults", 0);
				return array(max > 0 && found.size() > max ? found.subList(0, max) : found).toString();
			case "search":
				return array(found).toString();
			case "count":
				return String.valueOf(found.size());
			case "page":
				return page(found, p).toString();
			case "single":
				JSONObject item = byId(found, p.get(service.equals("SingleVms") ? "vmsid" : "id"));
				return item == null ? null : item.toString();
			default: // dynamic: live state of a park
				JSONObject park = byId(found, p.get("id"));
				if (park == null)
					return null;
				JSONObject state = new JSONObject();
				state.put("status", park.getInt("rc"));
				state.put("lastUpdate", "/Date(" + System.currentTimeMillis() + "+0100)/");
				return state.toString();
			}
		}
		switch (service) {
		case "SingleStop":
			return stop(city, p, base);
		case "StopsByRoute":
		case "PagedStopsByRoute":
			JSONObject route = route(city, p.get("routeId"));
			if (route == null)
				return null;
			List<JSONObject> stops = routeStops(city, route, base);
			return service.equals("StopsByRoute") ? array(stops).toString() : page(stops, p).toString();
		case "RouteById":
			JSONObject one = route(city, p.get("routeId"));
			return one == null ? null : routeReply(city, null, one, base, true, "true".equals(p.get("getPoly")), null).toString();
		case "PagedLines":
		case "PagedLinesOld":
		case "LineSearch":
			return lines(city, p, service.equals("LineSearch"));
		case "RoutesByLine":
			return routesByLine(city, p, base);
		case "ScheduledTimeValidity":
			long today = System.currentTimeMillis() / DAY * DAY;
			return new JSONObject().put("vs", today - 7 * DAY).put("ve", today + 60 * DAY).toString();
		case "NewsSources":
			return items("newssources", city).toString();
		case "News":
			return news(city, p, base);
		case "NewsLink":
		case "LinkNewsPiuBus":
			return newsPage(city);
		case "LinkTimetablesAtaf":
			return timetablePage(city);
		case "UserNotificationQuestionList":
			return questions(city, p);
		case "JourneyPlanner":
			return journey(city, p);
		}
		return null;
	}

	// ---- items of a data file

	JSONArray items(String file, String city) {
		JSONObject byCity = files.get(file);
		JSONArray list = byCity == null ? null : byCity.optJSONArray(city);
		return list == null ? new JSONArray() : list;
	}

	/**
	 * The items inside the bounds (llLat, llLon, urLat, urLon) of the type asked (the exact "t" of a
	 * generic POI, a bit of "ty" otherwise; 0 = any) whose name holds the search text st; with a
	 * centre (cenLat, cenLon) nearest first, with the distance d in metres when getDist is true.
	 */
	List<JSONObject> select(String file, String city, Map<String, String> p, String base) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = items(file, city);
		int type = (int) number(p, "type", 0);
		String text = p.get("st") == null ? null : p.get("st").toLowerCase(Locale.ROOT);
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (p.containsKey("llLat") && !(lat(item) >= number(p, "llLat", 0) && lat(item) <= number(p, "urLat", 0)
					&& lon(item) >= number(p, "llLon", 0) && lon(item) <= number(p, "urLon", 0)))
				continue;
			if (type != 0 && (file.equals("pois") ? item.optInt("t") != type : (item.optInt("ty") & type) == 0))
				continue;
			if (text != null && !item.optString("n").toLowerCase(Locale.ROOT).contains(text))
				continue;
			out.add(copy(item, base));
		}
		if (p.containsKey("cenLat") && p.containsKey("cenLon")) {
			final double lat = number(p, "cenLat", 0), lon = number(p, "cenLon", 0);
			final Map<JSONObject, Double> distance = new HashMap<JSONObject, Double>();
			for (JSONObject item : out) {
				distance.put(item, metres(lat, lon, lat(item), lon(item)));
				if ("true".equals(p.get("getDist")))
					item.put("d", Math.round(distance.get(item)));
			}
			Collections.sort(out, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return distance.get(a).compareTo(distance.get(b));
				}
			});
		}
		return out;
	}

	static JSONObject page(List<JSONObject> all, Map<String, String> p) throws JSONException {
		int size = (int) number(p, "size", 10);
		int from = Math.max(0, ((int) number(p, "index", 1) - 1) * size);
		List<JSONObject> objs = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
		return new JSONObject().put("c", all.size()).put("objs", array(objs));
	}

	static JSONObject byId(List<JSONObject> items, String id) {
		for (JSONObject item : items)
			if (item.optString("id").equals(id))
				return item;
		return null;
	}

	// ---- stops, lines, routes and timetables

	/** One stop (nodeID or code, else the nearest to lat/lon) with its lines; its next departures when getSchedule. */
	String stop(String city, Map<String, String> p, String base) throws JSONException {
		String id = p.containsKey("nodeID") ? p.get("nodeID") : p.get("code");
		Map<String, String> near = new HashMap<String, String>();
		if (id == null && p.containsKey("lat")) {
			near.put("cenLat", p.get("lat"));
			near.put("cenLon", p.get("lon"));
		}
		List<JSONObject> stops = select("stops", city, near, base);
		JSONObject stop = id != null ? byId(stops, id) : stops.isEmpty() ? null : stops.get(0);
		if (stop == null)
			return null;
		id = stop.getString("id");
		JSONArray lines = new JSONArray();
		List<JSONObject> next = new ArrayList<JSONObject>();
		long now = System.currentTimeMillis() % DAY;
		JSONArray all = items("lines", city);
		for (int i = 0; i < all.length(); i++) {
			JSONObject line = all.getJSONObject(i);
			boolean serves = false;
			for (int j = 0; j < line.getJSONArray("r").length(); j++) {
				JSONObject route = line.getJSONArray("r").getJSONObject(j);
				for (long t : departures(route, id)) {
					serves = true;
					// a departure already gone today is the next one tomorrow
					if (!p.containsKey("lineId") || line.getString("id").equals(p.get("lineId")))
						next.add(schedule(city, line, route, t >= now - 60000 ? t : t + DAY, now));
				}
			}
			if (serves)
				lines.put(lineReply(line, false));
		}
		Collections.sort(next, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.optLong("d"), b.optLong("d"));
			}
		});
		stop.put("l", lines);
		if ("true".equals(p.get("getSchedule"))) {
			stop.put("s", array(next.subList(0, Math.min(10, next.size()))));
			stop.put("lu", now);
		}
		return stop.toString();
	}

	/**
	 * Departures of a route at a stop: from _first every _every minutes up to _last at the first
	 * stop, _hop minutes (2 when absent) later at each following stop.
	 */
	static List<Long> departures(JSONObject route, String stopId) throws JSONException {
		List<Long> out = new ArrayList<Long>();
		JSONArray stops = route.getJSONArray("_stops");
		for (int at = 0; at < stops.length(); at++) {
			if (!stops.getString(at).equals(stopId))
				continue;
			for (long t = clock(route.getString("_first")); t <= clock(route.getString("_last")); t += route.getInt("_every") * 60000L)
				out.add(t + at * route.optInt("_hop", 2) * 60000L);
		}
		return out;
	}

	static long clock(String hhmm) {
		return (Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3))) * 60000L;
	}

	/** A departure; those due within 20 minutes are real time, dl = delay in s ("0" = arriving). */
	JSONObject schedule(String city, JSONObject line, JSONObject route, long t, long now) throws JSONException {
		JSONArray stops = route.getJSONArray("_stops");
		JSONObject last = stopById(city, stops.getString(stops.length() - 1));
		JSONObject schedule = new JSONObject();
		schedule.put("id", route.getString("id") + "-" + t / 60000);
		schedule.put("n", line.getString("ln"));
		schedule.put("rid", route.getString("id"));
		schedule.put("d", t);
		schedule.put("t", last == null ? "" : last.getString("n"));
		boolean live = now > 0 && t - now <= 20 * 60000;
		schedule.put("r", live);
		if (live)
			schedule.put("dl", t - now <= 60000 ? "0" : String.valueOf(60 * (1 + t / 60000 % 3)));
		return schedule;
	}

	JSONObject stopById(String city, String id) throws JSONException {
		JSONArray stops = items("stops", city);
		for (int i = 0; i < stops.length(); i++)
			if (stops.getJSONObject(i).getString("id").equals(id))
				return stops.getJSONObject(i);
		return null;
	}

	JSONObject route(String city, String routeId) throws JSONException {
		JSONArray lines = items("lines", city);
		for (int i = 0; i < lines.length(); i++)
			for (int j = 0; j < lines.getJSONObject(i).getJSONArray("r").length(); j++)
				if (lines.getJSONObject(i).getJSONArray("r").getJSONObject(j).getString("id").equals(routeId))
					return lines.getJSONObject(i).getJSONArray("r").getJSONObject(j);
		return null;
	}

	List<JSONObject> routeStops(String city, JSONObject route, String base) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < route.getJSONArray("_stops").length(); i++)
			out.add(copy(stopById(city, route.getJSONArray("_stops").getString(i)), base));
		return out;
	}

	/** A route with its stops (s), its path as an encoded polyline (p), its departures at a stop (sc). */
	JSONObject routeReply(String city, JSONObject line, JSONObject route, String base, boolean stops, boolean poly,
			String scheduleStop) throws JSONException {
		JSONObject out = copy(route, base);
		List<JSONObject> list = routeStops(city, route, base);
		out.put("a", 1);
		if (stops)
			out.put("s", array(list));
		if (poly)
			out.put("p", polyline(list));
		if (scheduleStop != null) {
			JSONArray sc = new JSONArray();
			for (long t : departures(route, scheduleStop))
				sc.put(schedule(city, line, route, t, -1));
			out.put("sc", sc);
		}
		return out;
	}

	static JSONObject lineReply(JSONObject line, boolean routes) throws JSONException {
		JSONObject out = copy(line, null);
		if (!routes)
			out.remove("r");
		return out;
	}

	/** PagedLines (a page, routes r when getRoutes) or LineSearch (lines whose name or route holds st). */
	String lines(String city, Map<String, String> p, boolean search) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = items("lines", city);
		String text = p.get("st") == null ? "" : p.get("st").toLowerCase(Locale.ROOT);
		for (int i = 0; i < all.length(); i++) {
			JSONObject line = all.getJSONObject(i);
			boolean match = line.getString("ln").toLowerCase(Locale.ROOT).contains(text);
			for (int j = 0; j < line.getJSONArray("r").length(); j++)
				match |= line.getJSONArray("r").getJSONObject(j).getString("n").toLowerCase(Locale.ROOT).contains(text);
			if (!search || match)
				out.add(lineReply(line, search || "true".equals(p.get("getRoutes"))));
		}
		return search ? array(out).toString() : page(out, p).toString();
	}

	/** The routes of lineId (those through stopId when given), with stops and that stop's timetable when asked. */
	String routesByLine(String city, Map<String, String> p, String base) throws JSONException {
		JSONArray lines = items("lines", city);
		for (int i = 0; i < lines.length(); i++) {
			if (!lines.getJSONObject(i).getString("id").equals(p.get("lineId")))
				continue;
			JSONArray out = new JSONArray();
			JSONArray routes = lines.getJSONObject(i).getJSONArray("r");
			String stopId = p.get("stopId");
			for (int j = 0; j < routes.length(); j++)
				if (stopId == null || !departures(routes.getJSONObject(j), stopId).isEmpty())
					out.put(routeReply(city, lines.getJSONObject(i), routes.getJSONObject(j), base, "true".equals(p.get("getStops")), false,
							"true".equals(p.get("getSchedules")) ? stopId : null));
			return out.toString();
		}
		return null;
	}

	/** Google's encoded polyline of the stops' positions. */
	static String polyline(List<JSONObject> stops) throws JSONException {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLon = 0;
		for (JSONObject stop : stops) {
			long lat = Math.round(stop.getDouble("y") * 1e5), lon = Math.round(stop.getDouble("x") * 1e5);
			for (long v : new long[] { lat - lastLat, lon - lastLon }) {
				v = v < 0 ? ~(v << 1) : v << 1;
				for (; v >= 0x20; v >>= 5)
					out.append((char) ((0x20 | (v & 0x1f)) + 63));
				out.append((char) (v + 63));
			}
			lastLat = lat;
			lastLon = lon;
		}
		return out.toString();
	}

	// ---- news and questions

	/** One article (id), or a page of the articles of a source (all when sources names none), by start date; links to "/" paths in a body point at this server. */
	String news(String city, Map<String, String> p, String base) throws JSONException {
		JSONArray all = items("news", city);
		boolean known = items("newssources", city).toString().contains("\"id\":\"" + p.get("sources") + "\"");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (p.containsKey("id") ? item.getString("id").equals(p.get("id")) : !known || item.getString("_src").equals(p.get("sources")))
				out.add(copy(item, null).put("c", item.getString("c").replace("href=\"/", "href=\"" + base + "/")));
		}
		if (p.containsKey("id"))
			return out.isEmpty() ? null : out.get(0).toString();
		final int order = "false".equals(p.get("desc")) ? 1 : -1;
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return order * Long.compare(dateOf(a.optString("start")), dateOf(b.optString("start")));
			}
		});
		return page(out, p).toString();
	}

	static long dateOf(String date) {
		return Long.parseLong(date.substring(date.indexOf('(') + 1, date.indexOf(')') - 5));
	}

	/** Web pages that link sources open in a browser: they are read without a session value. */
	public static final List<String> PAGES = java.util.Arrays.asList("NewsLink", "LinkNewsPiuBus", "LinkTimetablesAtaf");

	/** The page that the NewsLink source opens: the city's article titles. */
	String newsPage(String city) throws JSONException {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		JSONArray all = items("news", city);
		for (int i = 0; i < all.length(); i++)
			html.append("<li>").append(all.getJSONObject(i).getString("t")).append("</li>");
		return html.append("</ul></body></html>").toString();
	}

	/** The page that the LinkTimetablesAtaf source opens: each line with its service hours. */
	String timetablePage(String city) throws JSONException {
		StringBuilder html = new StringBuilder("<html><body><ul>");
		JSONArray all = items("lines", city);
		for (int i = 0; i < all.length(); i++)
			html.append("<li>").append(all.getJSONObject(i).getString("ln")).append(' ').append(all.getJSONObject(i).getString("tw")).append("</li>");
		return html.append("</ul></body></html>").toString();
	}

	/** Questions of service serviceId inside the bounds; qt goes out as JSON text, as the app reads it. */
	String questions(String city, Map<String, String> p) throws JSONException {
		JSONArray all = items("questions", city);
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject q = copy(all.getJSONObject(i), null);
			if (String.valueOf(q.getInt("sid")).equals(p.get("serviceId"))
					&& q.getDouble("lat") >= number(p, "llLat", -90) && q.getDouble("lat") <= number(p, "urLat", 90)
					&& q.getDouble("lon") >= number(p, "llLon", -180) && q.getDouble("lon") <= number(p, "urLon", 180))
				out.put(q.put("qt", q.getJSONArray("qt").toString()));
		}
		return out.toString();
	}

	// ---- journey planner

	/**
	 * One trip per mode asked (modes bits: 1 walk, 2 bike, 4 public transport, 8 car; 0 = all), from
	 * startAt, or arriving at endAt ("ddMMyyyyHH:mm" UTC), else now. Segment types: 1 foot, 4 car,
	 * 8 bicycle, 32 bus. Public transport: walk to the stop nearest the start, ride a route that
	 * reaches the stop nearest the end, walk on.
	 */
	String journey(String city, Map<String, String> p) throws Exception {
		double[] from = { number(p, "fromLat", 0), number(p, "fromLon", 0) };
		double[] to = { number(p, "toLat", 0), number(p, "toLon", 0) };
		String fromName = p.containsKey("from") ? p.get("from") : "Partenza";
		String toName = p.containsKey("to") ? p.get("to") : "Arrivo";
		int modes = (int) number(p, "modes", 15);
		if (modes == 0)
			modes = 15;
		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHH:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		boolean arrive = !p.containsKey("startAt") && p.containsKey("endAt");
		long at = (p.containsKey("startAt") ? format.parse(p.get("startAt")).getTime()
				: arrive ? format.parse(p.get("endAt")).getTime() : now) - now / DAY * DAY;
		JSONArray trips = new JSONArray();
		if ((modes & 1) != 0)
			trips.put(trip(1, at, arrive, new JSONArray().put(leg(1, from, to, fromName, toName, 1.3))));
		if ((modes & 2) != 0)
			trips.put(trip(2, at, arrive, new JSONArray().put(leg(8, from, to, fromName, toName, 4.5))));
		if ((modes & 8) != 0)
			trips.put(trip(8, at, arrive, new JSONArray().put(leg(4, from, to, fromName, toName, 8.0))));
		JSONArray transit = (modes & 4) != 0 ? transit(city, from, to, fromName, toName) : null;
		if (transit != null)
			trips.put(trip(4, at, arrive, transit));
		JSONObject result = new JSONObject();
		result.put("id", "J" + now);
		result.put("f", new JSONObject().put("x", from[1]).put("y", from[0]).put("n", fromName));
		result.put("t", new JSONObject().put("x", to[1]).put("y", to[0]).put("n", toName));
		result.put("ts", trips);
		return result.toString();
	}

	/** A trip of these segments starting at (or, when arrive, ending at) the time of day at. */
	static JSONObject trip(int mode, long at, boolean arrive, JSONArray segs) throws JSONException {
		int d = 0, du = 0;
		for (int i = 0; i < segs.length(); i++) {
			d += segs.getJSONObject(i).getInt("d");
			du += segs.getJSONObject(i).getInt("du");
		}
		long start = arrive ? at - du * 1000L : at;
		for (int i = 0; i < segs.length(); i++) {
			JSONObject vehicle = segs.getJSONObject(i).optJSONObject("v");
			if (vehicle != null)
				vehicle.put("st", start + vehicle.getLong("st")).put("et", start + vehicle.getLong("et"));
		}
		return new JSONObject().put("d", d).put("du", du).put("s", start).put("e", start + du * 1000L).put("m", mode)
				.put("segs", segs).put("co", 0).put("dwf", false);
	}

	/** A straight segment of type t at a speed in m/s, the path 25% longer than the line. */
	static JSONObject leg(int t, double[] a, double[] b, String aName, String bName, double speed) throws JSONException {
		int d = (int) Math.round(metres(a[0], a[1], b[0], b[1]) * 1.25);
		JSONArray steps = new JSONArray();
		steps.put(new JSONObject().put("x", a[1]).put("y", a[0]).put("d", d).put("m", 0).put("f", aName).put("b", 0));
		steps.put(new JSONObject().put("x", b[1]).put("y", b[0]).put("d", -1).put("m", 0).put("f", bName).put("b", 0));
		return new JSONObject().put("d", d).put("du", (int) Math.round(d / speed)).put("t", t)
				.put("po", new JSONObject().put("c", a[1] + "," + a[0] + "|" + b[1] + "," + b[0])).put("ps", steps);
	}

	JSONArray transit(String city, double[] from, double[] to, String fromName, String toName) throws JSONException {
		JSONObject a = nearestStop(city, from), b = nearestStop(city, to);
		if (a == null || a == b)
			return null;
		JSONArray lines = items("lines", city);
		for (int i = 0; i < lines.length(); i++) {
			JSONArray routes = lines.getJSONObject(i).getJSONArray("r");
			for (int j = 0; j < routes.length(); j++) {
				JSONObject route = routes.getJSONObject(j);
				String ids = route.getJSONArray("_stops").toString();
				int ia = ids.indexOf("\"" + a.getString("id") + "\""), ib = ids.indexOf("\"" + b.getString("id") + "\"");
				if (ia < 0 || ib <= ia)
					continue;
				double[] pa = { a.getDouble("y"), a.getDouble("x") }, pb = { b.getDouble("y"), b.getDouble("x") };
				JSONObject walk = leg(1, from, pa, fromName, a.getString("n"), 1.3);
				StringBuilder path = new StringBuilder();
				int d = 0, hops = -1;
				JSONObject previous = null;
				for (int k = 0; k < route.getJSONArray("_stops").length(); k++) {
					String id = route.getJSONArray("_stops").getString(k);
					if (hops < 0 && !id.equals(a.getString("id")))
						continue;
					JSONObject stop = stopById(city, id);
					if (previous != null)
						d += metres(previous.getDouble("y"), previous.getDouble("x"), stop.getDouble("y"), stop.getDouble("x"));
					path.append(path.length() == 0 ? "" : "|").append(stop.getDouble("x")).append(",").append(stop.getDouble("y"));
					previous = stop;
					hops++;
					if (id.equals(b.getString("id")))
						break;
				}
				int du = hops * route.optInt("_hop", 2) * 60;
				long st = walk.getInt("du") * 1000L;
				JSONArray all = route.getJSONArray("_stops");
				JSONObject vehicle = new JSONObject().put("d", route.getString("n"))
						.put("s", a.getString("n")).put("e", b.getString("n")).put("l", lines.getJSONObject(i).getString("ln"))
						.put("t", stopById(city, all.getString(all.length() - 1)).getString("n")).put("st", st).put("et", st + du * 1000L).put("sid", a.getString("id"));
				JSONObject ride = new JSONObject().put("d", d).put("du", du).put("t", 32)
						.put("po", new JSONObject().put("c", path.toString())).put("v", vehicle);
				return new JSONArray().put(walk).put(ride).put(leg(1, pb, to, b.getString("n"), toName, 1.3));
			}
		}
		return null;
	}

	JSONObject nearestStop(String city, double[] at) throws JSONException {
		JSONObject best = null;
		JSONArray stops = items("stops", city);
		for (int i = 0; i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			if (best == null || metres(at[0], at[1], lat(stop), lon(stop)) < metres(at[0], at[1], lat(best), lon(best)))
				best = stop;
		}
		return best;
	}

	// ---- helpers

	static double lat(JSONObject item) {
		JSONObject p = item.optJSONObject("p");
		return (p != null ? p : item).optDouble("y");
	}

	static double lon(JSONObject item) {
		JSONObject p = item.optJSONObject("p");
		return (p != null ? p : item).optDouble("x");
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	static double number(Map<String, String> p, String key, double otherwise) {
		try {
			return Double.parseDouble(p.get(key));
		} catch (Exception e) {
			return otherwise;
		}
	}

	static JSONArray array(List<JSONObject> items) {
		JSONArray out = new JSONArray();
		for (JSONObject item : items)
			out.put(item);
		return out;
	}

	/** A deep copy without the "_" keys, a "u" path made a URL on this server. */
	static JSONObject copy(JSONObject item, String base) throws JSONException {
		JSONObject out = new JSONObject(item.toString());
		strip(out, base);
		return out;
	}

	static void strip(Object value, String base) throws JSONException {
		if (value instanceof JSONArray)
			for (int i = 0; i < ((JSONArray) value).length(); i++)
				strip(((JSONArray) value).get(i), base);
		if (!(value instanceof JSONObject))
			return;
		JSONObject object = (JSONObject) value;
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = object.keys(); it.hasNext();)
			keys.add(it.next());
		for (String key : keys) {
			if (key.startsWith("_"))
				object.remove(key);
			else if (key.equals("u") && base != null && object.optString(key).startsWith("/"))
				object.put(key, base + object.getString(key));
			else
				strip(object.get(key), base);
		}
	}
}
