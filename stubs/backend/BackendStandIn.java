/*
 * Stand-in for the app's web feeds (backend.example, portal.example, venues.example) and for the
 * walking directions of maps.googleapis.com, none of which can be reached here. A small HTTP
 * server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort):
 * each proxied request line holds the full URL, and each answer is computed from its query over
 * the JSON data file given at start (see sample-data.json beside this file).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BackendStandIn {

	/** Walking pace, metres a second (5 km/h). */
	private static final double WALKING_SPEED = 5000.0 / 3600.0;
	private static final double EARTH_RADIUS = 6371000.0;

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;

	public BackendStandIn(File dataFile, int port) throws IOException {
		data = mapper.readTree(dataFile);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		JsonNode answer = answer(path, query);
		byte[] body = answer == null ? new byte[0] : mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	JsonNode answer(String path, Map<String, String> query) {
		if (path.endsWith("/getAttractions.php")) {
			return results(filter(data.path("attractions"), "attraction_id", query.get("attraction_id"), false));
		} else if (path.endsWith("/getEvents.php")) {
			return results(filter(data.path("events"), "event_time", query.get("date"), true));
		} else if (path.endsWith("/getPOI.php")) {
			return results(filter(data.path("points_of_interest"), "attraction_id", query.get("attraction_id"), false));
		} else if (path.endsWith("/getFacilities.php")) {
			String facility = query.get("facility");
			if ("list".equals(facility)) {
				return results(data.path("facility_categories"));
			}
			ArrayNode found = mapper.createArrayNode();
			JsonNode facilities = data.path("facilities");
			for (java.util.Iterator<String> i = facilities.fieldNames(); i.hasNext();) {
				String category = i.next();
				if (facility != null && category.replace('_', ' ').equalsIgnoreCase(facility.replace('_', ' '))) {
					found.addAll((ArrayNode) facilities.get(category));
				}
			}
			return results(found);
		} else if (path.endsWith("/getVenues.php")) {
			return results(data.path("venues"));
		} else if (path.endsWith("/directions/json")) {
			return route(query);
		}
		return null;
	}

	private ObjectNode results(JsonNode content) {
		ObjectNode answer = mapper.createObjectNode();
		answer.set("results", content.isMissingNode() ? mapper.createArrayNode() : content);
		return answer;
	}

	/** Items whose field equals the value, or starts with it; all items when no value is asked. */
	private ArrayNode filter(JsonNode items, String field, String value, boolean prefix) {
		ArrayNode found = mapper.createArrayNode();
		for (JsonNode item : items) {
			String text = item.path(field).asText();
			if (value == null || (prefix ? text.startsWith(value) : text.equals(value))) {
				found.add(item);
			}
		}
		return found;
	}

	/** Walking legs through origin, the "|"-separated waypoints and destination, in that order. */
	private ObjectNode route(Map<String, String> query) {
		// Only origin, waypoints and destination are read; mode is ignored and every leg is
		// walking, while the Directions API defaults to driving when no mode is given.
		StringBuilder points = new StringBuilder(query.get("origin"));
		String waypoints = query.get("waypoints");
		if (waypoints != null) {
			for (String point : waypoints.split("\\|")) {
				if (!point.isEmpty()) {
					points.append('|').append(point);
				}
			}
		}
		points.append('|').append(query.get("destination"));
		String[] list = points.toString().split("\\|");

		ArrayNode legs = mapper.createArrayNode();
		// Each leg is the straight great-circle line between two points with a single step, where
		// the Directions API follows paths and usually gives many steps.
		for (int i = 0; i + 1 < list.length; i++) {
			// Points must be "lat,lng" text; a place name throws NumberFormatException here, where
			// the Directions API geocodes it.
			double[] from = latLng(list[i]);
			double[] to = latLng(list[i + 1]);
			int metres = (int) Math.round(distance(from, to));
			int seconds = (int) Math.round(metres / WALKING_SPEED);

			ObjectNode step = mapper.createObjectNode();
			step.set("distance", measure(metres / 1000.0 + " km", metres));
			step.set("duration", measure(seconds / 60 + " mins", seconds));
			step.set("start_location", location(from));
			step.set("end_location", location(to));
			step.put("html_instructions", "Walk to " + list[i + 1]);
			step.putObject("polyline").put("points", encode(from, to));
			step.put("travel_mode", "WALKING");

			ObjectNode leg = mapper.createObjectNode();
			leg.set("distance", step.get("distance"));
			leg.set("duration", step.get("duration"));
			leg.put("start_address", list[i]);
			leg.put("end_address", list[i + 1]);
			leg.set("start_location", location(from));
			leg.set("end_location", location(to));
			leg.putArray("steps").add(step);
			legs.add(leg);
		}
		ObjectNode answer = mapper.createObjectNode();
		// Always a single route and status OK, where the Directions API can also answer statuses
		// such as ZERO_RESULTS or NOT_FOUND.
		answer.putArray("routes").addObject().set("legs", legs);
		answer.put("status", "OK");
		return answer;
	}

	private ObjectNode measure(String text, int value) {
		ObjectNode node = mapper.createObjectNode();
		node.put("text", text);
		node.put("value", value);
		return node;
	}

	private ObjectNode location(double[] point) {
		ObjectNode node = mapper.createObjectNode();
		node.put("lat", point[0]);
		node.put("lng", point[1]);
		return node;
	}

	private static double[] latLng(String text) {
		String[] parts = text.split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	/** Great-circle distance in metres (haversine). */
	static double distance(double[] from, double[] to) {
		double dLat = Math.toRadians(to[0] - from[0]);
		double dLng = Math.toRadians(to[1] - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
				* Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}

	/** The encoded polyline format of the directions feed, for the given points. */
	static String encode(double[]... points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1e5);
			long lng = Math.round(point[1] * 1e5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long value, StringBuilder out) {
		value = value < 0 ? ~(value << 1) : value << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	/** Arguments: the data file, then the port (0 or none for any free one). */
	public static void main(String[] args) throws IOException {
		BackendStandIn server = new BackendStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("backend stand-in on 127.0.0.1:" + server.getPort());
	}
}
