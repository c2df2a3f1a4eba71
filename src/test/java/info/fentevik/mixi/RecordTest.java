package info.fentevik.mixi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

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
		assertEquals(line, fp.toString());
		assertEquals("1002", fp.getUserID());
		assertEquals("1002|2026/12/1|21:30", fp.getID());
	}

	@Test
	void communityReadsBackWhatToStringWrites() throws Exception {
		Community c = new Community();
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
		d.readData(lines("1001`Snow`view_diary.pl?id=34&owner_id=1001`2026-12-01T08:00:00`2`First snow"));
		assertEquals("34", d.getID());
		assertEquals("1001", d.getAuthorID());
		assertEquals("2026/12/1", d.getDate().toString());
		assertEquals(2, d.getCount());
		assertEquals("First snow", d.getDescription());
	}
}
