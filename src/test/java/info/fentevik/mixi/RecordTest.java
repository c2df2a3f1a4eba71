/*
 * Feeds single literal record lines to the record types' readers through BufferedReaders over
 * strings. It checks the fields they yield and that toString output reads back through the
 * matching reader. The user tests build one user and add footprints to it to check how the last
 * visit is found.
 */
package info.fentevik.mixi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class RecordTest {

	static BufferedReader lines(String text) {
		return new BufferedReader(new StringReader(text));
	}

	@Test
	void footprintLineReadsBackThroughToString() throws Exception {
		String line = "show_friend.pl?id=1002|Hanako|2026/12/1 21:30";
		Footprint fp = new Footprint();
		fp.parseData(lines(line));
		// Footprint.toString writes back the exact line it parsed.
		assertEquals(line, fp.toString());
		assertEquals("1002", fp.getUserID());
		// The ID joins the user ID from the link with the date and time split at the space.
		assertEquals("1002|2026/12/1|21:30", fp.getID());
	}

	@Test
	void communityReadsBackWhatToStringWrites() throws Exception {
		Community c = new Community();
		// Community fields are separated by backticks: title, a link carrying the ID, image name,
		// member count.
		c.readData(lines("Cats`view_community.pl?id=12`cats.png`3"));
		Community back = new Community();
		back.readData(lines(c.toString()));
		assertEquals("12", back.getID());
		assertEquals("Cats", back.getTitle());
		assertEquals("cats.png", back.getImageStr());
		assertEquals(3, back.getCount());
	}

	@Test
	void diaryRecordGivesItsIdAuthorDateAndCommentCount() throws Exception {
		Diary d = new Diary();
		// Diary fields are separated by backticks: author, title, a link carrying ID and owner,
		// timestamp, comment count, description. Only the calendar day of the timestamp is kept.
		d.readData(lines("1001`Snow`view_diary.pl?id=34&owner_id=1001`2026-12-01T08:00:00`2`First snow"));
		assertEquals("34", d.getID());
		assertEquals("1001", d.getAuthorID());
		assertEquals("2026/12/1", d.getDate().toString());
		assertEquals(2, d.getCount());
		assertEquals("First snow", d.getDescription());
	}

	static User hanakoVisitedAt(String... times) throws Exception {
		User user = new User();
		user.readData(lines("1002|\u82b1\u5b50\u3055\u3093|within_1_day|show_friend.pl?id=1002|h.png|2"));
		for (String time : times) {
			Footprint fp = new Footprint();
			fp.parseData(lines("show_friend.pl?id=1002|Hanako|" + time));
			user.addFootprint(fp);
		}
		return user;
	}

	@Test
	void lastVisitIsTheLatestFootprintWhateverTheOrderGiven() throws Exception {
		// The times are given out of order. The last visit is still the latest one, and the
		// footprint list ends with it, so addFootprint keeps the list ordered by time.
		User user = hanakoVisitedAt("2026/12/1 9:30", "2026/12/3 21:45", "2026/11/30 23:59", "2026/12/2 8:0");
		GregorianCalendar last = user.getLastVist();
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 3, 21, 45), last);
		assertEquals("2026/12/3", ((Footprint) user.getFootprintsLInkedList().getLast()).getDate().toString());
	}

	@Test
	void userWrittenWithToStringReadsBackWithItsLastVisit() throws Exception {
		User user = hanakoVisitedAt("2026/12/3 21:45", "2026/12/1 9:30");
		User back = new User();
		// readDataFromFile reads the line that toString writes, including the last visit.
		back.readDataFromFile(lines(user.toString()));
		assertEquals("\u82b1\u5b50", back.getName());
		assertEquals(2, back.getCount());
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 3, 21, 45), back.getLastVist());
	}

	@Test
	void commentReadFromALinkLinePrints() throws Exception {
		Comment comment = new Comment();
		// This is the commenter line format that the comment count answer uses. It carries no
		// date, so print shows "date: null".
		comment.readData(lines("show_friend.pl?id=1002(Hanako)"));
		assertEquals("1002", comment.getCommentUserID());
		String out = Printed.by(() -> comment.print());
		assertTrue(out.contains("| date: null"), out);
	}
}
