/*
 * Stand-in for the app's content server, which can't be had here. A small working server on the
 * JDK's built-in HTTP server: it answers the URLs of the app's *_url strings from its own data file
 * (stubs/server/data.json), computing filters, pages and stored comments from each request, and
 * serves the placeholder images in stubs/server/img/. Posted comments are kept in memory.
 *
 * Run from the project root: java stubs/server/stub/ContentServer.java [port]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
	/** The port that the app's URL strings name. */
	public static final int PORT = 18089;
	/** Rows in one page of a list answer. */
	static final int PAGE_SIZE = 5;
	/** Lists that the app doesn't page come whole in one page. */
	static final int PAGE_ALL = 1000;

	private static ContentServer running;
	private static HttpServer http;

	private final Path dir;
	private final Map<String, Object> data;

	ContentServer(Path dir) throws IOException {
		this.dir = dir;
		this.data = map(new JsonReader(new String(Files.readAllBytes(dir.resolve("data.json")),
				StandardCharsets.UTF_8)).value());
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("content server on http://127.0.0.1:" + port);
	}

	/**
	 * Serves stubs/server (relative to the working directory, the project root) on 127.0.0.1 and
	 * the port, once; a port that is taken already is left to the server that holds it.
	 */
	public static synchronized void start(int port) throws IOException {
		if (running != null)
			return;
		ContentServer content = new ContentServer(Paths.get("stubs", "server"));
		try {
			HttpServer server = HttpServer.create(
					new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", content::handle);
			server.start();
			http = server;
		} catch (BindException e) {
			System.err.println("port " + port + " is taken; using the server there");
		}
		running = content;
	}

	/** Stops what start began, so that the app's requests fail as with the network down. */
	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
		running = null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				Path file = dir.resolve("img").resolve(Paths.get(path.substring(5)).getFileName());
				boolean found = Files.exists(file);
				send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
				return;
			}
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod()))
				query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(),
						StandardCharsets.UTF_8)));
			Object answer = answer(path, query);
			if (answer == null)
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, "application/json;charset=UTF-8",
						JsonWriter.write(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The answer to one request, or null for a path or id that isn't there. */
	Object answer(String path, Map<String, String> q) {
		switch (path) {
		case "/news":
			return news(q);
		case "/article":
			return article(q.get("id"));
		case "/article/comments3":
			return pager(commentsOf(q.get("id")), 1, 3);
		case "/article/comments":
			return page(commentsOf(q.get("id")), q);
		case "/article/comment":
			return comment(q);
		case "/car/brands":
			boolean recommended = "tj".equals(q.get("le"));
			return pager(where("brands", recommended ? "tj" : "letter", recommended ? Boolean.TRUE : q.get("le"),
					"id", "name"), 1, PAGE_ALL);
		case "/car/serials":
			return pager(where("serials", "brandId", Long.valueOf(q.get("id")), "id", "name"), 1, PAGE_ALL);
		case "/car/models":
			return pager(where("models", "serialId", Long.valueOf(q.get("id")), "id", "name"), 1, PAGE_ALL);
		case "/car/parameters":
			Map<String, Object> model = rowFields("models", q.get("id"), "parameters");
			return model == null ? null : model.get("parameters");
		case "/mbrand/list":
			return pager(where("mbrands", "partId", Long.valueOf(q.get("id")), "id", "image", "name"), 1, PAGE_ALL);
		case "/mbrand/detail":
			return rowFields("mbrands", q.get("id"), "image", "name", "phone", "linkman", "fax", "qq", "weibo",
					"address", "website", "detail");
		case "/mbrand/dealers":
			return dealers(Long.valueOf(q.get("id")));
		case "/shop/list":
			return page(shops(q), q);
		case "/shop/detail":
			return rowFields("shops", q.get("id"), "image", "name", "phone", "linkman", "fax", "qq", "msn", "weibo",
					"address", "website", "detail", "service");
		case "/shop/articles":
			return page(shopArticles(q.get("id")), q);
		default:
			return null;
		}
	}

	/**
	 * The portal's published articles (a shop's own are on its page): with flag "new" those after
	 * updateTime, otherwise page pageNo of those at or before it, newest first.
	 */
	private Object news(Map<String, String> q) {
		String updateTime = q.getOrDefault("updateTime", "");
		boolean newer = "new".equals(q.get("flag"));
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> a : newestFirst(table("articles"), "publishTime")) {
			if (a.containsKey("shopId") || q.containsKey("publish") && !q.get("publish").equals(a.get("publish")))
				continue;
			if ((((String) a.get("publishTime")).compareTo(updateTime) > 0) == newer)
				found.add(pick(a, "id", "title", "image", "publishTime"));
		}
		return newer ? pager(found, 1, Math.max(1, found.size())) : page(found, q);
	}

	/** The article with its pages and its number of comments. */
	private Object article(String id) {
		Map<String, Object> a = row("articles", id);
		if (a == null)
			return null;
		Map<String, Object> answer = pick(a, "id", "title", "author", "publishTime", "pages");
		answer.put("discussCount", (long) commentsOf(id).size());
		return answer;
	}

	/** The article's comments, newest first. */
	private List<Object> commentsOf(String articleId) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> c : newestFirst(table("comments"), "createTime"))
			if (String.valueOf(c.get("articleId")).equals(articleId))
				found.add(pick(c, "id", "name", "email", "createTime", "content"));
		return found;
	}

	/** Stores a comment from the app (email "android", time now) on an article that exists. */
	private synchronized Object comment(Map<String, String> q) {
		if (row("articles", q.get("id")) == null)
			return null;
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", (long) table("comments").size() + 1);
		c.put("articleId", Long.valueOf(q.get("id")));
		c.put("name", q.getOrDefault("uName", ""));
		c.put("email", "android");
		c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.put("content", q.get("content"));
		table("comments").add(c);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("result", "评论成功");
		return answer;
	}

	/** Shops of the part and the province (0: any) whose name or address holds the key. */
	private List<Object> shops(Map<String, String> q) {
		String partId = q.getOrDefault("partId", "0");
		String provinceId = q.getOrDefault("provinceId", "0");
		String key = q.getOrDefault("key", "");
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> shop : table("shops")) {
			if ((partId.equals("0") || partId.equals(String.valueOf(shop.get("partId"))))
					&& (provinceId.equals("0") || provinceId.equals(String.valueOf(shop.get("provinceId"))))
					&& (((String) shop.get("name")).contains(key) || ((String) shop.get("address")).contains(key)))
				found.add(pick(shop, "id", "image", "name", "phone", "address"));
		}
		return found;
	}

	/** The shop's articles, newest first. */
	private List<Object> shopArticles(String shopId) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> a : newestFirst(table("articles"), "publishTime"))
			if (shopId.equals(String.valueOf(a.get("shopId"))))
				found.add(pick(a, "id", "image", "title", "publishTime"));
		return found;
	}

	/** The brand's dealers grouped by province, one row a province that has any. */
	private Object dealers(Long brandId) {
		List<Object> regions = new ArrayList<>();
		for (Map<String, Object> province : table("provinces")) {
			List<Object> dealers = new ArrayList<>();
			for (Map<String, Object> d : table("dealers"))
				if (brandId.equals(d.get("brandId")) && province.get("id").equals(d.get("provinceId")))
					dealers.add(pick(d, "id", "name", "tel", "address"));
			if (dealers.isEmpty())
				continue;
			Map<String, Object> region = pick(province, "id", "name");
			region.put("dealerCount", (long) dealers.size());
			region.put("dealerList", dealers);
			regions.add(region);
		}
		return pager(regions, 1, PAGE_ALL);
	}

	// ---- data helpers ----

	/** The rows whose field holds this value, with the fields named. */
	List<Object> where(String name, String field, Object value, String... fields) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> r : table(name))
			if (value.equals(r.get(field)))
				found.add(pick(r, fields));
		return found;
	}

	/** The row of the table whose id is this one, or null. */
	Map<String, Object> row(String name, String id) {
		for (Map<String, Object> r : table(name))
			if (String.valueOf(r.get("id")).equals(id))
				return r;
		return null;
	}

	/** The fields named of the row whose id is this one, or null when there is none. */
	Map<String, Object> rowFields(String name, String id, String... fields) {
		Map<String, Object> r = row(name, id);
		return r == null ? null : pick(r, fields);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> table(String name) {
		return (List<Map<String, Object>>) data.get(name);
	}

	/** The rows by the time in field, newest first; the higher id first at the same time. */
	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
		List<Map<String, Object>> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get(field))
				.thenComparing(r -> (Long) r.get("id")).reversed());
		return sorted;
	}

	static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> picked = new LinkedHashMap<>();
		for (String f : fields)
			picked.put(f, row.get(f));
		return picked;
	}

	/** Page pageNo (from 1) of the rows. */
	static Map<String, Object> page(List<Object> rows, Map<String, String> q) {
		return pager(rows, Integer.parseInt(q.getOrDefault("pageNo", "1")), PAGE_SIZE);
	}

	static Map<String, Object> pager(List<Object> rows, int pageNo, int pageSize) {
		int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * pageSize));
		Map<String, Object> pager = new LinkedHashMap<>();
		pager.put("pageNo", (long) pageNo);
		pager.put("pageSize", (long) pageSize);
		pager.put("total", (long) rows.size());
		pager.put("rows", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
		return pager;
	}

	// ---- HTTP helpers ----

	static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		if (form == null || form.isEmpty())
			return values;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- JSON ----

	/** Reads JSON text into maps, lists, strings, longs, doubles, booleans and null. */
	static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			skipSpace();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				if (close('}'))
					return m;
				do {
					skipSpace();
					String key = string();
					skipSpace();
					expect(':');
					m.put(key, value());
					skipSpace();
				} while (next(',', '}'));
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				if (close(']'))
					return l;
				do {
					l.add(value());
					skipSpace();
				} while (next(',', ']'));
				return l;
			}
			if (c == '"')
				return string();
			for (String literal : new String[] { "true", "false", "null" }) {
				if (s.startsWith(literal, i)) {
					i += literal.length();
					return literal.equals("null") ? null : Boolean.valueOf(literal);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			String number = s.substring(start, i);
			if (number.isEmpty())
				throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
		}

		/** Steps into a container; true when it is empty and closed at once. */
		private boolean close(char end) {
			i++;
			skipSpace();
			if (s.charAt(i) != end)
				return false;
			i++;
			return true;
		}

		/** True on a separator, false on the container's end; anything else is an error. */
		private boolean next(char separator, char end) {
			char c = s.charAt(i++);
			if (c != separator && c != end)
				throw new IllegalArgumentException("expected '" + end + "' at " + (i - 1));
			return c == separator;
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c != '\\') {
					b.append(c);
					continue;
				}
				c = s.charAt(i++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(c);
				}
			}
			return b.toString();
		}

		private void expect(char c) {
			if (s.charAt(i++) != c)
				throw new IllegalArgumentException("expected '" + c + "' at " + (i - 1));
		}

		private void skipSpace() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}

	/** Writes maps, lists, strings, numbers, booleans and null as JSON text. */
	static final class JsonWriter {
		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(b, v);
			return b.toString();
		}

		private static void write(StringBuilder b, Object v) {
			if (v instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(sep);
					quote(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
					sep = ",";
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				String sep = "";
				for (Object o : (List<?>) v) {
					b.append(sep);
					write(b, o);
					sep = ",";
				}
				b.append(']');
			} else if (v instanceof String) {
				quote(b, (String) v);
			} else {
				b.append(v);
			}
		}

		private static void quote(StringBuilder b, String s) {
			b.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}
}
