/*
 * Builds one diary entry from a backtick-separated text line in one of two layouts, and keeps its
 * comments in a lazily created list. readData expects author_id`title`link`time`count`description.
 * readNewFriendDiaryData expects title`link`name`time`images and takes the author ID from the link
 * instead. Both readers turn the leading year-month-day of the time field into a Day, which print
 * needs to be set by a constructor or a reader.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Diary {

	private String id;
	private String author_id;
	private String title = "undef";
	private String link = "undef";	
	private String image;
	private String time_str;
	private String description = "";
	private int count = -1;
	private Day date;
	private String name;
	private String str_images;
	
	private Vector comments;
	
	public Diary() {
	
	}
	
	public Diary(String id, String author_id, String title, 
				String link, String description, int count, Day date) {
		this.id = id;
		this.author_id = author_id;
		this.title = title;
		this.link = link;
		this.description = description;
		this.count = count;
		this.date = date;		
	}
	
	/**
	 * A missing field throws NoSuchElementException, and a non-numeric year, month, day or count
	 * throws NumberFormatException; description is the sixth token, so any text after a further
	 * backtick is dropped.
	 */
	public void readData(BufferedReader in) throws IOException{
		String s = in.readLine();
		
		System.out.println(  "\nDiary.readDate(BufferedReader " );
		System.out.println("s: " + s);
		StringTokenizer t = new StringTokenizer(s, "`");
		
		author_id = t.nextToken();
		
		title = t.nextToken();
		System.out.println("    title: " + title );
		
		link = t.nextToken();
		System.out.println("    link: " + link );
		
		StringTokenizer tmp_t  = new StringTokenizer(link, "=");
		tmp_t.nextToken();
		String tmp_for_diary_id = tmp_t.nextToken();
		
		System.out.println("    author_id: " + author_id );
		
		// id is the part of link after its first "=", cut before its first "&".
		tmp_t  = new StringTokenizer (tmp_for_diary_id, "&");
		id = tmp_t.nextToken();
		System.out.println("    diary id: " + id );
		
		time_str = t.nextToken();
		// Example: "2007-05-03T10:20" splits on "-" into 2007 and 05, then the third token
		// "03T10:20" is cut at "T" to give day 3.
		StringTokenizer t2 = new StringTokenizer(time_str, "-");
		int year  = Integer.parseInt( t2.nextToken() );
		int month = Integer.parseInt( t2.nextToken() );
		StringTokenizer t3 = new StringTokenizer(t2.nextToken(), "T");
		int day   = Integer.parseInt( t3.nextToken() );
		
		System.out.println("Diary readData : " + year  + " / "  
										       + month + " / " 
										       + day);
		date = new Day(year, month, day);
		
		count = Integer.parseInt( t.nextToken() );
		
		description = t.nextToken();
		
	}

	
	public void readNewFriendDiaryData(BufferedReader in) throws IOException {
		String s = in.readLine();
		System.out.println("s: " + s);
		 
		StringTokenizer t = new StringTokenizer(s, "`");
		title = t.nextToken();
		
		link = t.nextToken();		
		// Splitting the link on "=" gives the prefix, then "diary&key", then the owner value:
		// "p?id=123&owner=456" yields diary id 123 and author id 456. The link needs at least two
		// "=" signs, or NoSuchElementException is thrown.
		StringTokenizer tmp_t  = new StringTokenizer(link, "=");

		tmp_t.nextToken();
		String tempStr_for_diaryID = tmp_t.nextToken();
		String owner_id            = tmp_t.nextToken();
		System.out.println("tempStr_for_diaryID: " + tempStr_for_diaryID);
		
		tmp_t  = new StringTokenizer (tempStr_for_diaryID, "&");
		String diary_id = tmp_t.nextToken();
		System.out.println("diary_id:" + diary_id);
		System.out.println("owner_id =" + owner_id);

		id = diary_id;
		author_id = owner_id;
		System.out.println("author_id:" + author_id);
		
		name = t.nextToken();
		
		time_str = t.nextToken();
		StringTokenizer t2 = new StringTokenizer(time_str, "-");
		int year  = Integer.parseInt( t2.nextToken() );
		int month = Integer.parseInt( t2.nextToken() );
		StringTokenizer t3 = new StringTokenizer(t2.nextToken(), "T");
		int day   = Integer.parseInt( t3.nextToken() );
		
		date = new Day(year, month, day);
		
		// In this layout count stays -1 and description stays empty; the fifth token is kept whole
		// as str_images.
		str_images = t.nextToken();
	}
	
	
	public String getID() {	
		return id;
	}
	
	public String getAuthorID() {
		return author_id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getCount() {
		return count;
	}
	
	public Day getDate() {
		return date;
	}
	
	/**
	 * Creates the list on first use, so getComments returns null until a comment is added;
	 * duplicates are kept in insertion order.
	 */
	public void addComment(Comment cmt) {
		if(null == comments) {
			comments = new Vector();
		}
		comments.add(cmt);
	}
	
	public Vector getComments(){
		return  comments;
	}
	
	public void print(){
		System.out.println("-----------------------------------------");
		System.out.print("\n");
		System.out.print("| " + id + "\n");
		System.out.print("| " + name + "( " + author_id + " )" + "\n");
		System.out.print("| " + title + "\n");
		System.out.print("| " + description + "\n");
		System.out.print("| comments = " + count + "\n");
		System.out.print("| " + time_str + "\n");
		// Throws NullPointerException when date is unset, for example after the no-argument
		// constructor with no reader call.
		System.out.print("| date: " + date.toString() + "\n");
		System.out.print("| " + link + "\n");
		System.out.print("\n");
		System.out.println("-----------------------------------------");
		
	}
}
