// Stand-in for the tour guide's web API (hosts tourguide.example, www.tourguide.example and
// www.atlas-app.example), which can't be had here. It answers every host alike and computes each
// answer from the records in tourguide.tsv, which ships beside it; pictures are PNGs of one colour
// each. Start it with `java stubs/server/tourapi/TourServer.java PORT` from the project's root, then point
// the app's JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package tourapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javax.imageio.ImageIO;

public class TourServer {
	private static final String SLIDES = "/images/slides/";
	private final List<String[]> records = new ArrayList<>();

	public static HttpServer start(int port, Path data) throws IOException {
		TourServer api = new TourServer();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				api.records.add(line.split("\t", -1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", api::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/tourapi/tourguide.tsv"));
		System.out.println("Tour guide API on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** The colour of a picture's PNG, computed from its path. */
	public static int colourOf(String path) {
		return 0xFF000000 | (path.hashCode() * 0x9E3779B9) >>> 8;
	}

	/** The records of a kind whose field equals value (every one of that kind when field is 0). */
	private List<String[]> select(String kind, int field, String value) {
		List<String[]> found = new ArrayList<>();
		for (String[] record : records) {
			if (record[0].equals(kind) && (field == 0 || record[field].equals(value))) {
				found.add(record);
			}
		}
		return found;
	}

	private static String json(List<String[]> records, Function<String[], Object[]> fields) {
		StringBuilder out = new StringBuilder("[");
		for (String[] record : records) {
			Object[] pairs = fields.apply(record);
			out.append(out.length() > 1 ? ",{" : "{");
			for (int i = 0; i < pairs.length; i += 2) {
				out.append(i > 0 ? ",\"" : "\"").append(pairs[i]).append("\":");
				Object value = pairs[i + 1];
				out.append(value instanceof String
						? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : value);
			}
			out.append('}');
		}
		return out.append(']').toString();
	}

	private static Object[] article(String[] r, boolean content) {
		Object[] fields = {"ArticleId", Integer.valueOf(r[1]), "ArticleName", r[4], "ArticleAbstract", r[5],
				"ArticleImage", r[7], "ArticleContent", r[6]};
		return content ? fields : Arrays.copyOf(fields, fields.length - 2);
	}

	private String answer(String path, Map<String, String> query) {
		switch (path) {
		case "/Location/GetLoc":
			return json(select("place", 0, null), r -> new Object[] {"LocationID", Integer.valueOf(r[1]),
					"LocationKHName", r[2], "LocationKHDesc", r[3], "LocationImage", r[7],
					"LocationLatitude", r[4], "LocationLongitude", r[5], "LocationZoom", Integer.valueOf(r[6])});
		case "/Article/GetArticleBy":
			List<String[]> articles = select("article", 2, query.get("location"));
			articles.removeIf(r -> !r[3].equals(query.get("link")));
			return json(articles, r -> article(r, false));
		case "/Image/GetSlideBy":
			return json(select("slide", 1, query.get("location")), r -> new Object[] {"ImagePath", r[2]});
		case "/Image/GetGalleryBy":
			return json(select("gallery", 1, query.get("location")),
					r -> new Object[] {"ImagePath", r[2], "ImageTitle", r[3], "ImageDesc", r[4]});
		default:
			if (path.startsWith("/Article/GetArticleById/")) {
				return json(select("article", 1, path.substring(24)), r -> article(r, true));
			}
			return null;
		}
	}

	private boolean isPicture(String path) {
		if (path.startsWith(SLIDES)) {
			String name = path.substring(SLIDES.length());
			return !select("slide", 2, name).isEmpty() || !select("gallery", 2, name).isEmpty();
		}
		return !select("place", 7, "~" + path).isEmpty() || !select("article", 7, "~" + path).isEmpty();
	}

	private void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		boolean post = exchange.getRequestMethod().equals("POST");
		String json = post ? answer(path, query) : null;
		byte[] body;
		if (json != null) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			body = json.getBytes(StandardCharsets.UTF_8);
		} else if (!post && isPicture(path)) {
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			int colour = colourOf(path);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 64; x++) {
					image.setRGB(x, y, colour);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			body = png.toByteArray();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
