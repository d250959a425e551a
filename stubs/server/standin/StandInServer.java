/*
 * Stand-in for Flickr's API and for the wallpaper search site, neither of which can be reached
 * here. It serves what it finds in a folder: each subfolder is a photoset named after it, each
 * image file a photo. The HTTPS side (flickrj-android speaks only https) answers
 * flickr.photosets.getList, flickr.photosets.getPhotos, flickr.photos.getRecent and uploads; the
 * plain HTTP side serves the image files, and the search site's search.php and result pages to
 * runs that reach it through Java's http.proxyHost / http.proxyPort.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	private final File folder;
	private HttpsServer flickr;
	private HttpServer site;

	public StandInServer(File folder) {
		this.folder = folder;
	}

	/**
	 * Starts both sides on free ports of this machine, with the certificate for localhost from the
	 * keystore that the system property stub.keystore names, and points the app at them.
	 */
	public void start() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		flickr = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		flickr.setHttpsConfigurator(new HttpsConfigurator(ssl));
		flickr.createContext("/services/rest/", this::rest);
		flickr.createContext("/services/upload/", this::upload);
		site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/", this::site);
		flickr.start();
		site.start();

		System.setProperty("flickr.host", "localhost");
		System.setProperty("flickr.port", String.valueOf(flickr.getAddress().getPort()));
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	public void stop() {
		flickr.stop(0);
		site.stop(0);
	}

	/**
	 * Ignores api_key and any signature, which Flickr's REST API checks, and answers an unknown
	 * method with code 1, Photoset not found, where Flickr gives code 112.
	 */
	private void rest(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String method = query.get("method");
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		int perPage = Integer.parseInt(query.getOrDefault("per_page", "100"));
		JSONObject answer = new JSONObject();
		try {
			// Always one page with every album, whatever page and per_page ask, unlike Flickr's
			// getList.
			if ("flickr.photosets.getList".equals(method)) {
				JSONArray sets = new JSONArray();
				for (File album : albums()) {
					sets.put(new JSONObject().put("id", album.getName()).put("primary", "0")
							.put("photos", images(album).size())
							.put("title", new JSONObject().put("_content", album.getName()))
							.put("description", new JSONObject().put("_content", "")));
				}
				answer.put("photosets", new JSONObject().put("page", 1).put("pages", 1)
						.put("perpage", sets.length()).put("total", sets.length()).put("photoset", sets));
			} else if ("flickr.photosets.getPhotos".equals(method)
					&& albums().contains(new File(folder, query.getOrDefault("photoset_id", "")))) {
				File album = new File(folder, query.get("photoset_id"));
				answer.put("photoset", page(images(album), page, perPage).put("id", album.getName())
						.put("primary", "0").put("title", album.getName()));
			} else if ("flickr.photos.getRecent".equals(method)) {
				List<File> recent = images(folder);
				for (File album : albums()) {
					recent.addAll(images(album));
				}
				// Recency here is the file's modification time, and only this folder's images
				// count.
				recent.sort(Comparator.comparing(File::lastModified).reversed());
				answer.put("photos", page(recent, page, perPage));
			} else {
				answer.put("code", 1).put("message", "Photoset not found");
				send(exchange, "application/json", answer.put("stat", "fail").toString());
				return;
			}
			send(exchange, "application/json", answer.put("stat", "ok").toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** One page of photos, in the fields flickrj-android reads. */
	private JSONObject page(List<File> images, int page, int perPage) throws JSONException {
		JSONArray photos = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(images.size(), page * perPage); i++) {
			File image = images.get(i);
			// secret, server and farm are fixed at 0, and url_t and url_l both point at the full
			// file, where Flickr gives a small thumbnail and a large size.
			photos.put(new JSONObject().put("id", id(image)).put("secret", "0").put("server", "0")
					.put("farm", "0").put("title", image.getName().replaceFirst("\\.[^.]*$", ""))
					.put("url_t", url(image)).put("url_l", url(image)));
		}
		int pages = (images.size() + perPage - 1) / perPage;
		return new JSONObject().put("page", String.valueOf(page)).put("pages", String.valueOf(pages))
				.put("perpage", String.valueOf(perPage)).put("per_page", String.valueOf(perPage))
				.put("total", String.valueOf(images.size())).put("photo", photos);
	}

	/** Keeps an uploaded image in the folder and answers its id; anything else is refused. */
	private void upload(HttpExchange exchange) throws IOException {
		// Stores the body's file part with no check of auth or signature, which Flickr's upload
		// API requires.
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceFirst(".*boundary=", "");
		int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
		int end = text.indexOf("\r\n--" + boundary, start);
		byte[] image = start < 4 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start, end);
		String type = image.length < 4 ? null
				: image[0] == (byte) 0x89 && image[1] == 'P' ? "png"
				: image[0] == (byte) 0xFF && image[1] == (byte) 0xD8 ? "jpg"
				: image[0] == 'G' && image[1] == 'I' ? "gif" : null;
		String answer;
		if (type == null) {
			answer = "<rsp stat=\"fail\">\n<err code=\"5\" msg=\"Filetype was not recognised\" />\n</rsp>";
		} else {
			File file = new File(folder, "upload-" + System.nanoTime() + "." + type);
			Files.write(file.toPath(), image);
			answer = "<rsp stat=\"ok\">\n<photoid>" + id(file) + "</photoid>\n</rsp>";
		}
		send(exchange, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" + answer);
	}

	/** The image files, the search page and the result pages. */
	private void site(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		File file = new File(folder, path.replaceFirst("^/photos/", ""));
		if (path.startsWith("/photos/") && file.isFile()) {
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/" + file.getName().replaceFirst(".*\\.", ""));
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		} else if (path.equals("/search.php")) {
			String[] words = query.getOrDefault("search", "").toLowerCase().trim().split("\\s+");
			StringBuilder html = new StringBuilder("<html><body><table class=\"thumbColumn\"><tr><td>\n");
			for (File album : albums()) {
				for (File image : images(album)) {
					String name = image.getName().toLowerCase();
					if (Arrays.stream(words).allMatch(name::contains)) {
						html.append("<div class=\"boxgrid caption\"><a href=\"big.php?i=")
								.append(URLEncoder.encode(album.getName() + "/" + image.getName(), StandardCharsets.UTF_8))
								.append("\"><img src=\"").append(url(image)).append("\"></a></div>\n");
					}
				}
			}
			send(exchange, "text/html", html.append("</td></tr></table></body></html>").toString());
		} else if (path.equals("/big.php") && new File(folder, query.getOrDefault("i", "")).isFile()) {
			send(exchange, "text/html", "<html><body><img src=\"" + url(new File(folder, query.get("i")))
					+ "\"></body></html>");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private List<File> albums() {
		List<File> albums = new ArrayList<File>();
		for (File child : list(folder)) {
			if (child.isDirectory()) {
				albums.add(child);
			}
		}
		return albums;
	}

	private List<File> images(File dir) {
		List<File> images = new ArrayList<File>();
		for (File child : list(dir)) {
			if (child.getName().matches("(?i).*\\.(png|jpe?g|gif)")) {
				images.add(child);
			}
		}
		return images;
	}

	private static List<File> list(File dir) {
		File[] children = dir.listFiles();
		List<File> sorted = new ArrayList<File>(Arrays.asList(children == null ? new File[0] : children));
		sorted.sort(Comparator.comparing(File::getName));
		return sorted;
	}

	private String id(File image) {
		return String.valueOf(relative(image).hashCode() & 0x7fffffff);
	}

	private String relative(File image) {
		return folder.toPath().relativize(image.toPath()).toString();
	}

	private String url(File image) {
		StringBuilder url = new StringBuilder("http://localhost:" + site.getAddress().getPort() + "/photos");
		for (String part : relative(image).split("/")) {
			url.append('/').append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
		}
		return url.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void send(HttpExchange exchange, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
