/*
 * Stand-in for the CGI server that Mixi and ThreadMixi post to, which cannot be had here.
 * It computes every answer from the data file beside it (data.txt) and from the request, in the
 * EUC-JP text lines that the library's parsers read. The CGI is picked by the last segment of
 * the request path, so it serves http://localhost:PORT/mixi/login.cgi as well as a proxied
 * http://cgi.example/mixi/login.cgi. Form fields are read from the query and the body, decoded.
 *
 * Start by hand: java stubs/cgistub/CgiStub.java PORT [DATA_FILE]
 */
package cgistub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CgiStub {

	static final String CHAR_CODE = "EUC-JP";
	// the honorific that a user line appends to the name
	static final String SAN = "\u3055\u3093";

	private final List<String[]> records = new ArrayList<>();
	private HttpServer server;

	public CgiStub(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				records.add(line.split("\\|"));
			}
		}
	}

	/**
	 * Listens on the given loopback port (0 takes a free one) and gives the port.
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/cgistub/data.txt");
		int port = new CgiStub(data).start(Integer.parseInt(args[0]));
		System.out.println("CGI stub listening on port " + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String cgi = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = new HashMap<>();
		readForm(ex.getRequestURI().getRawQuery(), form);
		try (InputStream in = ex.getRequestBody()) {
			readForm(new String(in.readAllBytes(), CHAR_CODE), form);
		}
		List<String> lines = answer(cgi, form);
		if (lines == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = (String.join("\n", lines) + "\n").getBytes(CHAR_CODE);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + CHAR_CODE);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void readForm(String raw, Map<String, String> form) throws IOException {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), CHAR_CODE));
			}
		}
	}

	/**
	 * The lines that the named CGI answers to the form, or null for an unknown CGI.
	 */
	List<String> answer(String cgi, Map<String, String> form) {
		List<String> out = new ArrayList<>();
		String account = null;
		for (String[] r : rows("account")) {
			if (r[1].equals(form.get("email")) && r[2].equals(form.get("password"))) {
				account = r[3];
			}
		}
		String id = cgi.equals("login.cgi") ? account : form.get("id");
		if (account == null || id == null) {
			out.add("0");
			return out;
		}
		List<String> friends = friends(id);
		switch (cgi) {
		case "login.cgi":
			out.add("1");
			out.add(id);
			out.add(name(id));
			break;
		case "getinfo_by_specific_id.cgi":
			String friend = friends.isEmpty() ? id : friends.get(0);
			out.add(friend);
			userLines(friends.isEmpty() ? friends : friends(friend), out);
			break;
		case "load_list_friend.cgi":
			userLines(friends, out);
			break;
		case "load_list_footprint.cgi":
			List<String[]> visits = new ArrayList<>();
			for (String[] r : rows("footprint")) {
				if (r[2].equals(id)) {
					visits.add(r);
				}
			}
			visits.sort(Comparator.comparing((String[] r) -> visitTime(r[3])).reversed());
			out.add("" + visits.size());
			out.add("" + visits.size());
			for (String[] r : visits) {
				out.add("show_friend.pl?id=" + r[1] + "|" + name(r[1]) + "|" + r[3]);
			}
			break;
		case "load_list_bookmark.cgi":
			userLines(related("bookmark", 1, id, 2), out);
			break;
		case "load_list_new_friend_diary.cgi":
			List<String[]> news = new ArrayList<>();
			for (String[] d : rows("diary")) {
				if (friends.contains(d[2])) {
					news.add(d);
				}
			}
			news.sort(Comparator.comparing((String[] d) -> d[4]).reversed());
			out.add("" + news.size());
			for (String[] d : news) {
				out.add(d[3] + "`" + diaryLink(d) + "`" + name(d[2]) + "`" + d[4] + "`" + d[6]);
			}
			break;
		case "load_list_diary_by_next.cgi":
			List<String[]> own = diaries(id);
			out.add("" + own.size());
			for (String[] d : own) {
				int comments = related("comment", 1, d[1], 2).size();
				out.add(d[2] + "`" + d[3] + "`" + diaryLink(d) + "`" + d[4] + "`" + comments + "`" + d[5]);
			}
			break;
		case "load_list_community.cgi":
			List<String> joined = related("member", 2, id, 1);
			out.add("" + joined.size());
			for (String[] c : rows("community")) {
				if (joined.contains(c[1])) {
					int members = related("member", 1, c[1], 2).size();
					out.add(c[2] + "`view_community.pl?id=" + c[1] + "`" + c[3] + "`" + members);
				}
			}
			break;
		case "count_comments_from_mymixies.cgi":
			List<String[]> mine = diaries(id);
			out.add("" + mine.size());
			for (String[] d : mine) {
				List<String> commenters = related("comment", 1, d[1], 2);
				commenters.retainAll(friends);
				out.add(diaryLink(d));
				out.add("" + commenters.size());
				for (String c : commenters) {
					out.add("show_friend.pl?id=" + c + "(" + name(c) + ")");
				}
			}
			break;
		default:
			return null;
		}
		return out;
	}

	private List<String[]> rows(String kind) {
		List<String[]> found = new ArrayList<>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				found.add(r);
			}
		}
		return found;
	}

	/**
	 * Field "to" of each record of the kind whose field "from" is the key.
	 */
	private List<String> related(String kind, int from, String key, int to) {
		List<String> found = new ArrayList<>();
		for (String[] r : rows(kind)) {
			if (r[from].equals(key)) {
				found.add(r[to]);
			}
		}
		return found;
	}

	private List<String> friends(String id) {
		List<String> found = related("friend", 1, id, 2);
		found.addAll(related("friend", 2, id, 1));
		return found;
	}

	private List<String[]> diaries(String author) {
		List<String[]> found = new ArrayList<>();
		for (String[] d : rows("diary")) {
			if (d[2].equals(author)) {
				found.add(d);
			}
		}
		return found;
	}

	private String name(String id) {
		for (String[] u : rows("user")) {
			if (u[1].equals(id)) {
				return u[2];
			}
		}
		return id;
	}

	private void userLines(List<String> ids, List<String> out) {
		out.add("" + ids.size());
		for (String id : ids) {
			for (String[] u : rows("user")) {
				if (u[1].equals(id)) {
					out.add(id + "|" + u[2] + SAN + "|" + u[3] + "|show_friend.pl?id=" + id + "|" + u[4] + "|" + friends(id).size());
				}
			}
		}
	}

	private static String diaryLink(String[] d) {
		return "view_diary.pl?id=" + d[1] + "&owner_id=" + d[2];
	}

	/**
	 * "Y/M/D h:m" as a number that orders visits in time.
	 */
	private static long visitTime(String time) {
		long t = 0;
		for (String part : time.split("[/ :]")) {
			t = t * 100 + Integer.parseInt(part);
		}
		return t;
	}
}
