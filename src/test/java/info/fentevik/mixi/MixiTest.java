/*
 * Runs the Mixi facade end to end against a CgiStub HTTP server on a free loopback port. Mixi
 * posts to a fixed host, so the JVM-wide http.proxyHost and http.proxyPort properties send every
 * request to CgiStub, which picks the CGI by the last path segment and therefore resolves the
 * proxied URLs. The server and those properties are shared by every test in the class, while each
 * test gets a freshly logged-in Mixi. Expected IDs and counts follow from the records that CgiStub
 * reads from its data file.
 */
package info.fentevik.mixi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cgistub.CgiStub;

/**
 * Mixi's fixed CGI host is reached through the JVM's proxy setting, pointed at the stub.
 */
class MixiTest {

	static CgiStub stub;
	static int port;
	Mixi mixi;

	@BeforeAll
	static void startStub() throws Exception {
		// The relative path resolves against the working directory, so the tests must run from the
		// project root.
		stub = new CgiStub(Path.of("stubs/cgistub/data.txt"));
		// Port 0 lets the server take a free port, and the real port comes back for the proxy
		// setting.
		port = stub.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterAll
	static void stopStub() {
		// The properties are cleared before the server stops, so later tests in the same JVM do
		// not go through a dead proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		stub.stop();
	}

	@BeforeEach
	void login() {
		mixi = new Mixi();
		assertTrue(mixi.login("taro@example.com", "secret"));
	}

	@Test
	void loginSetsTheLoginUserAndAWrongPasswordFails() {
		User me = mixi.getLoginUser();
		assertEquals("1001", me.getID());
		assertEquals("Taro", me.getName());
		assertTrue(me.isLoginUser());
		// The login user is the same object the user table holds under its ID, so login also
		// registers it there.
		assertEquals(me, mixi.getUser("1001"));
		// CgiStub answers "0" when no account record matches both email and password, and login
		// then reports false.
		assertFalse(new Mixi().login("taro@example.com", "wrong"));
	}

	@Test
	void aPasswordWithFormCharactersIsSentEncoded() {
		Mixi hanako = new Mixi();
		// A raw '&' would split the form field and a raw '+' would decode as a space, so this
		// login only succeeds if the client encodes both.
		assertTrue(hanako.login("hanako@example.com", "tea&cats+1"));
		assertEquals(2, hanako.load_list_friends(hanako.getLoginUser()).size());
	}

	@Test
	void aFailedConnectionIsReportedNotThrown() throws Exception {
		User me = mixi.getLoginUser();
		// closedPort gives a port that was bound and then released, so connecting through the
		// proxy is refused. The finally block restores the proxy port for the tests that follow.
		System.setProperty("http.proxyPort", "" + Requests.closedPort());
		try {
			assertFalse(mixi.count_comments_from_mymixies(me));
			assertNull(mixi.load_list_new_friend_diary(me));
		}
		finally {
			System.setProperty("http.proxyPort", "" + port);
		}
	}

	@Test
	void getinfoFindsAKnownUserAndNotAnUnknownOne() {
		User jiro = mixi.getinfo_by_specific_id("1003");
		assertEquals("Jiro", jiro.getName());
		assertEquals(2, jiro.getCount());
		// For an ID with no friend records CgiStub answers the ID and a count of 0, and the facade
		// turns that into null.
		assertNull(mixi.getinfo_by_specific_id("1099"));
	}

	@Test
	void loadListFriendsFillsUsersAndMyMixies() {
		User me = mixi.getLoginUser();
		Vector friends = mixi.load_list_friends(me);
		assertEquals(2, friends.size());
		// CgiStub appends an honorific to every name in a user line, and the parsed name is
		// expected without it.
		assertEquals("\u82b1\u5b50", mixi.getUser("1002").getName());
		assertTrue(mixi.getUsers().containsKey("1003"));
		// The returned Vector and the login user's myMixies map hold the same User objects, keyed
		// by ID.
		assertEquals(friends.get(0), me.getMyMixies().get("1002"));
		assertEquals(2, me.getMyMixies().size());
	}

	@Test
	void loadListFootprintFillsTheFootprintTable() {
		assertTrue(mixi.load_list_footprint(mixi.getLoginUser()));
		assertEquals(4, mixi.getCountFootprints());
		assertEquals(4, mixi.getFootprints().size());
		// A footprint key joins visitor ID, date and time with '|'. The date is unpadded like
		// Day.toString, and the time is kept as written, e.g. "9:5".
		assertTrue(mixi.getFootprints().containsKey("1004|2026/12/2|9:5"));
	}

	@Test
	void loadListBookmarkPrintsTheBookmarks() throws Exception {
		// The bookmark load returns only a flag and prints its results, so Printed captures
		// System.out.
		String out = Printed.by(() -> assertTrue(mixi.load_list_bookmark(mixi.getLoginUser())));
		assertTrue(out.contains("num of bookmark: 2"), out);
		// The printed name keeps the honorific that CgiStub appends.
		assertTrue(out.contains("1004|Saburo\u3055\u3093|"), out);
	}

	@Test
	void loadListNewFriendDiaryGivesTheFriendsDiariesNewestFirst() {
		Vector diaries = mixi.load_list_new_friend_diary(mixi.getLoginUser());
		// CgiStub sorts the friends' diaries by their date field in descending order, so index 0
		// is the newest.
		assertEquals(3, diaries.size());
		Diary first = (Diary) diaries.get(0);
		assertEquals("37", first.getID());
		assertEquals("1003", first.getAuthorID());
		assertEquals("2026/12/6", first.getDate().toString());
	}

	@Test
	void loadListCommunitiesSetsTheUsersCommunities() {
		User me = mixi.getLoginUser();
		Vector communities = mixi.load_list_communities(me);
		assertEquals(2, communities.size());
		assertEquals("Tea", ((Community) me.getCommunities().get("13")).getTitle());
		assertTrue(me.getIsLoadedCommunities());
	}

	@Test
	void countCommentsAttachesFriendsCommentsToAFriendsDiaries() {
		// Comments are only attached to diaries the user already holds. The test therefore loads
		// friends, so getUser finds each author, and adds each new diary to its author before
		// counting.
		mixi.load_list_friends(mixi.getLoginUser());
		Vector diaries = mixi.load_list_new_friend_diary(mixi.getLoginUser());
		for (Object o : diaries) {
			Diary diary = (Diary) o;
			mixi.getUser(diary.getAuthorID()).addDiary(diary);
		}
		User hanako = mixi.getUser("1002");
		assertTrue(mixi.count_comments_from_mymixies(hanako));
		Vector comments = hanako.getDiary("36").getComments();
		assertEquals(1, comments.size());
		assertEquals("1001", ((Comment) comments.get(0)).getCommentUserID());
		// A diary with no comments from friends keeps a null comment list, not an empty one.
		assertNull(hanako.getDiary("39").getComments());
	}

	@Test
	void getThreadPrintsTheAnswer() throws Exception {
		// This call goes straight to localhost. CgiStub reads form fields from the query string as
		// well as the body, so a GET login works.
		GetMethod get = new GetMethod("http://localhost:" + port
				+ "/mixi/login.cgi?email=taro%40example.com&password=secret");
		String out = Printed.by(() -> {
			GetThread thread = new GetThread(new HttpClient(), get, 7);
			thread.start();
			thread.join();
		});
		// GetThread prints each line of the answer with the prefix "read line: ".
		assertTrue(out.contains("read line: 1001"), out);
		assertTrue(out.contains("read line: Taro"), out);
	}

	@Test
	void postThreadPrintsTheAnswerInEucJp() throws Exception {
		PostMethod post = new PostMethod("http://localhost:" + port + "/mixi/load_list_friend.cgi");
		post.addParameter("email", "taro@example.com");
		post.addParameter("password", "secret");
		post.addParameter("id", "1001");
		String out = Printed.by(() -> {
			PostThread thread = new PostThread(new HttpClient(), post, 8);
			thread.start();
			thread.join();
		});
		assertTrue(out.contains("read line: 2"), out);
		// The output is captured as UTF-8 and still shows the Japanese name, so the EUC-JP answer
		// was decoded correctly.
		assertTrue(out.contains("read line: 1002|\u82b1\u5b50\u3055\u3093|"), out);
	}

	@Test
	void postThreadReleasesItsConnectionWhenTheAnswerBreaksOff() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			// With one connection per host and a 2000 ms wait for a free one, the second request
			// can only be sent if the first thread released its connection.
			MultiThreadedHttpConnectionManager pool = new MultiThreadedHttpConnectionManager();
			pool.getParams().setDefaultMaxConnectionsPerHost(1);
			HttpClient client = new HttpClient(pool);
			client.getParams().setConnectionManagerTimeout(2000);
			String url = "http://localhost:" + server.getLocalPort() + "/mixi/load_list_friend.cgi";
			String out = Printed.by(() -> {
				// The first answer declares a chunked body with the invalid chunk size "zz", so
				// reading it breaks off. The second answer is an empty header block followed by
				// the body "2".
				for (String answer : new String[] { "Transfer-Encoding: chunked\r\n\r\nzz\r\n", "\r\n2\n" }) {
					PostThread thread = new PostThread(client, new PostMethod(url), 9);
					thread.start();
					// readFrom consumes the whole request before the answer is written. Closing
					// the socket ends the HTTP/1.0 body, since no length is sent.
					try (Socket socket = Requests.readFrom(server)) {
						socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n" + answer).getBytes(StandardCharsets.ISO_8859_1));
					}
					thread.join();
				}
			});
			// The "2" can only come from the second request, which proves the connection was
			// released after the broken answer.
			assertTrue(out.contains("read line: 2"), out);
		}
	}

	@Test
	void autoUpdateLoadsTheFootprintsUntilItIsTurnedOff() throws Exception {
		// Threads.timerStartedBy finds the new thread named "Timer..." that turning auto-update on
		// starts.
		Thread timer = Threads.timerStartedBy(() -> mixi.setIsAutoUpdate(true));
		// Polls at most 100 times at 50 ms, about five seconds, until the timer has loaded all
		// four footprints.
		for (int i = 0; i < 100 && mixi.getFootprints().size() < 4; i++) {
			Thread.sleep(50);
		}
		assertEquals(4, mixi.getFootprints().size());
		mixi.setIsAutoUpdate(false);
		// Turning auto-update off must let the timer thread end within five seconds.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	void logoutPrintsTheTimeSpentSinceLogin() throws Exception {
		String out = Printed.by(() -> mixi.logout());
		// The regex keeps only the number after "time spent in VisMixi : ". The check only bounds
		// it between 0 and below 60000.
		long spent = Long.parseLong(out.replaceAll("(?s).*time spent in VisMixi : (\\d+) .*", "$1"));
		assertTrue(spent >= 0 && spent < 60000, out);
	}

	@Test
	void ownDiariesTakeTheCommentsOfFriends() {
		User me = mixi.getLoginUser();
		// Counting before the diaries are loaded still succeeds but has no diaries to attach
		// comments to. Only the second call, after the load, fills them in.
		assertTrue(mixi.count_comments_from_mymixies(me));
		assertEquals(2, mixi.load_list_diaries(me).size());
		assertTrue(me.getIsLoadedDiaries());
		assertTrue(mixi.count_comments_from_mymixies(me));
		Vector snow = me.getDiary("34").getComments();
		assertEquals(1, snow.size());
		assertEquals("1002", ((Comment) snow.get(0)).getCommentUserID());
		assertEquals(2, me.getDiary("35").getComments().size());
	}
}
