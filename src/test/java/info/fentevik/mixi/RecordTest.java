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
}
