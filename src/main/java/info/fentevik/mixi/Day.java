package info.fentevik.mixi;

/**
 * A calendar day as written in the records, the month counted from 1.
 */
public class Day {

	private int year;
	private int month;
	private int day;

	public Day(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Gives year/month/day without padding, e.g. "2026/12/1".
	 */
	public String toString() {
		return year + "/" + month + "/" + day;
	}
}
