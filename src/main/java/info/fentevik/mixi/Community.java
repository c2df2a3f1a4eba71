/*
 * Holds one community's listing line and a table of its known members. readData parses a
 * backtick-separated line in the same title`link`image`count layout that toString writes, and
 * takes the id from the link. addMember fills the member table that getMembers and
 * getNumOfVisibleMember read.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Community {

	private String id;
	private String author_id;
	private String title = "undef";
	private String link = "undef";	
	private String image;
	private String description = "";
	private int count = -1;
	private Day date;
	private String name;
	private String str_images;
	private Hashtable members;
	
	public Community() {
	}

	public Community(String id, String title, String link, String description,
			int count, Day date) {
		this.id = id;
		this.title = title;
		this.link = link;
		this.description = description;
		this.count = count;
		this.date = date;
	}

	/**
	 * Round-trips with readData as long as no field contains a backtick and link contains an "=",
	 * because id is rebuilt from link; description, date and id are not written.
	 */
	public String toString() {
		String str = "";
		str += title + "`";
		str += link + "`";
		str += image + "`";
		str += count;

		return str;
	}

	/**
	 * Example: "T`p?id=42&k=1`img`7" yields title T, link "p?id=42&k=1", id "42", image img and
	 * count 7. A missing token throws NoSuchElementException and a non-numeric count throws
	 * NumberFormatException.
	 */
	public void readData(BufferedReader in) throws IOException {
		String s = in.readLine();
		System.out.println("s: " + s);
		StringTokenizer t = new StringTokenizer(s, "`");
		title = t.nextToken();
		link = t.nextToken();
		StringTokenizer tmp_t = new StringTokenizer(link,"=");
		System.out.println("    first nextToken: " + tmp_t.nextToken() );
		tmp_t = new StringTokenizer(tmp_t.nextToken(), "&");
		id = tmp_t.nextToken();
		image = t.nextToken();
		count = Integer.parseInt( t.nextToken() );
	}

	/**
	 * Creates the table on first use; members are keyed by user ID, so adding a user whose ID is
	 * already present replaces the earlier entry.
	 */
	public void addMember(User user) {
		if (members == null) {
			members = new Hashtable();
		}
		members.put(user.getID(), user);
	}

	public Hashtable getMembers() {
		return members;
	}

	/**
	 * Throws NullPointerException until addMember has run once, because the table is created
	 * lazily.
	 */
	public int getNumOfVisibleMember() {
		return members.size();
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
	
	public String getImageStr() {
		return image;
	}
	
	public void print(){
        System.out.println("-----------------------------------------");
        System.out.print("\n");
        System.out.print("| " + id + "\n");
        System.out.print("| " + name + "( " + author_id + " )" + "\n");
        System.out.print("| " + title + "\n");
        System.out.print("| " + image + "\n");
        System.out.print("| " + description + "\n");
        System.out.print("| members = " + count + "\n");
        System.out.print("| " + link + "\n");
        System.out.print("\n");
        System.out.println("-----------------------------------------");
        
	
	}
	
	
}
