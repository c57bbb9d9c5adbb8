// Stand-in for the VeldeTix ad server: a small HTTP server on loopback for the calls com.veldetix.ads makes (not the real server).
package com.veldetix.adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the ad view's calls with the JSON its VeldeTixRequest parses, built from each request:
 * POST /app_sessions and POST /ad_requests (the device's form), GET /images/{id}.png,
 * PUT /ad_impressions/{id} (shown), GET /ad_impressions/{id}/clicked and /active, and the click
 * URL's page GET /ads/{id}. Each ad request makes a new image ad whose PNG is three quarters of
 * the screen width in the request's resolution.
 *
 * An app is known by the API keys given to the constructor. An unknown key, a missing device id,
 * an unknown ad or an access token not given to that app on that device is answered with an
 * "error" object (HTTP 200: the SDK reads error objects only from a 2xx reply). calls() lists the
 * calls it accepted as "METHOD /path".
 */
public class AdServerStandIn {

	public static final int ERROR_API_KEY = 1;
	public static final int ERROR_DEVICE_ID = 4;
	public static final int ERROR_ACCESS_TOKEN = 401;
	public static final int ERROR_NO_AD = 404;

	private static final int EXPIRE_SECONDS = 3600;

	private static class Ad {
		String owner;
		int width, height;
		long expires;
	}

	private final HttpServer server;
	private final Set<String> apiKeys;
	/** access token -> the app and device it was given to ("apiKey deviceId") */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<Integer, Ad> ads = new HashMap<Integer, Ad>();
	private final List<String> calls = new ArrayList<String>();
	private int sessions = 0;

	public AdServerStandIn(String... apiKeys) throws IOException {
		this.apiKeys = new HashSet<String>(Arrays.asList(apiKeys));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
		form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		String[] part = path.split("/");
		int id = part.length > 2 ? parseInt(part[2].replace(".png", ""), -1) : -1;
		Ad ad = ads.get(id);

		JsonObject answer;
		if (method.equals("POST") && path.equals("/app_sessions")) {
			answer = session(form);
		} else if (method.equals("POST") && path.equals("/ad_requests")) {
			answer = adRequest(form);
		} else if (method.equals("GET") && part.length == 3 && part[1].equals("images") && ad != null) {
			calls.add(method + " " + path);
			send(exchange, "image/png", png(ad, id));
			return;
		} else if (method.equals("GET") && part.length == 3 && part[1].equals("ads") && ad != null) {
			calls.add(method + " " + path);
			send(exchange, "text/html; charset=utf-8", ("<html><body>Ad " + id + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		} else if (part.length >= 3 && part[1].equals("ad_impressions")) {
			answer = impression(method, part, ad, form);
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		if (!answer.has("error")) {
			calls.add(method + " " + path);
		}
		send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The error object for a session or ad request the server refuses, or null. */
	private JsonObject refusal(Map<String, String> form) {
		String apiKey = form.get("api_key");
		if (apiKey == null || !apiKeys.contains(apiKey)) {
			return error(ERROR_API_KEY, "Unknown API key: " + apiKey);
		}
		String deviceId = form.get("device_id");
		if (deviceId == null || deviceId.length() == 0) {
			return error(ERROR_DEVICE_ID, "No device id");
		}
		return null;
	}

	private JsonObject session(Map<String, String> form) {
		JsonObject refused = refusal(form);
		if (refused != null) {
			return refused;
		}
		JsonObject session = new JsonObject();
		session.addProperty("id", ++sessions);
		JsonObject answer = auth(newToken(form.get("api_key") + " " + form.get("device_id")));
		answer.add("session", session);
		return answer;
	}

	private JsonObject adRequest(Map<String, String> form) {
		JsonObject refused = refusal(form);
		if (refused != null) {
			return refused;
		}
		// resolution is "width/height"; 0/0 when the device could not tell
		String[] size = String.valueOf(form.get("resolution")).split("/");
		int screenWidth = parseInt(size[0], 0) > 0 ? parseInt(size[0], 0) : 320;
		Ad ad = new Ad();
		ad.owner = form.get("api_key") + " " + form.get("device_id");
		ad.width = screenWidth * 3 / 4;
		ad.height = ad.width * 5 / 6;
		ad.expires = System.currentTimeMillis() + EXPIRE_SECONDS * 1000L;
		int id = ads.size() + 1;
		ads.put(id, ad);

		JsonObject impression = new JsonObject();
		impression.addProperty("id", id);
		impression.addProperty("click_url", baseUrl() + "/ads/" + id);
		impression.addProperty("image_url", baseUrl() + "/images/" + id + ".png");
		impression.addProperty("expire_seconds", EXPIRE_SECONDS);
		JsonObject frame = new JsonObject();
		frame.addProperty("view_type", 0);
		frame.addProperty("bar_height", Math.max(24, screenWidth / 12));
		frame.addProperty("frame_color", "f6f6f6");
		// the ad-only slot (request_type 2) has no title image in its bar
		frame.addProperty("bar_title_image_flag", !"2".equals(form.get("request_type")));
		JsonObject answer = auth(newToken(ad.owner));
		answer.add("ad_impression", impression);
		answer.add("frame_data", frame);
		return answer;
	}

	/** PUT /ad_impressions/{id} (shown), GET .../clicked and GET .../active. */
	private JsonObject impression(String method, String[] part, Ad ad, Map<String, String> form) {
		String call = part.length == 4 ? part[3] : "";
		boolean known = (method.equals("PUT") && call.equals("")) || (method.equals("GET") && (call.equals("clicked") || call.equals("active")));
		if (ad == null || !known) {
			return error(ERROR_NO_AD, "No such ad call: " + method + " " + String.join("/", part));
		}
		if (!ad.owner.equals(tokens.get(form.get("access_token")))) {
			return error(ERROR_ACCESS_TOKEN, "Invalid access token");
		}
		JsonObject impression = new JsonObject();
		impression.addProperty("id", Integer.parseInt(part[2]));
		JsonObject answer = call.equals("active") ? auth(newToken(ad.owner)) : new JsonObject();
		if (call.equals("active")) {
			impression.addProperty("active", System.currentTimeMillis() < ad.expires);
		}
		answer.add("ad_impression", impression);
		return answer;
	}

	/** A plain placeholder: a coloured card (the colour follows the ad's id) with a white band. */
	private static byte[] png(Ad ad, int id) throws IOException {
		BufferedImage image = new BufferedImage(ad.width, ad.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id * 0.17f) % 1f, 0.6f, 0.9f));
		g.fillRect(0, 0, ad.width, ad.height);
		g.setColor(Color.WHITE);
		g.fillRect(0, ad.height * 2 / 3, ad.width, ad.height / 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String newToken(String owner) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, owner);
		return token;
	}

	private static JsonObject auth(String token) {
		JsonObject auth = new JsonObject();
		auth.addProperty("access_token", token);
		JsonObject answer = new JsonObject();
		answer.add("auth", auth);
		return answer;
	}

	private static JsonObject error(int type, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("type", type);
		error.addProperty("message", message);
		JsonObject answer = new JsonObject();
		answer.add("error", error);
		return answer;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (text == null || text.length() == 0) {
			return form;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
