/*
 * Runs the ThreadMixi facade against a CgiStub server whose base URL goes to the constructor, so
 * no proxy setting is needed, and each test gets a freshly logged-in instance. A few tests point a
 * second instance at a ServerSocket answered by hand, or at a closed port, to watch the loading
 * flag and the failure results.
 */
package info.fentevik.mixi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cgistub.CgiStub;

class ThreadMixiTest {

	static CgiStub stub;
	static String cgiDir;
	ThreadMixi mixi;

	@BeforeAll
	static void startStub() throws Exception {
		stub = new CgiStub(Path.of("stubs/cgistub/data.txt"));
		// CgiStub picks the CGI from the last path segment, so the "/mixi/" prefix only has to end
		// in a slash.
		cgiDir = "http://localhost:" + stub.start(0) + "/mixi/";
	}

	@AfterAll
	static void stopStub() {
		stub.stop();
	}

	@BeforeEach
	void login() {
		mixi = new ThreadMixi(cgiDir);
		assertTrue(mixi.login("taro@example.com", "secret"));
	}

	@Test
	void loginSetsTheLoginUserAndAWrongPasswordFails() {
		User me = mixi.getLoginUser();
		assertEquals("1001", me.getID());
		assertEquals("Taro", me.getName());
		assertTrue(me.isLoginUser());
		// Once login has returned, the loading flag is off again.
		assertFalse(mixi.isLoading());
		ThreadMixi other = new ThreadMixi(cgiDir);
		assertFalse(other.login("taro@example.com", "wrong"));
		// A failed login leaves no login user.
		assertNull(other.getLoginUser());
	}

	@Test
	void isLoadingWhileTheLoginRequestIsInFlight() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ThreadMixi slow = new ThreadMixi("http://localhost:" + server.getLocalPort() + "/mixi/");
			boolean[] result = { true };
			// Login blocks until an answer arrives, so it runs on its own thread while the test
			// plays the server.
			Thread login = new Thread(() -> result[0] = slow.login("taro@example.com", "secret"));
			login.start();
			try (Socket socket = Requests.readFrom(server)) {
				// readFrom returns only after the whole request has arrived, so the request is in
				// flight and the flag must be set.
				assertTrue(slow.isLoading());
				OutputStream out = socket.getOutputStream();
				// "0" is the same failure code CgiStub sends, so login returns false. The flag
				// must drop on failure too.
				out.write("HTTP/1.0 200 OK\r\n\r\n0\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			login.join(10000);
			assertFalse(result[0]);
			assertFalse(slow.isLoading());
		}
	}

	@Test
	void aPasswordWithFormCharactersIsSentEncoded() {
		ThreadMixi hanako = new ThreadMixi(cgiDir);
		assertTrue(hanako.login("hanako@example.com", "tea&cats+1"));
		assertEquals("1002", hanako.getLoginUser().getID());
		assertEquals(2, hanako.load_list_friends(hanako.getLoginUser()).size());
	}

	@Test
	void aFailedConnectionIsReportedNotThrown() throws Exception {
		// This instance never logs in and borrows the other instance's login user. Every call
		// fails at the connection and reports false or null instead of throwing.
		ThreadMixi down = new ThreadMixi("http://localhost:" + Requests.closedPort() + "/mixi/");
		User me = mixi.getLoginUser();
		assertFalse(down.load_list_footprint(me));
		assertFalse(down.load_list_bookmark(me));
		assertFalse(down.count_comments_from_mymixies(me));
		assertNull(down.load_list_new_friend_diary(me));
	}

	@Test
	void loadListFriendsFillsUsersAndMyMixies() {
		User me = mixi.getLoginUser();
		Vector friends = mixi.load_list_friends(me);
		assertEquals(2, friends.size());
		assertEquals("\u82b1\u5b50", mixi.getUser("1002").getName());
		assertEquals(2, me.getMyMixies().size());
		assertTrue(me.getMyMixies().containsKey("1003"));
	}

	@Test
	void loadListFootprintAttachesEachFootprintToItsKnownVisitor() {
		mixi.load_list_friends(mixi.getLoginUser());
		assertTrue(mixi.load_list_footprint(mixi.getLoginUser()));
		assertEquals(4, mixi.getFootprints().size());
		// Footprints attach to users already known from the friend load. User 1002 appears twice
		// and user 1003 once.
		assertEquals(2, mixi.getUser("1002").getFootprints().size());
		assertEquals(1, mixi.getUser("1003").getFootprints().size());
		// User 1004 is not a friend, so it never enters the user table. Its footprint lives only
		// in the four-entry table.
		assertNull(mixi.getUser("1004"));
	}

	@Test
	void loadListCommunitiesFillsTheCommunityTable() {
		Vector communities = mixi.load_list_communities(mixi.getLoginUser());
		assertEquals(2, communities.size());
		// The community table is keyed by the ID taken from each community link.
		assertEquals("Cats", ((Community) mixi.getCommunitiesHashtable().get("12")).getTitle());
		assertTrue(mixi.getCommunitiesHashtable().containsKey("13"));
	}

	@Test
	void autoUpdateLoadsTheFootprintsUntilItIsTurnedOff() throws Exception {
		// Finds the timer thread the same way MixiTest does.
		Thread timer = Threads.timerStartedBy(() -> mixi.setIsAutoUpdate(true));
		for (int i = 0; i < 100 && mixi.getFootprints().size() < 4; i++) {
			Thread.sleep(50);
		}
		assertEquals(4, mixi.getFootprints().size());
		mixi.setIsAutoUpdate(false);
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	void logoutPrintsTheTimeSpentSinceLogin() throws Exception {
		String out = Printed.by(() -> mixi.logout());
		long spent = Long.parseLong(out.replaceAll("(?s).*time spent in VisMixi : (\\d+) .*", "$1"));
		assertTrue(spent >= 0 && spent < 60000, out);
	}

	@Test
	void ownDiariesTakeTheCommentsOfFriends() {
		User me = mixi.getLoginUser();
		// Here the diaries are loaded first, so a single count call attaches the friends'
		// comments.
		assertEquals(2, mixi.load_list_diaries(me).size());
		assertTrue(me.getIsLoadedDiaries());
		assertTrue(mixi.count_comments_from_mymixies(me));
		Vector snow = me.getDiary("34").getComments();
		assertEquals(1, snow.size());
		assertEquals("1002", ((Comment) snow.get(0)).getCommentUserID());
		assertEquals(2, me.getDiary("35").getComments().size());
	}
}
