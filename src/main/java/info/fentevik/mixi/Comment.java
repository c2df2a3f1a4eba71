/*
 * Parses the ID of a commenting user out of one text line and keeps it with other comment fields
 * for getters and a console dump. readData takes lines of the form key=value(rest and
 * readDataFromFile takes lines of the form value(rest; both store only comment_user_id, and the
 * other fields keep their initial values.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class Comment {

	private String diary_id;
	private String author_id;
	private String comment_user_id;
	private String link = "undef";	
	private String image;
	private String time_str;
	private String description = "";
	private int count = -1;
	private Day date;
	private String name;
	private String str_images;
	
	public Comment() {
	}
	
	/**
	 * Reads one line, takes its second "="-separated token and keeps what comes before the first
	 * "(": "u=123(x)" gives "123". A line with nothing after "=" throws NoSuchElementException,
	 * and a null line at end of stream throws NullPointerException.
	 */
	public void readData(BufferedReader in) throws IOException {
		System.out.println("Comment.readData");
		
		String line_str = in.readLine();
		System.out.println("	line_str: " + line_str);
		
		StringTokenizer t = new StringTokenizer(line_str, "=");
		String first_token = t.nextToken();
		System.out.println("	first_token: " + first_token);
		
		String tempStr_for_comment_user_id = t.nextToken();
		System.out.println("	tempStr_for_comment_user_id: " + tempStr_for_comment_user_id);
		
		t = new StringTokenizer(tempStr_for_comment_user_id, "(");
		comment_user_id = t.nextToken();
		System.out.println("	comment_user_id: " + comment_user_id);
	}
	
	/**
	 * Like readData but with no key: the user ID is everything before the first "(", so "123(x)"
	 * gives "123".
	 */
	public void readDataFromFile(BufferedReader in) throws IOException {
		System.out.println("Comment.readData");
		
		String line_str = in.readLine();
		System.out.println("	line_str: " + line_str);
		
		StringTokenizer t = new StringTokenizer(line_str, "(");
		comment_user_id = t.nextToken();
		System.out.println("	comment_user_id: " + comment_user_id);
	}
	
	public String getDiaryID() {
		return diary_id;
	}
	
	public String getAuthorID() {
		return author_id;
	}
	
	public String getCommentUserID() {
		return comment_user_id;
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
	 * Fields that no reader fills print as "null", with link shown as "undef" and count as -1.
	 */
	public void print(){
		System.out.println("-----------------------------------------");
		System.out.print("\n");
		System.out.print("| " + diary_id + "\n");
		System.out.print("| " + name + "( " + author_id + " )" + "\n");
		System.out.print("| " + description + "\n");
		System.out.print("| comments = " + count + "\n");
		System.out.print("| " + time_str + "\n");
		System.out.print("| date: " + date + "\n");
		System.out.print("| " + link + "\n");
		System.out.print("\n");
		System.out.println("-----------------------------------------");
		
	}
	
	
}
